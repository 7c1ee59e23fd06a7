/*
 * Wizard step that shows the selected directory entry's contents as a selectable tree, where the
 * user picks files and subdirectories to exclude from it. loadExcludes builds the tree from the
 * entry and its exclude filter. saveSettings passes that filter back to the tree model when the
 * step's values are saved. Both do this only when the editor holds an entry. Changes made in the
 * tree come back through onChange, which flags the editor as modified.
 */
package com.install4j.gui.views.filedefinition;

import com.common.swing.components.tree.SelectableTree;
import com.install4j.files.DirectoryEntry;
import com.install4j.gui.views.fileentry.DistributionEntryEditor;
import com.install4j.gui.views.fileentry.FilesStep;
import com.install4j.gui.views.filetree.FileTreeModel;
import com.install4j.gui.views.nodes.ApplicationNode;
import com.install4j.gui.views.nodes.PermissionNode;
import com.install4j.gui.views.treemodel.TreeChangeListener;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class ExcludedFilesStep extends FilesStep implements TreeChangeListener {
    private static final String stepClassName = ExcludedFilesStep.class.getName();
    private static final String excludeKey = "install4j.steps.files.definition.steps.exclude";

    private static final String description = "If you want to exclude files or entire subdirectories contained in the selected directory, please select them below. If you would like to exclude files based on the ending of the file name, please go to the next step.\n\n";


    /**
     * Tree model behind the displayed tree; it receives this step in its constructor, and both
     * loading and saving go through it.
     */
    private FileTreeModel fileTreePanel;

    private SelectableTree fileTree;
    private JScrollPane scrollPane;

    public ExcludedFilesStep(DistributionEntryEditor parentView) {
        super(parentView, stepClassName);
        initialize();
    }

    @Override
    public String getDisplayName() {
        return "Excluded files and directories";
    }

    @Override
    public void onEnter() {
        super.onEnter();
    }

    @Override
    public boolean validateStep() {
        // Nothing here can be invalid, so FilesStep.canProceed always goes on to saveOptions and
        // saveSettings.
        return true;
    }

    @Override
    protected String getTitleText() {
        return "Select excluded files and subdirectories";
    }

    @Override
    public String getStepKey() {
        return excludeKey;
    }

    @Override
    public void loadExcludes() {
        super.loadExcludes();
        // The cast assumes the editor's entry is a DirectoryEntry; with no entry the tree is left
        // as it was.
        DirectoryEntry currentDirectory = (DirectoryEntry) getParentView().getEntry();
        if (currentDirectory != null) {
            ApplicationNode root = new ApplicationNode(currentDirectory);
            // A blank PermissionNode gives the directory node a parent; createComponents hides
            // that parent with setRootVisible(false), so the directory shows as the top node.
            PermissionNode rootNode = new PermissionNode("");
            rootNode.add(root);
            fileTreePanel.reloadAsync(currentDirectory.getExcludeFilter(), rootNode, false, null, false);
        }
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        DirectoryEntry currentDirectory = (DirectoryEntry) getParentView().getEntry();
        if (currentDirectory != null) {
            // Hands the filter returned by the entry, as in loadExcludes, to the tree model's
            // updateFileSets.
            fileTreePanel.updateFileSets(currentDirectory.getExcludeFilter());
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        fileTreePanel = new FileTreeModel(getFrame(), this, false, false);

        fileTree = new SelectableTree(fileTreePanel);

        // The model and tree refer to each other: the tree is built on the model, and the model is
        // then given that tree.
        fileTreePanel.setTree(fileTree);
        
        fileTree.setRootVisible(false);
        fileTree.setShowsRootHandles(true);

        scrollPane = new JScrollPane(fileTree);
    }

    @Override
    protected void layoutComponents(GridBagConstraints constraints) {
        addDescription(description, constraints);

        // The label row does not grow vertically, and the zero bottom and top insets keep the
        // label directly above the tree.
        constraints.weighty = 0.0;

        constraints.insets.bottom = 0;
        add(new JLabel("Excluded files and subdirectories:"), constraints);

        constraints.gridy++;
        constraints.insets.top = 0;

        // Only the scroll pane takes extra space in both directions, so enlarging the window
        // enlarges the tree.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;

        add(scrollPane, constraints);
        // Leaves the constraints on the next free row.
        constraints.gridy++;
    }

    @Override
    protected boolean isExpanding() {
        return false;
    }

    public void onChange() {
        // Tree-change callback; any change marks the parent editor modified.
        getParentView().setModified(true);
    }
}
