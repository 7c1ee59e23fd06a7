/*
 * Edits which files of the distribution tree belong to a component: either all files, or a subset
 * picked in a file tree. A tree model is kept per component in a weak map, together with the
 * distribution tree's modification time. Switching between components therefore reuses a model
 * until the distribution tree changes. The radio buttons, and tree changes reported through
 * onChange, save the all-files flag and the tree's exclusions into the component's file set and
 * mark the components step as modified. The tree is enabled only in selected-files mode.
 */
package com.install4j.gui.views.component;

import com.install4j.beans.ComponentItem;
import com.install4j.beans.FileSet;
import com.install4j.gui.views.DistributionView;
import com.install4j.gui.views.components.ComponentEditor;
import com.install4j.gui.views.filetree.FileTreeModel;
import com.install4j.gui.views.filetree.FileTreeNode;
import com.install4j.gui.views.tree.FolderNode;
import com.install4j.gui.views.treemodel.TreeChangeListener;
import com.ui.swing.widgets.controls.FileTree;
import com.ui.swing.widgets.TreeUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

public class FileSelectionPanel extends ComponentPanelBase<ComponentItem> implements ActionListener, TreeChangeListener {

    private JRadioButton allFilesRadio;
    private JRadioButton selectedFilesRadio;
    private ButtonGroup radioGroup;
    private FileTreeModel fileTreeModel;
    private FileTree fileTree;

    private JScrollPane treeScroll;
    private JLabel idLabel;
    /**
     * Keyed weakly by component, so entries for components that are no longer referenced elsewhere
     * can be dropped.
     */
    private WeakHashMap<ComponentItem, TreeCacheEntry> cachedTreeModels = new WeakHashMap<ComponentItem, TreeCacheEntry>();

    public FileSelectionPanel(ComponentEditor editor) {
        super(editor);
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == allFilesRadio || source == selectedFilesRadio) {
            saveToModel();
            updateTreeEnabled();
        }
    }

    /**
     * Called through TreeChangeListener by tree models created with this panel as their listener,
     * and each report is saved straight away.
     */
    public void onChange() {
        saveToModel();
    }

    public void loadFromModel() {
        ComponentItem item = getModel();
        refreshTreeModel(item);
        if (item.getFileSet().isAllFiles()) {
            allFilesRadio.setSelected(true);
        } else {
            selectedFilesRadio.setSelected(true);
        }
        updateTreeEnabled();
    }

    /**
     * Swaps in the cached tree model for the item, or builds and caches a new one, and then shows
     * the item's id.
     */
    private void refreshTreeModel(final ComponentItem item) {
        FileSet fileSet = item.getFileSet();
        DistributionView distributionView = getContext().getWizard().getFrame().getMainPanel().getView(DistributionView.class);
        FolderNode root = (FolderNode) distributionView.getTreePanel().getTree().getRoot();
        long lastModified = distributionView.getTreePanel().getLastModified();
        TreeCacheEntry cachedEntry = cachedTreeModels.get(item);
        // a cached model is stale once the distribution tree has changed since it was built
        if (cachedEntry != null && cachedEntry.timestamp < lastModified) {
            cachedEntry = null;
        }
        // Runs before the swap, so the selected nodes are recorded on the outgoing model.
        collectSelectedNodes();
        boolean initUI = cachedEntry == null;

        if (initUI) {
            FileTreeModel newTreeModel = new FileTreeModel(getAppContext(), this, true, true);
            cachedEntry = new TreeCacheEntry(newTreeModel, lastModified);
            cachedTreeModels.put(item, cachedEntry);
        }

        fileTreeModel = cachedEntry.treeModel;

        // The tree gets the model first and the model then gets the tree, so each refers to the
        // other before any reload.
        fileTree.setModel(fileTreeModel);
        fileTreeModel.setTree(fileTree);

        if (initUI) {
            // A new model is filled from the item's file set and the distribution root, while a
            // reused one is not reloaded and only has applyRoot called with null.
            fileTreeModel.reload(fileSet, root, true, false);
        } else {
            fileTreeModel.applyRoot(null);
        }
        idLabel.setText("ID: " + item.getId());

    }

    private void collectSelectedNodes() {
        List<TreePath> selectionPaths = TreeUtils.selectionPaths(fileTree);
        List<FileTreeNode> selectedNodes = new ArrayList<FileTreeNode>();
        for (TreePath selectionPath : selectionPaths) {
            selectedNodes.add((FileTreeNode) selectionPath.getLastPathComponent());
        }
        fileTreeModel.setExpandPaths(selectedNodes);
    }

    private void saveToModel() {
        FileSet fileSet = getModel().getFileSet();
        // The all-files flag is written before the exclusions are taken from the tree model.
        fileSet.setAllFiles(allFilesRadio.isSelected());
        fileTreeModel.updateExclusions(fileSet);
        commitChanges();
    }

    protected void createComponents() {
        super.createComponents();
        allFilesRadio = new JRadioButton("All files in the distribution tree");
        selectedFilesRadio = new JRadioButton("Selected files:");
        radioGroup = new ButtonGroup();
        radioGroup.add(allFilesRadio);
        radioGroup.add(selectedFilesRadio);
        // Placeholder model that lets the tree be built; loadFromModel replaces it with a
        // per-component one.
        fileTreeModel = new FileTreeModel(getAppContext(), this, true, true);
        fileTree = new FileTree(fileTreeModel);
        fileTreeModel.setTree(fileTree);
        // The root is hidden, so its children show as top-level entries with their own handles.
        fileTree.setRootVisible(false);
        fileTree.setShowsRootHandles(true);
        treeScroll = new JScrollPane(fileTree);
        // A single space keeps the label's height before any id is set.
        idLabel = new JLabel(" ");
    }

    protected void layoutComponents() {
        super.layoutComponents();
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;

        // The glue pushes the id label to the right edge of the first row.
        Box radioBox = Box.createHorizontalBox();
        radioBox.add(allFilesRadio);
        radioBox.add(Box.createHorizontalGlue());
        radioBox.add(idLabel);

        add(radioBox, gbc);

        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;

        gbc.gridy++;
        add(selectedFilesRadio, gbc);

        gbc.gridy++;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        add(treeScroll, gbc);
    }

    protected void addListeners() {
        super.addListeners();
        allFilesRadio.addActionListener(this);
        selectedFilesRadio.addActionListener(this);
    }

    private void updateTreeEnabled() {
        fileTree.setEnabled(selectedFilesRadio.isSelected());
    }

    /**
     * A file tree model cached per component, with the distribution tree modification time it was built for.
     */
    private static class TreeCacheEntry {
        private FileTreeModel treeModel;
        private long timestamp;

        private TreeCacheEntry(FileTreeModel treeModel, long timestamp) {
            this.treeModel = treeModel;
            this.timestamp = timestamp;
        }
    }
}
