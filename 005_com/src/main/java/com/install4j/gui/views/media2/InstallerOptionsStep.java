/*
 * Abstract wizard step that edits one launcher script of a media file in a CustomScriptPanel;
 * subclasses supply which script it is and its label. onAdded loads the script into the panel,
 * validateInput asks the panel before the base checks, and saveValues writes the script back.
 * writeDetails puts the label and the script text into the HTML report as a single key-value row.
 */
package com.install4j.gui.views.media2;

import com.install4j.media.MediaFile;
import com.install4j.launcher.LauncherScript;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.common.CustomScriptPanel;
import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaFileWizard;

import java.awt.GridBagConstraints;
import java.io.PrintWriter;

public abstract class InstallerOptionsStep extends ConfigField {

    private final static String helpId = "install4j.steps.media.steps.installerOptions";

    private CustomScriptPanel optionsPanel;

    protected InstallerOptionsStep(MediaFileWizard mediaEditor, String name) {
        super(mediaEditor, name);
    }

    protected abstract LauncherScript getInstallerOptions();

    protected abstract String getOptionsLabel();

    @Override
    public void onAdded() {
        super.onAdded();

        // The panel is built in createComponents, so this load depends on that having run first.
        optionsPanel.load(getInstallerOptions());
    }

    @Override
    public void saveValues() {
        super.saveValues();
        // The editor is marked changed only when save reports a difference, so just
        // visiting the step does not mark it.
        boolean changed = optionsPanel.save(getInstallerOptions());
        if (changed) {
            getEditor().setChanged(true);
        }
    }

    @Override
    public boolean validateInput() {
        // The panel is checked first, so base validation does not run at all when the script input
        // is invalid.
        return optionsPanel.hasValidInput() && super.validateInput();
    }

    @Override
    public String getHelpId() {
        return helpId;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        optionsPanel = new CustomScriptPanel(this, getProject(), getOptionsLabel());
    }

    @Override
    protected void layoutComponents(GridBagConstraints constraints) {
        // The panel fills the remaining space in both directions; gridy is advanced so that
        // anything laid out after it goes on the next row.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1;
        constraints.weighty = 1;
        add(optionsPanel, constraints);
        constraints.gridy++;
    }

    @Override
    public boolean isOptional() {
        // Always false, so this step is never offered as optional.
        return false;
    }

    @Override
    public void writeDetails(PrintWriter out, MediaFile mediaFile) {
        String[][] data = new String[][]{{getLabel(), getInstallerOptions().getScriptText()}};
        HtmlReportExporter.writeKeyValueArray(out, data);
    }

}
