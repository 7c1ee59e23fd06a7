/*
 * Wizard step in which files and directories of the distribution tree are checked to exclude them
 * from a media file. A FileTreeModel drives a SelectableTree. loadValues hands the controller the
 * media file's exclude filter and the root of the Files step tree, and saveValues writes the tree
 * state back into that filter. The view itself is passed to the controller as its
 * TreeChangeListener, so edits mark the wizard as changed through onChange. The report export
 * lists the filter entries as an escaped HTML bullet list.
 */
package com.install4j.gui.views.media.customize;

import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.FilesStepPanel;
import com.install4j.gui.views.definitiontree.NamedNode;
import com.install4j.gui.views.filetree.FileTreeModel;
import com.install4j.gui.views.media.MediaFileWizard;
import com.install4j.gui.views.treemodel.TreeChangeListener;
import com.install4j.files.FilterEntry;
import com.install4j.media.MediaFile;
import com.common.util.html.HtmlEscape;
import com.common.swing.components.tree.SelectableTree;

import java.awt.GridBagConstraints;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class ExcludedFilesView extends MediaCustomizeStep implements TreeChangeListener {
    private static final String className = ExcludedFilesView.class.getName();

    /**
     * Shared by loadValues, saveValues and the tree; it links the exclude filter to the displayed
     * nodes.
     */
    private FileTreeModel fileTreeController;

    private SelectableTree fileTree;
    private JScrollPane treeScrollPane;

    public ExcludedFilesView(MediaFileWizard parent) {
        super(parent, className);
        initialize();
    }

    @Override
    public void loadValues() {
        super.loadValues();
        MediaFile mediaFile = getWizard().getMediaFile();
        // The root comes from the project's Files step view, so the exclusion tree is based on the
        // same definitions that are edited there.
        FilesStepPanel filesStep = getProject().getViewContainer().getView(FilesStepPanel.class);
        NamedNode definitionRoot = (NamedNode) filesStep.getFileList().getTreeModel().getRoot();
        // The exclude filter passed here is the same object that saveValues later updates.
        fileTreeController.reloadAsync(mediaFile.getExcludeFilter(), definitionRoot, false, null, false);
    }

    @Override
    public void saveValues() {
        MediaFile mediaFile = getWizard().getMediaFile();
        // Writes the current check state back into the media file's exclude filter object.
        fileTreeController.updateFileSets(mediaFile.getExcludeFilter());
    }

    @Override
    public String getLabel() {
        return "Exclude files";
    }

    @Override
    protected String getDescription() {
        return "Select excluded files and directories";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Passing this registers the view as the controller's TreeChangeListener, which is what
        // routes changes to onChange.
        fileTreeController = new FileTreeModel(getProject(), this, true, true);
        fileTree = new SelectableTree(fileTreeController);
        // The controller needs the tree it drives, and the tree needs the controller as its model,
        // so the link is made in both directions.
        fileTreeController.setTree(fileTree);
        // With the root hidden, root handles must be shown so that the top-level nodes can still
        // be expanded.
        fileTree.setRootVisible(false);
        fileTree.setShowsRootHandles(true);
        treeScrollPane = new JScrollPane(fileTree);
    }

    @Override
    protected void layoutComponents(GridBagConstraints gridBagConstraints) {
        addDescription("In this step, you exclude files and directories of the distribution tree that should not be distributed with this media file. If they are already part of an excluded installation component, you do not have to exclude them again.\n\nNote that you can also disable the installation of file sets programatically at runtime with the installer API.", gridBagConstraints);

        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridy++;

        // Zero bottom inset here and zero top inset on the tree row keep the label attached to the
        // tree.
        gridBagConstraints.insets.bottom = 0;
        add(new JLabel("Excluded files and directories:"), gridBagConstraints);


        gridBagConstraints.gridy++;
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Only the tree row has vertical weight, so it takes up the extra height.
        gridBagConstraints.weighty = 1.0;
        add(treeScrollPane, gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    @Override
    protected boolean isNavigable() {
        return false;
    }

    /**
     * Called by the controller for tree changes; it only sets the wizard's changed flag.
     */
    public void onChange() {
        getWizard().setChanged(true);
    }

    @Override
    public void writeDetails(PrintWriter exportWriter, MediaFile exportMediaFile) {
        HtmlReportExporter.writeKeyValueArray(exportWriter, new String[][]{
            {"Excluded files and directories", buildExcludedList(exportMediaFile)}
        });
    }

    private String buildExcludedList(MediaFile exportMediaFile) {
        // Produces either the literal text "(no entries)" or a list; for example, entries a and b
        // give "<ul><li>a</li><li>b</li></ul>".
        StringBuffer buffer = new StringBuffer();
        List<FilterEntry> allMatchers = exportMediaFile.getExcludeFilter().getEntries();
        if (allMatchers.size() == 0) {
            buffer.append("(no entries)");
        } else {
            buffer.append("<ul>");
            for (FilterEntry matcher : allMatchers) {
                buffer.append("<li>");
                // Escaping keeps characters such as < or & in paths from breaking the HTML report.
                buffer.append(HtmlEscape.escape(matcher.getPath(false)));
                buffer.append("</li>");
            }
            buffer.append("</ul>");
        }
        return buffer.toString();
    }
}
