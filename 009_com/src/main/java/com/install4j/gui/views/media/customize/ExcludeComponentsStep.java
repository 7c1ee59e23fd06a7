/*
 * Lets the user check which installation components one media file leaves out, using a
 * ComponentTree in a checkbox TreeView. loadSettings fills the tree from the project's
 * distribution tree with the media's excluded ids checked. saveSettings writes the checked ids
 * back to the media. writeReport renders the stored exclusions as an HTML list of component
 * display names.
 */
package com.install4j.gui.views.media.customize;

import com.base.common.swing.check.TreeView;
import com.toolkit.base.html.HtmlEscaper;
import com.install4j.config.DistributionTree;
import com.install4j.config.beans.Component;
import com.install4j.mediatype.Media;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.views.media.MediaContext;
import com.install4j.gui.views.treemodel.TreeChangeListener;

import java.awt.GridBagConstraints;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Step that excludes installation components from one media; any tree edit marks the context
 * modified through onChange.
 */
public class ExcludeComponentsStep extends CustomizeStep implements TreeChangeListener {
    private static final String CLASS_NAME = ExcludeComponentsStep.class.getName();

    private ComponentTree componentTree;
    private TreeView treeView;
    private JScrollPane scrollPane;

    public ExcludeComponentsStep(MediaContext context) {
        super(context, CLASS_NAME);
        buildUi();
    }

    @Override
    public String getTitle() {
        return "Exclude components";
    }

    @Override
    protected String getSelectionPrompt() {
        return "Select excluded installation components";
    }
    @Override
    public void loadSettings() {
        super.loadSettings();
        Media media = getContext().getMedia();
        List<Component> components = getProject().getConfiguration().getDistributionTree().getComponents();
        // populate replaces the whole tree, so reloading discards any checks not yet saved.
        componentTree.populate(components, media.getExcludedComponents());
    }

    @Override
    public void saveSettings() {
        Media media = getContext().getMedia();
        // The stored list holds every checked node's id, folders and their checked children alike.
        media.setExcludedComponents(componentTree.getSelectedIds());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Passing this step makes onChange the model's change callback.
        componentTree = new ComponentTree(this);
        treeView = new TreeView(componentTree);
        treeView.setRootVisible(false);
        treeView.setShowsRootHandles(true);
        // The model's expandAll works through getTree(); attaching the view here, before any
        // loadSettings call, lets populate expand it.
        componentTree.setTree(treeView);
        treeView.setRootVisible(false);
        treeView.setShowsRootHandles(true);
        scrollPane = new JScrollPane(treeView);
    }

    @Override
    protected void layoutComponents(GridBagConstraints constraints) {
        // Rows are description, then label, then the tree; only the tree row gets weighty 1, so it
        // takes the spare height.
        addDescription("In this step, you can exclude installation components that should not be distributed with this media file.", constraints);

        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.gridy++;
        constraints.insets.bottom = 0;
        add(new JLabel("Excluded installation components:"), constraints);
        constraints.gridy++;
        // Zero top inset, with the earlier zero bottom inset, keeps the label tight against the
        // tree.
        constraints.insets.top = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1;
        add(scrollPane, constraints);
        // Advances gridy past the tree so the constraints point at a free row when handed back.
        constraints.gridy++;
    }

    @Override
    protected boolean isSummaryVisible() {
        return false;
    }

    public void onChange() {
        // Only flags the context as modified; the media itself changes in saveSettings.
        getContext().setModified(true);
    }

    @Override
    public void writeReport(PrintWriter writer, Media media) {
        // Reports from the Media passed in, not from the tree, so unsaved checks do not appear.
        HtmlReportWriter.writeKeyValueRows(writer, new String[][]{{"Excluded installation components", buildSummary(media)}});
    }

    private String buildSummary(Media media) {
        StringBuffer result = new StringBuffer();
        DistributionTree distributionTree = getProject().getConfiguration().getDistributionTree();
        List<String> excluded = media.getExcludedComponents();
        // An empty exclusion list is shown as the text "(no entries)" instead of an empty HTML
        // list.
        if (excluded.size() == 0) {
            result.append("(no entries)");
        } else {
            result.append("<ul>");
            Iterator iterator = excluded.iterator();
            while (iterator.hasNext()) {
                String componentId = (String)iterator.next();
                // Ids that no longer resolve to a component are skipped, so a list of only stale
                // ids yields an empty list element.
                Component component = distributionTree.findComponent(componentId);
                if (component != null) {
                    result.append("<li>");
                    // Display names are HTML-escaped because the summary is inserted into HTML
                    // markup.
                    result.append(HtmlEscaper.escape(component.getDisplayName(false)));
                    result.append("</li>");
                }
            }
            result.append("</ul>");
        }
        return result.toString();
    }
}
