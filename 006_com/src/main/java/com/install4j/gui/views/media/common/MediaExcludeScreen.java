/*
 * Wizard screen where the user ticks files and subdirectories of the distribution tree that this
 * media file leaves out. Each activation reads the media set's exclude entries into a
 * FileSelectionModel, matched against the root node of the Files section's tree. saveConfig writes
 * the tree's ticked state back into the same entries. The model reports edits through
 * fileSelectionModified, which flags the wizard as modified, and addHTMLForExport lists the stored
 * exclusions as an HTML bullet list.
 */
package com.install4j.gui.views.media.common;

import com.welneria.framework.gui.checktree.CheckTree;
import com.welneria.framework.html.HTMLExporter;
import com.install4j.config2.AbstractEntryList;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.FilesSection;
import com.install4j.gui.views.common.filenodes.MountPointTreeNode;
import com.install4j.gui.views.common.fileselection.FileSelectionModel;
import com.install4j.gui.views.common.fileselection.FileSelectionModificationListener;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;

import java.awt.GridBagConstraints;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class MediaExcludeScreen extends MediaScreen implements FileSelectionModificationListener {

    public MediaExcludeScreen(MediaWizard mediaWizard) {
        super(mediaWizard, NAME);

        initScreen();
    }

    /**
     * The tree is read on every activation, not just once, against the Files section's current
     * tree root, which is cast to MountPointTreeNode.
     */
    public void activate() {
        super.activate();

        final MediaSetBase config = getMediaWizard().getMediaSetConfig();
        final MountPointTreeNode root = (MountPointTreeNode) ((FilesSection) getMediaWizard().getSection().getFrame().
                getViewPanel().getSection(FilesSection.class)).getFilesControl().getTreeModel().getRoot();
        treeModel.readFileTreeConfig(config.getExcludeEntries(), root, false);
    }

    public void saveConfig() {
        final MediaSetBase config = getMediaWizard().getMediaSetConfig();

        treeModel.saveFileTreeConfig(config.getExcludeEntries());
    }

    public String getIndexDescription() {
        return "Excluded files and directories";
    }

    protected String getTitle() {
        return "Select excluded files and subdirectories";
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    protected void setupControls() {
        super.setupControls();

        // This screen is passed to the model and implements the file selection modification
        // listener interface. Model and tree refer to each other, so setTree follows the CheckTree
        // constructor.
        treeModel = new FileSelectionModel(getFrame(), this, true);
        chkTreeExclude = new CheckTree(treeModel);
        treeModel.setTree(chkTreeExclude);
        // The root is hidden while root handles stay visible, so the top-level nodes can still be
        // expanded.
        chkTreeExclude.setRootVisible(false);
        chkTreeExclude.setShowsRootHandles(true);

        scpExclude = new JScrollPane(chkTreeExclude);
    }

    protected void addScreenContent(GridBagConstraints gridBagConstraints) {
        addDisplayTextArea(INCLUDE_TEXT, gridBagConstraints);

        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;

        // The label's bottom inset and the tree's top inset are zeroed so the label sits right
        // above the tree. The tree row gets weighty 1.0 and fills both ways, taking the leftover
        // height.
        gridBagConstraints.gridy += 1;
        gridBagConstraints.insets.bottom = 0;
        add(new JLabel("Excluded files and subdirectories:"), gridBagConstraints);
        gridBagConstraints.gridy += 1;
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        add(scpExclude, gridBagConstraints);
        gridBagConstraints.gridy += 1;
    }

    /**
     * No spacer is requested; the tree row already claims the vertical space.
     */
    protected boolean needsSpacer() {
        return false;
    }

    public void fileSelectionModified() {
        getMediaWizard().setModified(true);
    }

    public void addHTMLForExport(PrintWriter printWriter, MediaSetBase config) {
        ProjectExporter.addNameValueTable(printWriter, new String[][] {
                {"Excluded files and directories:", getExcludedHTML(config)}
        });
    }

    /**
     * Each entry is cast to AbstractEntryList.LauncherEntry, and its location is HTML-escaped into
     * one list item. With no entries the result is an empty "<ul></ul>".
     */
    private String getExcludedHTML(MediaSetBase config) {
        final StringBuffer result = new StringBuffer();

        result.append("<ul>");

        final Iterator iterator = config.getExcludeEntries().getEntries().iterator();
        while (iterator.hasNext()) {
            AbstractEntryList.LauncherEntry abstractLauncher = (AbstractEntryList.LauncherEntry) iterator
                    .next();

            result.append("<li>");
            result.append(HTMLExporter.escapeForHTML(abstractLauncher.getLocation(false)));
            result.append("</li>");
        }

        result.append("</ul>");

        return result.toString();
    }

    private static final String NAME = MediaExcludeScreen.class.getName();
    private static final String HELP_ID_ENDING = "excluded";

    private static final String INCLUDE_TEXT = "In this step, you exclude files and subdirectories of the distribution tree " +
            "that should not be distributed with this media file.";

    private FileSelectionModel treeModel;
    private CheckTree chkTreeExclude;
    private JScrollPane scpExclude;
}
