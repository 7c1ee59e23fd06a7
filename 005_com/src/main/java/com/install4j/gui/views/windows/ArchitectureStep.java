/*
 * A wizard page with one checkbox bound to the media file's requires-64-bit flag. onAdded copies
 * the flag from the editor's current media file into the box, saveValues copies it back, and
 * writeDetails prints it as a boolean row in the HTML report. The checkbox is created in
 * createComponents, so onAdded and saveValues depend on that having run first.
 */
package com.install4j.gui.views.windows;

import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaFileWizard;
import com.install4j.media.MediaFile;

import java.awt.GridBagConstraints;
import java.io.PrintWriter;

import javax.swing.JCheckBox;

public class ArchitectureStep extends ConfigField {
    private static final String className = ArchitectureStep.class.getName();

    private static final String stepKey = "install4j.steps.media.steps.32or64bit";

    /**
     * Checked means the media file requires 64-bit; unchecked means it does not.
     */
    private JCheckBox sixtyFourBitCheckBox;

    public ArchitectureStep(MediaFileWizard mediaFileWizard) {
        super(mediaFileWizard, className);
        onShow();
    }

    @Override
    public void onAdded() {
        super.onAdded();
        MediaFile mf = getEditor().getMediaFile();
        // The box reflects the stored value each time the page is added, so earlier unsaved clicks
        // are discarded.
        sixtyFourBitCheckBox.setSelected(mf.isRequires64bit());
    }

    @Override
    public void saveValues() {
        MediaFile mf = getEditor().getMediaFile();
        // Written only when the wizard saves; toggling the box alone changes nothing on the media
        // file.
        mf.setRequires64bit(sixtyFourBitCheckBox.isSelected());
    }

    @Override
    public String getLabel() {
        return "32-bit or 64-bit";
    }

    @Override
    protected String getDescription() {
        return "Select the architecture of the generated executables";
    }

    @Override
    public String getStepKey() {
        return stepKey;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        sixtyFourBitCheckBox = new JCheckBox("Generate 64-bit executables");
    }

    @Override
    protected void layoutComponents(GridBagConstraints gbc) {
        // Warns that choosing 64-bit drops 32-bit JVM support, which is the trade-off this
        // checkbox controls.
        addHelpText("If the installer and your application should run with a 64-bit JVM, you can choose to generate 64-bit executables." +
                "\n\n" +
                "Please note that the installer and the launchers will not run with 32-bit JVMs in that case. " +
                "This means that they will not run on a 32-bit Windows at all." +
                "\n", gbc);
        // The checkbox row stretches horizontally and sits one row below the help text.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;

        gbc.gridy++;
        add(sixtyFourBitCheckBox, gbc);

        // Advances the row so anything a caller adds afterward lands below the checkbox.
        gbc.gridy++;
    }

    @Override
    public void writeDetails(PrintWriter pw, MediaFile mediaFile) {
        HtmlReportExporter.writeKeyValueArray(pw, new String[][]{
                {"Requires 64 bit", HtmlReportExporter.booleanText(mediaFile.isRequires64bit())},
        });
    }
}
