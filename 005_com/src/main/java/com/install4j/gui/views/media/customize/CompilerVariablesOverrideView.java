/*
 * Wizard step that lets a media file override compiler variables by delegating the editing to an
 * OverriddenVariablesPanel built for the wizard. onAdded refreshes the panel, and saveValues asks
 * it to apply its edits. The report export lists the exported media file's variables as HTML
 * attributes.
 */
package com.install4j.gui.views.media.customize;

import com.install4j.gui.views.media.MediaFileWizard;
import com.install4j.media.MediaFile;
import com.install4j.gui.HtmlReportExporter;

import java.awt.GridBagConstraints;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CompilerVariablesOverrideView extends MediaCustomizeStep {

    private static final String className = CompilerVariablesOverrideView.class.getName();
    private static final String INTRO_TEXT = "Variables that have been defined on the \"Compiler variables\" tab of the \"General settings\" step can be overridden for this media file.\n\nPlease double click on the \"Variable value\" column to override a variable.";

    private OverriddenVariablesPanel variablesTable;

    public CompilerVariablesOverrideView(MediaFileWizard parent) {
        super(parent, className);
        initialize();
    }

    @Override
    public void onAdded() {
        super.onAdded();
        // Refreshing each time the step is added makes the table show the current state instead of
        // whatever it held when the step was last shown.
        variablesTable.refresh();
    }

    @Override
    public void saveValues() {
        // The panel applies its own edits; this step keeps no copy of the variables.
        variablesTable.applyChanges();
    }

    @Override
    public String getLabel() {
        return "Compiler variables";
    }

    @Override
    protected String getDescription() {
        return "Override compiler variables";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Built in createComponents because the panel needs the wizard reference passed to the
        // superclass.
        variablesTable = new OverriddenVariablesPanel(getWizard());
    }

    @Override
    protected void layoutComponents(GridBagConstraints gridBagConstraints) {
        // The description row fills horizontally without vertical weight, so only the table row
        // below grows with the step.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        addDescription(INTRO_TEXT, gridBagConstraints);
        gridBagConstraints.gridy++;

        // Setting weighty only here gives the table all extra vertical space.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(variablesTable, gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    @Override
    protected boolean isNavigable() {
        return false;
    }

    @Override
    public void writeDetails(PrintWriter exportWriter, MediaFile exportMediaFile) {
        // Takes its data from the exportMediaFile argument, not from the wizard's media file.
        HtmlReportExporter.writeKeyValueArray(exportWriter, new String[][]{{"Override compiler variables", buildSummary(exportMediaFile)}});
    }

    private String buildSummary(MediaFile exportMediaFile) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // The last argument is the text supplied for a media file without overridden variables.
        HtmlReportExporter.writeAttributes(printWriter, exportMediaFile.getVariableList().getVariables(), "no variables overridden");
        printWriter.flush();
        return stringWriter.toString();
    }
}
