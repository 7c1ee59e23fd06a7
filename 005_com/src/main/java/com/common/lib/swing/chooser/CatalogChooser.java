package com.common.lib.swing.chooser;

import com.common.wizard.util.GuiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A dialog that lets the user choose one entry of a catalog: the categories and entries in a
 * tree, the description of the selected entry below it. A subclass builds the catalog
 * (createModel) and calls initTree once it can.
 */
public abstract class CatalogChooser<T> extends JDialog {

    private final JTree tree = new JTree(new CatalogModel());
    private final JTextArea descriptionArea = new JTextArea(4, 30);
    private T chosenEntry;

    public CatalogChooser(Window owner) {
        super(owner, ModalityType.APPLICATION_MODAL);
    }

    protected abstract String getItemName();

    /**
     * The help id of the dialog.
     */
    protected abstract String getSettingsKey();

    protected abstract String getTitleText();

    protected abstract CatalogModel createModel();

    /**
     * Whether the entry of the name may be chosen.
     */
    protected abstract boolean isAllowed(String name);

    protected ItemRenderer createRenderer() {
        return new ItemRenderer();
    }

    /**
     * Builds the dialog around the catalog of createModel.
     */
    protected void initTree() {
        setTitle(getTitleText());
        tree.setModel(createModel());
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setCellRenderer(createRenderer());
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        descriptionArea.setEditable(false);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setOpaque(false);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                CatalogNode<T> node = getSelectedNode();
                descriptionArea.setText(node == null ? "" : node.getDescription());
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && getSelectedNode() != null) {
                    onOk();
                }
            }
        });

        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOk();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        JPanel bottom = new JPanel(new BorderLayout(0, 5));
        bottom.add(descriptionArea, BorderLayout.CENTER);
        bottom.add(buttons, BorderLayout.SOUTH);

        JPanel content = new JPanel(new BorderLayout(0, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel("Select the " + getItemName() + ":"), BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setPreferredSize(new Dimension(350, 250));
        content.add(scrollPane, BorderLayout.CENTER);
        content.add(bottom, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(okButton);
        GuiUtil.setRootPaneHelp(getRootPane(), getSettingsKey());
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Shows the dialog; the chosen entry, or null if the user cancelled.
     */
    public T choose() {
        chosenEntry = null;
        tree.clearSelection();
        setVisible(true);
        return chosenEntry;
    }

    @SuppressWarnings("unchecked")
    private CatalogNode<T> getSelectedNode() {
        TreePath path = tree.getSelectionPath();
        Object node = path == null ? null : path.getLastPathComponent();
        return node instanceof CatalogNode ? (CatalogNode<T>) node : null;
    }

    private void onOk() {
        CatalogNode<T> node = getSelectedNode();
        if (node == null || !isAllowed(String.valueOf(node.getUserObject()))) {
            JOptionPane.showMessageDialog(this, "Please select an allowed " + getItemName() + ".", getTitle(),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        chosenEntry = node.getEntry();
        setVisible(false);
    }

    /**
     * Draws categories as folders and entries with the leaf icon.
     */
    protected static class ItemRenderer extends DefaultTreeCellRenderer {
        public ItemRenderer() {
        }
    }
}
