package com.install4j.gui.views.common.tree;

import com.install4j.gui.views.ViewContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A chooser that shows a tree of categories and leaves, with the description of the selected
 * leaf; the leaf picked creates the chosen object. Subclasses call initComponents once their
 * fields are set.
 */
public abstract class TreePanel<T> extends JPanel {
    private JTree tree;
    private JTextArea descriptionArea;

    /**
     * The view context is that of the view the chooser is opened from.
     */
    protected TreePanel(ViewContext viewContext) {
        super(new BorderLayout());
    }

    protected abstract String getDialogKey();

    protected abstract String getTitle();

    protected abstract BaseTreeLoader createLoader();

    protected void initComponents() {
        createComponents();
        JPanel contentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        addComponents(contentPanel, c);
        add(contentPanel, BorderLayout.CENTER);
    }

    protected void createComponents() {
        BaseTreeLoader loader = createLoader();
        tree = new JTree(new DefaultTreeModel(loader.getRoot()));
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setCellRenderer(createCellRenderer());
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                updateSelection(getSelectedNode());
            }
        });
        descriptionArea = new JTextArea(4, 40);
        descriptionArea.setEditable(false);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
    }

    /**
     * Adds the tree and the description, each in its own row; c.gridy points to the next row
     * afterwards.
     */
    protected void addComponents(JPanel contentPanel, GridBagConstraints c) {
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setPreferredSize(new Dimension(400, 300));
        contentPanel.add(scrollPane, c);
        c.gridy++;
        c.weighty = 0;
        contentPanel.add(new JScrollPane(descriptionArea), c);
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
    }

    protected NodeRenderer createCellRenderer() {
        return new NodeRenderer();
    }

    /**
     * Shows the description of the selected leaf; null when no leaf is selected.
     */
    protected void updateSelection(BaseTreeNode selectedNode) {
        String description = selectedNode == null ? null : selectedNode.getDescription();
        descriptionArea.setText(description == null ? "" : description);
    }

    protected BaseTreeNode getSelectedNode() {
        TreePath path = tree.getSelectionPath();
        Object node = path == null ? null : path.getLastPathComponent();
        return node instanceof BaseTreeNode ? (BaseTreeNode)node : null;
    }

    /**
     * Shows this chooser in a modal dialog and returns a new instance of the leaf picked, or null.
     */
    @SuppressWarnings("unchecked")
    public T select(Component parent) {
        Window window = parent instanceof Window ? (Window)parent : parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        final JDialog dialog = window instanceof Dialog ? new JDialog((Dialog)window, getTitle(), true) : new JDialog((Frame)window, getTitle(), true);
        dialog.setName(getDialogKey());
        final boolean[] accepted = new boolean[1];
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                accepted[0] = getSelectedNode() != null;
                dialog.setVisible(false);
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        dialog.getContentPane().add(this, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(okButton);
        dialog.pack();
        dialog.setLocationRelativeTo(window);
        dialog.setVisible(true);
        dialog.getContentPane().remove(this);
        dialog.dispose();
        return accepted[0] ? (T)getSelectedNode().createInstance() : null;
    }

    /**
     * Renders categories and leaves with the tree's default icons.
     */
    public static class NodeRenderer extends DefaultTreeCellRenderer {
    }
}
