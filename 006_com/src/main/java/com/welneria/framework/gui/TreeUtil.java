/*
 * Static helpers for JTree, plus two renderers that draw one tree row as several labels side by
 * side. ArrayCellRenderer first lets PanelCellRenderer run a private DefaultTreeCellRenderer,
 * which picks the colours, the border and the open, closed or leaf icon for the first label. It
 * then fills each label from a String array value, and PanelCellRenderer.paint draws the selection
 * background and the focus rectangle starting after that icon. The path helpers capture expanded,
 * collapsed or selected paths as TreePath lists. expandPaths, selectPath and visitPaths replay
 * such lists through a PathBuilder that maps each saved path onto the current model and skips any
 * path it returns null for.
 */
package com.welneria.framework.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeUtil {
	/**
	 * Private so the class is never instantiated; every helper is static.
	 */
	private TreeUtil() {
		// No op
	}
	
	/**
	 * Maps a saved path onto the given model and returns the matching live path, or null when it
	 * has no counterpart; each replay helper skips a null result.
	 */
	public static interface PathBuilder {
		public TreePath buildPath(TreePath path, TreeModel model);
	}
	
	public static interface PathVisitor {
		public void visitPath(TreePath path);
	}
	
	/**
	 * Draws a row as count labels in one line, one per element of a String[] node value, with a
	 * font and foreground colour per column.
	 */
	public static class ArrayCellRenderer extends PanelCellRenderer {
		private int count;
		private JLabel[] labels;
		private Color[] colors;

		/**
		 * fonts and colors must hold at least count entries; a null entry keeps the label's
		 * default font, or uses the default renderer's foreground.
		 */
		public ArrayCellRenderer(int count, Font[] fonts, Color[] colors) {
			super();
			
			this.count = count;
			this.colors = colors;
			
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			
			labels = new JLabel[count];
			
			for (int ii=0; ii<count; ii++) {
				// A single space rather than empty text gives each label a line of height before
				// the first real value arrives.
				labels[ii] = new JLabel(" ");
				
				if (fonts[ii] != null) {
					labels[ii].setFont(fonts[ii]);
				}
				
				add(labels[ii]);
			}
		}
		
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			// Runs first so the default renderer is set up for this value and the first label
			// already has its icon before any text is set.
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			
			DefaultTreeCellRenderer defaultRenderer = getDefaultRenderer();
			
			String[] cellStrings;
			
			// A plain String value is drawn entirely by the default renderer, which the super call
			// has just prepared for this same value.
			if (value instanceof String) {
				return defaultRenderer;
			} else {
				// Any other value must be a String[] with at least count elements.
				cellStrings = (String[]) value;
			}

			for (int ii=0; ii<count; ii++) {
				JLabel label = labels[ii];
				
				label.setText(cellStrings[ii]);
				// The background comes from the default renderer, which reflects the selected
				// state passed to the super call.
				label.setBackground(defaultRenderer.getBackground());
				label.setEnabled(tree.isEnabled());
				
				setEnabled(tree.isEnabled());
				
				if (colors[ii] != null) {
					label.setForeground(colors[ii]);
				} else {
					label.setForeground(defaultRenderer.getForeground());
				}
			}
			
			return this;
		}
		
		protected JLabel getFirstLabel() {
			return labels[0];
		}
		
		/**
		 * Width is the sum of the label widths plus 3 pixels, so labels of 40 and 60 give 103;
		 * height is taken from the first label only.
		 */
		public Dimension getPreferredSize() {
			int width = 0;
			
			for (int ii=0; ii<labels.length; ii++) {
				width += labels[ii].getPreferredSize().width;
			}
			
			return new Dimension(width + 3, labels[0].getPreferredSize().height);
		}
	}
	
	/**
	 * Base for panel renderers: a hidden DefaultTreeCellRenderer decides colours, border and
	 * icons, and the subclass supplies, through getFirstLabel, the label that receives the icon.
	 */
	public static abstract class PanelCellRenderer extends JPanel implements TreeCellRenderer {
		private boolean selected;
		/**
		 * Never added to the panel; it is only asked for colours, border and icons, and the icon
		 * setters below change it.
		 */
		private DefaultTreeCellRenderer defaultRenderer = new DefaultTreeCellRenderer();
		
		protected boolean hasFocus;
		
		public PanelCellRenderer() {
			// Not opaque, so the panel does not fill its whole background; paint fills only the
			// area past the icon itself.
			setOpaque(false);
		}
		
		public void setOpenIcon(Icon newIcon) {
			defaultRenderer.setOpenIcon(newIcon);
		}

		public Icon getOpenIcon() {
			return defaultRenderer.getOpenIcon();
		}
		
		public void setClosedIcon(Icon newIcon) {
			defaultRenderer.setClosedIcon(newIcon);
		}

		public Icon getClosedIcon() {
			return defaultRenderer.getClosedIcon();
		}
		
		public void setLeafIcon(Icon newIcon) {
			defaultRenderer.setLeafIcon(newIcon);
		}

		public Icon getLeafIcon() {
			return defaultRenderer.getLeafIcon();
		}
		
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			// Both flags are kept because paint runs later for this same row, after this method
			// returns.
			this.hasFocus = hasFocus;
			this.selected = selected;
			
			// Running the default renderer with the same arguments yields the selection-dependent
			// background and border copied below.
			JComponent defaultComponent = (JComponent) defaultRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			
			setBackground(defaultComponent.getBackground());
			setBorder(defaultComponent.getBorder());
			
			JLabel firstLabel = getFirstLabel();
			
			// This is all icon stuff
			if (!tree.isEnabled()) {
				// A disabled label shows its disabled icon, so only that icon is replaced in this
				// branch.
				setEnabled(false);
    			if (leaf) {
                    firstLabel.setDisabledIcon(defaultRenderer.getLeafIcon());
                } else if (expanded) {
                	firstLabel.setDisabledIcon(defaultRenderer.getOpenIcon());
                } else {
                	firstLabel.setDisabledIcon(defaultRenderer.getClosedIcon());
                }
    		} else {
    			setEnabled(true);
    			if (leaf) {
    				firstLabel.setIcon(defaultRenderer.getLeafIcon());
                } else if (expanded) {
                	firstLabel.setIcon(defaultRenderer.getOpenIcon());
                } else {
                	firstLabel.setIcon(defaultRenderer.getClosedIcon());
                }
    		}
			
			// Copying the tree's orientation lets paint choose between the left-to-right and the
			// right-to-left fill.
			setComponentOrientation(tree.getComponentOrientation());
			
			return this;
		}
		
		protected DefaultTreeCellRenderer getDefaultRenderer() {
			return defaultRenderer;
		}
		
		protected abstract JLabel getFirstLabel();
		
		/**
		 * Draws the background and the focus border, then super.paint draws the labels on top; the
		 * strip under the icon is left unfilled.
		 */
		public void paint(Graphics g) {
			Color backColor;
			
			if (selected) {
        		backColor = defaultRenderer.getBackgroundSelectionColor();
        	} else {
        		// Falls back to the panel background, which getTreeCellRendererComponent copied
        		// from the default component.
        		backColor = defaultRenderer.getBackgroundNonSelectionColor();
        		if (backColor == null) {
        			backColor = getBackground();
        		}
        	}
			
	        // bound is the x offset where the text starts; -1 means it has not been computed yet,
	        // so it is looked up at most once.
	        int bound = -1;
	        
	        if (backColor != null) {
	        	bound = getLabelStart();
	        	g.setColor(backColor);
	        	
	        	// Left to right, the fill starts at bound; right to left, it starts at 0 with the
	        	// same width. For example, width 100 and bound 19 fill x 19 to 98, or x 0 to 79.
	        	if (getComponentOrientation().isLeftToRight()) {
		            g.fillRect(bound, 0, getWidth() - 1 - bound, getHeight());
		        } else {
		        	g.fillRect(0, 0, getWidth() - 1 - bound, getHeight());
		        }
	        }
	        
	        if (hasFocus) {
	        	if (bound == -1) {
	        		bound = getLabelStart();
	        	}
	        	
				Color        borderClr  = defaultRenderer.getBorderSelectionColor();
				
                if (borderClr != null) {
                	g.setColor(borderClr);
                	
                	if (getComponentOrientation().isLeftToRight()) {
	                    g.drawRect(bound, 0, getWidth() - 1 - bound, getHeight() - 1);
	                } else {
	                	g.drawRect(0, 0, getWidth() - 1 - bound, getHeight() - 1);
	                }
			    }
	        }
	        
			super.paint(g);
	    } 
		
		/**
		 * The text start is the icon width plus the icon-text gap less one, never below the icon
		 * width; icon 16 and gap 4 give 19. With no icon or no text it is 0.
		 */
		private int getLabelStart() {
	        Icon currentI = getFirstLabel().getIcon();
	        
	        if(currentI != null && getFirstLabel().getText() != null) {
	            return(currentI.getIconWidth() + Math.max(0, getFirstLabel().getIconTextGap() - 1));
	        }
	        
	        return 0;
	    }
		
		// Repaint requests are intentionally ignored
		public void repaint(long time, int x, int y, int width, int height) {
			// No op
		}
		
		/**
		 * Ignored like the other repaint override: a renderer is only stamped while the tree
		 * paints, so its own repaint requests have nothing to update.
		 */
		public void repaint(Rectangle r) {
			// No op
		}
	}
	
	//
	// Static Utility Methods
	// 
	
	/**
	 * A convenience method for {@link #getExpandedPaths(JTree, TreePath)} that
	 * supplies no prefix.
	 */
	public static List getExpandedPaths(JTree tree) {
		return getExpandedPaths(tree, null);
	}
	
	/**
	 * Returns a List of paths that are expanded from the tree's perspective.
	 * If a prefix is given, it replaces the root of each path.
	 */
	public static List getExpandedPaths(JTree tree, TreePath prefix) {
		// A null tree or a collapsed root yields Collections.EMPTY_LIST, which is immutable,
		// unlike the LinkedList returned otherwise.
		if (tree == null) {
			return Collections.EMPTY_LIST;
		}
		
		List expandedPaths = new LinkedList();
		
		TreeModel model = tree.getModel();
		TreePath pathRootParent = new TreePath(model.getRoot());
		// The enumeration includes the root path itself when the root is expanded, and is null
		// when it is not.
		Enumeration e = tree.getExpandedDescendants(pathRootParent);
		
		if (e == null) {
			return Collections.EMPTY_LIST;
		}
		
		while(e.hasMoreElements()) {
			TreePath path = (TreePath) e.nextElement();
			
			if (prefix != null) {
				// Create a new array, that rolls over into path.
				// We also do not copy the root from path.
				Object[] currentPath = path.getPath();
    			// The length is the prefix count plus the path count, minus the dropped root;
    			// prefix [A, B] and path [R, X, Y] give [A, B, X, Y].
    			Object[] newPath = new Object[prefix.getPathCount() + path.getPathCount() - 1];
    			
    			System.arraycopy(
    					prefix.getPath(), 0, newPath, 0, prefix.getPathCount()
    			);
    			System.arraycopy(
    					currentPath, 1, newPath, prefix.getPathCount(), path.getPathCount() - 1
    			);
    			path = new TreePath(newPath);
			}
			
			expandedPaths.add(path);
		}
		
		return expandedPaths;
	}
	
	/**
	 * Collects the collapsed nodes that have children and whose parent path the tree reports as
	 * expanded; the parents must be TreeNode and their children DefaultMutableTreeNode.
	 */
	public static List getClosedVisiblePaths(JTree tree) {
		if (tree == null) {
			return Collections.EMPTY_LIST;
		}
		
		List closedPaths = new LinkedList();
		
		TreeModel model = tree.getModel();
		TreePath pathRootParent = new TreePath(model.getRoot());
		Enumeration e = tree.getExpandedDescendants(pathRootParent);
		
		if (e == null) {
			return Collections.EMPTY_LIST;
		}
		
		while (e.hasMoreElements()) {
			TreePath parentPath = (TreePath) e.nextElement();
			Object parentNode = parentPath.getLastPathComponent();
			
			for (Enumeration children = ((TreeNode)parentNode).children(); 
			     children.hasMoreElements(); 
			     ) {
				
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
				
				// Built from the child's topmost ancestor down to the child, not extended from
				// parentPath.
				TreePath childPath = new TreePath(child.getPath());
				
				// If the child is closed and has children,
				// add the path
				if (child.getChildCount() > 0) {
					if (tree.isCollapsed(childPath)) {
						closedPaths.add(childPath);
					}
				}
			}
		}
		
		return closedPaths;
	}
	
	/**
	 * Expands each of the given paths after rebuilding it with the supplied PathBuilder.
	 * Paths the builder cannot rebuild are skipped.
	 */
	public static void expandPaths(JTree tree, List paths, PathBuilder builder) {
		// Each saved path is rebuilt against the current model first, so a list captured before
		// the model changed can still be replayed.
		Iterator i = paths.iterator();
		
		while (i.hasNext()) {
			TreePath path = (TreePath) i.next();
			
			path = builder.buildPath(path, tree.getModel());
			
			if (path != null) {
				tree.expandPath(path);
			}
		}
	}
	
	/**
	 * Tries to select back the previously selected path in the same way the path was expanded
	 * using the supplied PathBuilder.
	 */
	public static TreePath selectPath(JTree tree, TreePath currentPath, PathBuilder builder) {
		// Returns null without touching the tree when there is no path, or when the builder finds
		// no match.
		TreePath path = null;
		
		if (currentPath == null) {
			return path;
		}
		
		path = builder.buildPath(currentPath, tree.getModel());
		
		if (path != null) {
			// addSelectionPath adds to the existing selection; it does not replace it.
			tree.addSelectionPath(path);
		}
		
		return path;
	}
	
	/**
	 * Same rebuild-and-skip loop as expandPaths, but it hands each rebuilt path to the visitor
	 * instead of expanding it.
	 */
	public static void visitPaths(JTree tree, List paths, PathBuilder builder, PathVisitor visitor) {
		Iterator i = paths.iterator();
		
		while (i.hasNext()) {
			TreePath path = (TreePath) i.next();

			path = builder.buildPath(path, tree.getModel());
			
			if (path != null) {
				visitor.visitPath(path);
			}
		}
	}

	/**
	 * The tree's selected paths in selection order; an empty list when nothing is selected.
	 */
	public static List<TreePath> getSelectedPaths(JTree tree) {
		// getSelectionPaths returns null when nothing is selected; copying into a new LinkedList
		// gives callers a modifiable list in both cases.
		TreePath[] paths = tree.getSelectionPaths();
		List<TreePath> result = new LinkedList<TreePath>();
		if (paths != null) {
			for (int i = 0; i < paths.length; i++) {
				result.add(paths[i]);
			}
		}
		return result;
	}
}
