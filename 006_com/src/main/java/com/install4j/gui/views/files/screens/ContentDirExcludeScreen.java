/*
 * Implements the wizard screen where the user ticks files and subdirectories to exclude from a
 * directory entry. Each activate call wraps the wizard's DirEntry in a fresh node under a hidden
 * root and loads that entry's exclude list into the check tree model. saveConfig writes the ticked
 * state back into the same exclude collection. The screen also acts as the model's modification
 * listener, marking the wizard as modified on every change.
 */
package com.install4j.gui.views.files.screens;

import com.welneria.framework.gui.checktree.CheckTree;
import com.install4j.config2.DirEntry;
import com.install4j.gui.views.common.filenodes.DirContentTreeNode;
import com.install4j.gui.views.common.filenodes.MountPointTreeNode;
import com.install4j.gui.views.common.fileselection.FileSelectionModel;
import com.install4j.gui.views.common.fileselection.FileSelectionModificationListener;
import com.install4j.gui.views.files.ContentScreen;
import com.install4j.gui.views.files.ContentWizard;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class ContentDirExcludeScreen extends ContentScreen implements FileSelectionModificationListener {

    /**
     * The fully qualified class name serves as the screen name that is passed to the base class.
     */
    private static final String NAME = ContentDirExcludeScreen.class.getName();
    private static final String HELP_ID_ENDING = "excluded";

    private static final String HEADER_TEXT = "If you want to exclude files or entire subdirectories contained in the selected directory, " +
                                              "please select them below. If you would like to exclude files based on the ending of the file name, " +
                                              "please go to the next step.\n\n";

    private FileSelectionModel treeModel;
    private CheckTree chkTreeExclude;
    private JScrollPane scpExclude;

    public ContentDirExcludeScreen(ContentWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    public String getIndexDescription() {
        return "Excluded files and directories";
    }

    public void initConfig() {
        super.initConfig();
    }

    public boolean checkCompleted() {
        // No validation is needed here; an empty exclusion set is valid.
        return true;
    }

    protected String getTitle() {
        return "Select excluded files and subdirectories";
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    public void activate() {
        super.activate();

        // The cast requires that the wizard's entry be a DirEntry; any other FileEntryBase type
        // throws a ClassCastException.
        DirEntry entryConfig = (DirEntry) getContentWizard().getEntryConfig();
        if (entryConfig == null) {
            return;
        }
        // Fresh nodes are built on every activation, so the tree follows the entry's current
        // directory each time the screen is shown.
        DirContentTreeNode contentNode = new DirContentTreeNode(entryConfig);
        // The root has an empty name and is hidden by setRootVisible(false), so the directory node
        // appears as the top level.
        MountPointTreeNode rootNode = new MountPointTreeNode("");
        rootNode.add(contentNode);
        treeModel.readFileTreeConfig(entryConfig.getExcludeEntries(), rootNode, false);
    }

    protected void saveConfig() {
        super.saveConfig();

        DirEntry entryConfig = (DirEntry) getContentWizard().getEntryConfig();
        if (entryConfig == null) {
            return;
        }

        // The selection is written into the collection returned by getExcludeEntries, the same
        // collection that activate read from.
        treeModel.saveFileTreeConfig(entryConfig.getExcludeEntries());
    }

    protected void setupControls() {
        super.setupControls();

        // Passing this as the listener routes every checkbox change to fileSelectionModified.
        treeModel = new FileSelectionModel(getFrame(), this, false);
        chkTreeExclude = new CheckTree(treeModel);
        // The model and the tree reference each other, so the tree has to be attached after the
        // CheckTree is built.
        treeModel.setTree(chkTreeExclude);
        chkTreeExclude.setRootVisible(false);
        // Root handles are shown so the directory node under the hidden root can still be
        // expanded.
        chkTreeExclude.setShowsRootHandles(true);
        scpExclude = new JScrollPane(chkTreeExclude);
    }

    protected void addScreenContent(final GridBagConstraints gridbagConstraints) {
        addDisplayTextArea(HEADER_TEXT, gridbagConstraints);

        gridbagConstraints.weighty = 0;
        gridbagConstraints.insets.bottom = 0;

        add(new JLabel("Excluded files and subdirectories:"), gridbagConstraints);
        gridbagConstraints.gridy++;
        gridbagConstraints.insets.top = 0;
        // The scroll pane fills both directions and takes all of the vertical weight, while the
        // label above it takes none.
        gridbagConstraints.fill = GridBagConstraints.BOTH;
        gridbagConstraints.weightx = 1;
        gridbagConstraints.weighty = 1;
        add(scpExclude, gridbagConstraints);
        gridbagConstraints.gridy++;
    }

    protected boolean needsSpacer() {
        return false;
    }

    public void fileSelectionModified() {
        // Any tick or untick marks the wizard as modified, even before saveConfig runs.
        getContentWizard().setModified(true);
    }
}
