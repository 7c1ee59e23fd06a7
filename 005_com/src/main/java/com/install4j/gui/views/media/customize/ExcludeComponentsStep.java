/*
 * Wizard step where the user ticks the installation components a media file should leave out, so a
 * checked node means excluded. onAdded loads the project's components with the media file's
 * excluded ids, and tree edits flag the editor as changed through onChange. saveValues stores the
 * checked ids back, and writeDetails renders the stored list as HTML for a report.
 */
package com.install4j.gui.views.media.customize;

import com.install4j.config.FileDistribution;
import com.install4j.components.TreeNode2;
import com.install4j.media.MediaFile;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.treemodel.TreeChangeListener;
import com.install4j.gui.views.media.MediaFileWizard;
import com.toolkit.base.html.HtmlEscaper;
import com.common.swing.components.tree.SelectableTree;

import java.awt.GridBagConstraints;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class ExcludeComponentsStep extends MediaCustomizeStep implements TreeChangeListener {

    private static final String STEP_ID2 = ExcludeComponentsStep.class.getName();

    private ComponentTree componentTree;
    private SelectableTree tree;
    private JScrollPane scrollPane;

    public ExcludeComponentsStep(MediaFileWizard parentView) {
        super(parentView, STEP_ID2);
        initialize();
    }
    @Override
    public void onAdded() {
        super.onAdded();
        MediaFile mediaFile = getEditor().getMediaFile();
        List<TreeNode2> components = getProject().getConfig().getResourceList().getComponents();
        // The excluded ids serve as the selection, so components excluded before come up checked.
        componentTree.rebuild(components, mediaFile.getExcludedComponents());
    }

    @Override
    public void saveValues() {
        MediaFile mediaFile = getEditor().getMediaFile();
        mediaFile.setExcludedComponents(componentTree.getSelectedIds());
    }

    @Override
    public String getLabel() {
        return "Exclude components";
    }

    @Override
    protected String getDescription() {
        return "Select excluded installation components";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        componentTree = new ComponentTree(this);
        tree = new SelectableTree(componentTree);
        // The root is a blank node, so it stays hidden while handles let the top-level components
        // expand.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        // The model needs the JTree before rebuild, which expands nodes through it.
        componentTree.setTree(tree);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);

        scrollPane = new JScrollPane(tree);
    }

    @Override
    protected void layoutComponents(GridBagConstraints constraints) {
        addInfoText("In this step, you can exclude installation components that should not be distributed with " +
                "this media file.", constraints);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.gridy++;
        // A zero bottom inset here and a zero top inset on the next row keep the label flush with
        // the tree.
        constraints.insets.bottom = 0;
        add(new JLabel("Excluded installation components:"), constraints);
        constraints.gridy++;
        constraints.insets.top = 0;
        constraints.fill = GridBagConstraints.BOTH;
        // Only the scroll pane gets vertical weight, so it takes all spare height.
        constraints.weighty = 1;
        add(scrollPane, constraints);
        constraints.gridy++;
    }

    @Override
    protected boolean isValidationRequired() {
        return false;
    }

    public void onChange() {
        // Any check change in the tree marks the media file editor as modified.
        getEditor().setChanged(true);
    }

    @Override
    public void writeDetails(PrintWriter pw, MediaFile mediaFile) {
        String[][] values = { { "Excluded installation components", buildExcludedList(mediaFile) } };
        HtmlReportExporter.writeKeyValueArray(pw, values);
    }

    private String buildExcludedList(MediaFile mediaFile) {
        StringBuffer s = new StringBuffer();
        FileDistribution fileDistribution = getProject().getConfig().getResourceList();
        List<String> excluded = mediaFile.getExcludedComponents();
        // An empty list yields the text (no entries); otherwise the result is an HTML list with
        // one escaped display name per id.
        if (excluded.size() == 0) {
            s.append("(no entries)");
        } else {
            s.append("<ul>");
            Iterator iterator = excluded.iterator();
            while (iterator.hasNext()) {
                String id = (String)iterator.next();
                TreeNode2 component = fileDistribution.findComponent(id);
                // Ids that no longer match a component are skipped, so stale exclusions can leave
                // an empty list.
                if (component != null) {
                    s.append("<li>");
                    s.append(HtmlEscaper.escape(component.getDisplayName(false)));
                    s.append("</li>");
                }
            }
            s.append("</ul>");
        }
        return s.toString();
    }

}
