/*
 * Renders a tree cell as the default renderer does. When the row being painted is the path given
 * to setQuickSearchData, it finds where the search pattern lies in the cell text and paints a
 * highlight over that range after the normal paint. One renderer instance paints every row, so
 * getTreeCellRendererComponent leaves the result in fields for the paint call that follows it.
 */
package com.welneria.framework.gui.quicksearch;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class QuickSearchableTreeCellRenderer extends DefaultTreeCellRenderer {
  private String quickSearchPattern;
  private QuickSearchUtil.SearchRange quickSearchRange = new QuickSearchUtil.SearchRange();
  private TreePath quickSearchPath;
  private boolean paintSelection;

  public void setQuickSearchData(String pattern, TreePath path) {
    quickSearchPattern = pattern;
    quickSearchPath = path;
  }

  public void clearQuickSearchData() {
    quickSearchPattern = null;
    quickSearchPath = null;
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                                                boolean expanded, boolean leaf, int row, boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

    TreePath path;
    // Highlighting is off for a null pattern, a null tree, a row with no path, or a path that is
    // not equal to the stored one.
    paintSelection = quickSearchPattern != null && tree != null &&
                                                   (path = tree.getPathForRow(row)) != null && path.equals(quickSearchPath);

    if (paintSelection) {
      String text = getText();
      int startingIndex = getStartIndex((TreeNode) quickSearchPath.getLastPathComponent(), text);
      // The one range object is refilled in place on each highlighted render, and paint reads it
      // through isFound.
      QuickSearchUtil.findPatternRange(text, quickSearchPattern, quickSearchRange, startingIndex);
    }
    return this;
  }

  /**
   * Offset into the text where the pattern search begins; subclasses may return a later offset for
   * a given node.
   */
  protected int getStartIndex(TreeNode node, String text) {
    return 0;
  }

  public void paint(Graphics g) {
    super.paint(g);
    if (paintSelection && quickSearchRange.isFound()) {
      QuickSearchableLabel.paintSelection(g, this, quickSearchRange);
    }
  }
}
