/*
 * Chooses which files of the distribution tree belong to a component: either all of them or those
 * checked in a file tree. Each component node gets its own tree model, cached with the file list's
 * last update time and rebuilt once that list changes. Radio clicks and tree changes both run
 * saveFileSelection, which writes the choice into the node's include filter and refreshes the view
 * context. refreshView swaps in the node's model and sets the radios from the filter.
 */
package com.install4j.gui.views.component;

import com.welneria.framework.gui.TreeUtil;
import com.common.swing.components.tree.SelectableTree;
import com.install4j.components.ComponentNode;
import com.install4j.files.IncludeFilter;
import com.install4j.gui.views.FilesStepPanel;
import com.install4j.gui.views.components.ComponentEditor;
import com.install4j.gui.views.definitiontree.NamedNode;
import com.install4j.gui.views.filetree.FileNode;
import com.install4j.gui.views.filetree.FileTreeModel;
import com.install4j.gui.views.treemodel.TreeChangeListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

public class FileSelectionPage extends ComponentPage<ComponentNode> implements ActionListener, TreeChangeListener {

    private JRadioButton allFilesRadio;
    private JRadioButton selectedFilesRadio;
    private ButtonGroup radioGroup;
    private FileTreeModel fileTreeModel;
    private SelectableTree fileTree;
    private JScrollPane treeScrollPane;
    /**
     * Keys are held weakly, so an entry can vanish once its node is no longer referenced
     * elsewhere; a later refresh then builds a new model.
     */
    private WeakHashMap<ComponentNode, CacheEntry> modelCache = new WeakHashMap<ComponentNode, CacheEntry>();

    public FileSelectionPage(ComponentEditor componentEditor) {
        super(componentEditor);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == allFilesRadio || source == selectedFilesRadio) {
            saveFileSelection();
            updateTreeEnabled();
        }
    }

    /**
     * Called as the tree change listener that this page registers with each file tree model it
     * creates.
     */
    public void onChange() {
        saveFileSelection();
    }

    @Override
    public void refreshView() {
        ComponentNode model = getModel();
        updateFileTree(model);
        IncludeFilter includeFilter = model.getIncludeFilter();
        // setSelected fires no action event, so loading the filter here does not trigger
        // saveFileSelection.
        if (includeFilter.isAll()) {
            allFilesRadio.setSelected(true);
        } else {
            selectedFilesRadio.setSelected(true);
        }
        updateTreeEnabled();
    }

    private void updateFileTree(ComponentNode model) {
        IncludeFilter includeFilter = model.getIncludeFilter();

        // The root node and update time come from the files step's file list, the distribution
        // tree this page selects from.
        FilesStepPanel filesStep = getViewContext().getStep().getMainWindow().getViewContainer().getView(FilesStepPanel.class);
        NamedNode rootNode = (NamedNode) filesStep.getFileList().getTree().getModel().getRoot();
        long timestamp = filesStep.getFileList().getLastUpdateTime();

        // a cached tree model is discarded once the distribution tree has changed
        CacheEntry cacheEntry = modelCache.get(model);
        // Example: an entry built at time 100 is dropped when the file list reports 150, but
        // reused while it still reports 100.
        if (cacheEntry != null && cacheEntry.timestamp < timestamp) {
            cacheEntry = null;
        }

        // This runs while the tree still shows the previous model, so the selected nodes are
        // recorded as expand nodes on that outgoing model.
        collectSelectedPaths();

        boolean newModel = cacheEntry == null;
        if (newModel) {
            FileTreeModel cachedModel = new FileTreeModel(getMainWindow(), this, true, true);
            cacheEntry = new CacheEntry(cachedModel, timestamp);
            modelCache.put(model, cacheEntry);
        }

        fileTreeModel = cacheEntry.model;
        fileTree.setModel(fileTreeModel);
        fileTreeModel.setTree(fileTree);
        if (newModel) {
            // A new model is loaded from the distribution root with the node's include filter; a
            // cached model calls applyTree instead of reloading.
            fileTreeModel.reloadAsync(includeFilter, rootNode, true, null, false);
        } else {
            fileTreeModel.applyTree(null);
        }
    }

    private void collectSelectedPaths() {
        List<TreePath> selectedPaths = TreeUtil.getSelectedPaths(fileTree);
        List<FileNode> expandNodes = new ArrayList<FileNode>();
        for (TreePath selectedPath : selectedPaths) {
            expandNodes.add((FileNode) selectedPath.getLastPathComponent());
        }
        fileTreeModel.setExpandNodes(expandNodes);
    }

    private void saveFileSelection() {
        IncludeFilter includeFilter = getModel().getIncludeFilter();
        includeFilter.setAll(allFilesRadio.isSelected());
        // The filter object is changed in place rather than replaced, so the node needs no setter
        // call.
        fileTreeModel.updateFileSets(includeFilter);
        notifyChanged();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        allFilesRadio = new JRadioButton("All files in the distribution tree");
        selectedFilesRadio = new JRadioButton("Selected files:");

        radioGroup = new ButtonGroup();
        radioGroup.add(allFilesRadio);
        radioGroup.add(selectedFilesRadio);

        // An initial uncached model gives the tree something to show and keeps fileTreeModel
        // non-null for the first collectSelectedPaths call in refreshView.
        fileTreeModel = new FileTreeModel(getMainWindow(), this, true, true);
        fileTree = new SelectableTree(fileTreeModel);
        fileTreeModel.setTree(fileTree);
        // The root is hidden, so its children appear as top-level rows with expand handles.
        fileTree.setRootVisible(false);
        fileTree.setShowsRootHandles(true);
        treeScrollPane = new JScrollPane(fileTree);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;

        Box allFilesBox = Box.createHorizontalBox();
        allFilesBox.add(allFilesRadio);
        allFilesBox.add(Box.createHorizontalGlue());
        add(allFilesBox, gridBagConstraints);

        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.gridy++;
        add(selectedFilesRadio, gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(treeScrollPane, gridBagConstraints);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        allFilesRadio.addActionListener(this);
        selectedFilesRadio.addActionListener(this);
    }

    private void updateTreeEnabled() {
        // While all files is chosen, the tree stays visible but cannot be edited.
        fileTree.setEnabled(selectedFilesRadio.isSelected());
    }

    /**
     * Pairs a cached tree model with the file list update time it was built for.
     */
    private static class CacheEntry {
        private FileTreeModel model;
        private long timestamp;

        private CacheEntry(FileTreeModel model, long timestamp) {
            this.model = model;
            this.timestamp = timestamp;
        }
    }
}
