/*
 * Wizard step for ticking the installer applications, screens and actions a media file should not
 * use. The tree is built from the project's installer applications and the media file's excluded
 * bean ids, and edits mark the editor changed. saveValues writes the checked ids back, and
 * writeDetails lists them in an HTML report. Applications other than custom ones appear only when
 * the media set editor is a PlatformEditor.
 */
package com.install4j.gui.views.media.customize;

import com.install4j.config.InstallerSettings;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ApplicationConfig;
import com.install4j.media.MediaFile;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.treemodel.TreeChangeListener;
import com.install4j.gui.views.media.MediaFileWizard;
import com.install4j.gui.views.media.PlatformEditor;
import com.toolkit.base.html.HtmlEscaper;
import com.common.swing.components.tree.SelectableTree;

import java.awt.GridBagConstraints;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class ExcludeElementsStep extends MediaCustomizeStep implements TreeChangeListener {

    private static final String STEP_ID4 = ExcludeElementsStep.class.getName();

    private ElementTree elementTree;
    private SelectableTree tree;
    private JScrollPane scrollPane;

    public ExcludeElementsStep(MediaFileWizard parentView) {
        super(parentView, STEP_ID4);
        initialize();
    }

    @Override
    public String getLabel() {
        return "Exclude installer elements";
    }

    @Override
    protected String getDescription() {
        return "Select excluded installer elements";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // The showAllElements flag is fixed here, so the filtering matches the editor at creation
        // time.
        elementTree = new ElementTree(this, isInstallerShown());
        tree = new SelectableTree(elementTree);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        elementTree.setTree(tree);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);

        scrollPane = new JScrollPane(tree);
    }

    private boolean isInstallerShown() {
        // Non-platform media sets get the filtered tree and an extra note in the info text.
        return getEditor().getMediaSetEditor() instanceof PlatformEditor;
    }

    @Override
    public void onAdded() {
        super.onAdded();
        List<ApplicationConfig> applications = getProject().getConfig().getInstallerSettings().getApplications();
        // Stored exclusions become the initially checked nodes.
        elementTree.rebuild(applications, getConfig().getExcludedBeans());
    }

    @Override
    public void saveValues() {
        // Ids come back with children before parents, as ElementTree collects them in post-order.
        getConfig().setExcludedBeans(elementTree.getSelectedIds());
    }

    private MediaFile getConfig() {
        // Returns the media file being edited, not the project configuration.
        return getEditor().getMediaFile();
    }

    @Override
    protected void layoutComponents(GridBagConstraints constraints) {
        // For non-platform media sets, a blank line and the archive note are appended.
        addInfoText("In this step, you can exclude installer applications, screens and actions that should " +
                "not be used for this media file." +
                (isInstallerShown() ? "" : "\n\n" + "The installer and uninstaller are not shown for archives."), constraints);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.gridy++;
        // Same layout as the component step: the label sits flush on the tree, and the tree takes
        // all spare height.
        constraints.insets.bottom = 0;
        add(new JLabel("Excluded elements:"), constraints);
        constraints.gridy++;
        constraints.insets.top = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1;
        add(scrollPane, constraints);
        constraints.gridy++;
    }

    @Override
    protected boolean isValidationRequired() {
        return false;
    }

    public void onChange() {
        // Tree changes mark the media file editor as modified.
        getEditor().setChanged(true);
    }

    @Override
    public void writeDetails(PrintWriter pw, MediaFile mediaFile) {
        String[][] values = { { "Excluded installer elements", buildExcludedList(mediaFile) } };
        HtmlReportExporter.writeKeyValueArray(pw, values);
    }

    private String buildExcludedList(MediaFile mediaFile) {
        StringBuffer s = new StringBuffer();
        InstallerSettings installerSettings = getProject().getConfig().getInstallerSettings();
        List<String> excluded = mediaFile.getExcludedBeans();
        // An empty list prints (no entries); otherwise each id that findAction resolves becomes
        // one list item, and unknown ids are skipped.
        if (excluded.size() == 0) {
            s.append("(no entries)");
        } else {
            s.append("<ul>");
            Iterator iterator = excluded.iterator();
            while (iterator.hasNext()) {
                String id = (String)iterator.next();
                AbstractBeanNode node = installerSettings.findAction(id);
                if (node != null) {
                    s.append("<li>");
                    // Each item shows the category name converted by toDisplayText, a space, and
                    // the escaped bean label in double quotes.
                    s.append(com.common.util.lang.VersionUtil.toDisplayText(node.getCategory().getName(false)));
                    s.append(" \"");
                    s.append(HtmlEscaper.escape(node.toString()));
                    s.append('\"');
                    s.append("</li>");
                }
            }
            s.append("</ul>");
        }
        return s.toString();
    }

}
