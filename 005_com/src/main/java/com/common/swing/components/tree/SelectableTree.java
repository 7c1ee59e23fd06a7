package com.common.swing.components.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree that shows a check box before each selectable node. A click on the check box or the
 * space key toggles the node (and its children); with auto expand a node is expanded when it is
 * selected.
 */
public class SelectableTree extends JTree {
    private boolean autoExpand;

    public SelectableTree(TreeModel model) {
        super(model);
        setCellRenderer(new Renderer());
        setRootVisible(false);
        setShowsRootHandles(true);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (!isEnabled()) {
                    return;
                }
                TreePath path = getPathForLocation(e.getX(), e.getY());
                if (path == null) {
                    return;
                }
                Rectangle bounds = getPathBounds(path);
                if (bounds != null && e.getX() < bounds.x + new JCheckBox().getPreferredSize().width) {
                    toggle(path);
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE && isEnabled() && getSelectionPath() != null) {
                    toggle(getSelectionPath());
                }
            }
        });
    }

    public void setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
    }

    private void toggle(TreePath path) {
        Object node = path.getLastPathComponent();
        if (node instanceof SelectableTreeNode) {
            SelectableTreeNode selectableNode = (SelectableTreeNode)node;
            boolean select = !selectableNode.isSelected();
            selectableNode.setSelected(select, true);
            if (select && autoExpand) {
                expandPath(path);
            }
            repaint();
        }
    }

    private class Renderer extends JPanel implements TreeCellRenderer {
        private final JCheckBox checkBox = new JCheckBox();
        private final JLabel label = new JLabel();

        Renderer() {
            super(new BorderLayout());
            setOpaque(false);
            checkBox.setOpaque(false);
            add(checkBox, BorderLayout.WEST);
            add(label, BorderLayout.CENTER);
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            if (value instanceof SelectableTreeNode) {
                SelectableTreeNode node = (SelectableTreeNode)value;
                checkBox.setVisible(true);
                checkBox.setSelected(node.isSelected() || node.isPartiallySelected());
                checkBox.setEnabled(tree.isEnabled() && !node.isPartiallySelected());
                label.setText(node.getDisplayName());
                label.setIcon(leaf ? node.getLeafIcon() : expanded ? node.getOpenIcon() : node.getClosedIcon());
            } else {
                checkBox.setVisible(false);
                label.setText(String.valueOf(value));
                label.setIcon(null);
            }
            label.setOpaque(selected);
            label.setBackground(javax.swing.UIManager.getColor("Tree.selectionBackground"));
            label.setEnabled(tree.isEnabled());
            return this;
        }
    }
}
