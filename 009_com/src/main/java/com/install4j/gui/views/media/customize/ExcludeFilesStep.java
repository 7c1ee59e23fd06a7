/*
 * Lets the user exclude files and directories of the distribution tree from one media file through
 * a checkbox FileTreeModel. prepareStep reloads the model from the root of the project's
 * distribution view together with the media's platform options. saveSettings hands those options
 * back to the model to record the exclusions. writeReport lists the stored selections as escaped
 * display paths.
 */
package com.install4j.gui.views.media.customize;

import com.base.common.swing.check.TreeView;
import com.toolkit.base.html.HtmlEscaper;
import com.install4j.config.beans.SelectionList;
import com.install4j.mediatype.Media;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.views.DistributionView;
import com.install4j.gui.views.media.MediaContext;
import com.install4j.gui.views.filetree.FileTreeModel;
import com.install4j.gui.views.treemodel.TreeChangeListener;
import com.install4j.gui.views.tree.FolderNode;

import java.awt.GridBagConstraints;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class ExcludeFilesStep extends CustomizeStep implements TreeChangeListener {
    private static final String CLASS_NAME = ExcludeFilesStep.class.getName();

    private FileTreeModel fileTree;
    private TreeView treeView;
    private JScrollPane scrollPane;

    public ExcludeFilesStep(MediaContext context) {
        super(context, CLASS_NAME);
        buildUi();
    }

    @Override
    public String getTitle() {
        return "Exclude files";
    }

    @Override
    protected String getSelectionPrompt() {
        return "Select excluded files and directories";
    }
    
    @Override
    public void prepareStep() {
        super.prepareStep();
        Media media = getContext().getMedia();
        // Uses the root of the distribution view's own tree model, so the file tree mirrors that
        // view; the cast requires that root to be a FolderNode.
        FolderNode rootNode = (FolderNode)getProject().getMountPoints().findView(DistributionView.class).getTreeView().getTreeModel().getRoot();
        // Reloading here, rather than in loadSettings, rebuilds the tree from the current
        // distribution each time the step is prepared.
        fileTree.reload(media.getPlatformOptions(), rootNode, false, false);
    }

    @Override
    public void saveSettings() {
        Media media = getContext().getMedia();
        // No setter is called on the media; the exclusions go into the platform options object
        // passed to the model.
        fileTree.updateExclusions(media.getPlatformOptions());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Passing this step makes onChange the change callback that marks the context
        // modified.
        fileTree = new FileTreeModel(getProject(), this, true, true);
        treeView = new TreeView(fileTree);
        fileTree.setTree(treeView);
        treeView.setRootVisible(false);
        treeView.setShowsRootHandles(true);
        scrollPane = new JScrollPane(treeView);
    }

    @Override
    protected void layoutComponents(GridBagConstraints constraints) {
        // Rows are description, then label, then the tree; only the tree row gets weighty 1, so it
        // fills the remaining height.
        addDescription("In this step, you exclude files and directories of the distribution tree that should not be distributed with this media file. If they are already part of an excluded installation component, you do not have to exclude them again.", constraints);

        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.gridy++;
        constraints.insets.bottom = 0;
        add(new JLabel("Excluded files and directories:"), constraints);

        constraints.gridy++;
        // Zero top inset, with the earlier zero bottom inset, keeps the label next to the tree.
        constraints.insets.top = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1;
        add(scrollPane, constraints);
        constraints.gridy++;
    }

    @Override
    protected boolean isSummaryVisible() {
        return false;
    }

    public void onChange() {
        // Only flags the context; the options are updated in saveSettings.
        getContext().setModified(true);
    }

    @Override
    public void writeReport(PrintWriter writer, Media media) {
        HtmlReportWriter.writeKeyValueRows(writer, new String[][]{{"Excluded files and directories", buildSummary(media)}});
    }

    private String buildSummary(Media media) {
        StringBuffer result = new StringBuffer();
        // The selections of the platform options serve as the exclusion list, each shown by its
        // display path.
        List<SelectionList.Selection> excluded = media.getPlatformOptions().getSelections();
        // An empty list is shown as "(no entries)" rather than an empty HTML list.
        if (excluded.size() == 0) {
            result.append("(no entries)");
        } else {
            result.append("<ul>");
            Iterator iterator = excluded.iterator();
            while (iterator.hasNext()) {
                SelectionList.Selection selection = (SelectionList.Selection)iterator.next();
                result.append("<li>");
                // Paths are HTML-escaped because they are inserted into HTML markup.
                result.append(HtmlEscaper.escape(selection.getDisplayPath(false)));
                result.append("</li>");
            }
            result.append("</ul>");
        }
        return result.toString();
    }
}
