/*
 * Wizard step for the installation directory, with extension hooks for subclasses. onAdded copies
 * the media file's install directory into the text field, validatePage requires that field through
 * validateField, and saveValues writes the text back. Subclasses can change the prompt and the
 * grid width, add rows inside the directory panel or below it, and add report rows. The extra
 * button is visible only while the editor finds pages under this page's key.
 */
package com.install4j.gui.views.media2;

import com.install4j.media.MediaFile;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaFileWizard;
import com.framework.core.swing.text.DefaultTextField;
import com.toolkit.base.html.HtmlEscaper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InstallerOptionsPage extends ConfigField {
    protected static final String pageKey = InstallerOptionsPage.class.getName();
    private static final String stepId = "install4j.steps.media.steps.installerOptions";

    private JTextField directoryField;
    private JButton browseButton;

    public InstallerOptionsPage(MediaFileWizard wizard) {
        this(wizard, true);
    }

    /**
     * Passing false skips onShow, so a subclass can finish its own setup before calling it.
     */
    protected InstallerOptionsPage(MediaFileWizard wizard, boolean fullSetup) {
        super(wizard, pageKey);
        if (fullSetup) {
            onShow();
        }
    }

    @Override
    public void updateControls() {
        // The button is shown only when the editor finds at least one page registered under this
        // page's key.
        browseButton.setVisible(getEditor().findPages(pageKey).size()>0);
        super.updateControls();
    }

    @Override
    public boolean validatePage() {
        // Only the directory field is checked, reported as "installation directory" and tied to
        // this page's key.
        return validateField(pageKey, directoryField, "installation directory");
    }

    @Override
    public void onAdded() {
        super.onAdded();
        MediaFile mediaFile = getWizard().getMediaFile();
        directoryField.setText(mediaFile.getInstallDir(false));
    }

    @Override
    public void saveValues() {
        MediaFile mediaFile = getWizard().getMediaFile();
        mediaFile.setInstallDir(directoryField.getText());
    }

    @Override
    public String getLabel() {
        return "Installer options";
    }

    @Override
    protected String getSummary() {
        return "Configure installer options";
    }

    @Override
    public String getStepId() {
        return stepId;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        directoryField = new DefaultTextField();
        browseButton = createButton(pageKey);
    }

    @Override
    protected void layoutComponents(GridBagConstraints c) {
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        // The order of rows is: the directory panel, any rows added by subclasses, then the
        // button.
        add(createDirectoryPanel(), c);
        c.gridy++;

        addExtraFields(c);

        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        add(browseButton, c);
        c.gridy++;
    }

    protected String getPrompt() {
        return "Please enter a name for the directory where your application should be installed. ";
    }

    private JPanel createDirectoryPanel() {
        JPanel panel = createPanel("Installation Directory", new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;
        // Subclasses that add side-by-side fields inside the panel can widen the span through
        // getGridWidth.
        c.gridwidth = getGridWidth();

        addPromptLabel(getPrompt(), c, panel);
        panel.add(wrapWithBrowse(directoryField), c);
        c.gridy++;

        // Runs after the directory field, so any rows a subclass adds appear below it inside the
        // same titled panel.
        addExtraPanelFields(panel, c);

        return panel;
    }

    protected void addExtraFields(GridBagConstraints c) {
    }

    protected int getGridWidth() {
        return 1;
    }

    protected void addExtraPanelFields(JPanel panel, GridBagConstraints c) {
    }

    @Override
    public void writeDetails(PrintWriter pw, MediaFile mediaFile) {
        List<String[]> values = new ArrayList<String[]>();
        // The directory is HTML-escaped before it goes into the report; subclasses may append rows
        // through addSummaryEntries.
        values.add(new String[]{"Installation directory",
            HtmlEscaper.escape(mediaFile.getInstallDir(false))});
        addSummaryEntries(values, mediaFile);
        HtmlReportExporter.writeKeyValues(pw, values);
    }

    protected void addSummaryEntries(List<String[]> values, MediaFile mediaFile) {
    }
}
