package com.base.common.swing.check;

import com.ui.widgets.tree.model.EditableTree;
import com.ui.widgets.tree.model.ModelTreeNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree whose nodes have check boxes. A click on the check box, or the space key, toggles the
 * checked state of the node through ModelTreeNode.setExpanded, which tells the model.
 */
public class TreeView extends EditableTree {
    private final JCheckBox checkBox = new JCheckBox();

    public TreeView(TreeModel model) {
        super(model);
        setEditable(false);
        setCellRenderer(new CheckRenderer());
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                TreePath path = getPathForLocation(e.getX(), e.getY());
                Rectangle bounds = path == null ? null : getPathBounds(path);
                if (bounds != null && e.getX() < bounds.x + checkBox.getPreferredSize().width) {
                    toggle(path);
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE && getSelectionPath() != null) {
                    toggle(getSelectionPath());
                }
            }
        });
    }

    private void toggle(TreePath path) {
        Object node = path.getLastPathComponent();
        if (isEnabled() && node instanceof ModelTreeNode) {
            ModelTreeNode modelNode = (ModelTreeNode)node;
            modelNode.setExpanded(!modelNode.isChecked(), true);
        }
    }

    private class CheckRenderer extends JPanel implements TreeCellRenderer {
        private final JLabel label = new JLabel();

        CheckRenderer() {
            super(new BorderLayout());
            setOpaque(false);
            checkBox.setOpaque(false);
            add(checkBox, BorderLayout.WEST);
            add(label, BorderLayout.CENTER);
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus) {
            if (value instanceof ModelTreeNode) {
                ModelTreeNode node = (ModelTreeNode)value;
                checkBox.setSelected(node.isChecked());
                label.setText(node.getDisplayName());
                label.setIcon(expanded ? node.getOpenIcon() : node.getClosedIcon());
            } else {
                checkBox.setSelected(false);
                label.setText(String.valueOf(value));
                label.setIcon(null);
            }
            checkBox.setEnabled(tree.isEnabled());
            label.setEnabled(tree.isEnabled());
            label.setOpaque(selected);
            label.setBackground(javax.swing.UIManager.getColor("Tree.selectionBackground"));
            return this;
        }
    }
}
