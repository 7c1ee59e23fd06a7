/*
 * A wizard page that configures an external command used to sign the generated executables.
 * onAdded loads the run flag, command text and fail-on-error flag from the media file; saveValues
 * writes them back with the command trimmed, and writeDetails reports them. The execute checkbox
 * controls the other fields: addListeners registers this page as its action listener, and
 * actionPerformed sends its events to updateEnabledState and forwards all others to the
 * superclass. launchersOnly affects only the description text.
 */
package com.install4j.gui.views.windows;

import com.framework.core.swing.text.DefaultTextField;
import com.toolkit.base.html.HtmlEscaper;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaFileWizard;
import com.install4j.media.MediaFile;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CodeSigningStep extends ConfigField {
    private static final String className = CodeSigningStep.class.getName();

    private static final String stepKey = "install4j.steps.media.steps.codeSigning";

    private JCheckBox executeCheckBox;
    private JLabel hintLabel;
    private JTextField commandField;
    private JCheckBox failOnErrorCheckBox;
    /**
     * True when the signing applies to launchers alone; it only changes getDescription.
     */
    private boolean launchersOnly;

    public CodeSigningStep(MediaFileWizard mediaFileWizard, boolean launchersOnly) {
        super(mediaFileWizard, className);
        // Assigned before onShow, so anything onShow triggers already sees the final value.
        this.launchersOnly = launchersOnly;
        onShow();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Events from the execute checkbox only refresh the enabled state; others go to the
        // inherited handler.
        if (e.getSource() == executeCheckBox) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void onAdded() {
        super.onAdded();
        MediaFile mf = getEditor().getMediaFile();
        executeCheckBox.setSelected(mf.isRunPostProcessor());
        commandField.setText(mf.getPostProcessor(false));
        failOnErrorCheckBox.setSelected(mf.isFailOnPostProcessorError());
        // A programmatic setSelected fires no ActionEvent, so the enabled state has to be
        // refreshed explicitly, or the fields could stay enabled while the box is unchecked.
        updateEnabledState();
    }

    @Override
    public void saveValues() {
        MediaFile mf = getEditor().getMediaFile();
        mf.setRunPostProcessor(executeCheckBox.isSelected());
        // Leading and trailing whitespace is dropped, so a command of only spaces is stored as an
        // empty string.
        mf.setPostProcessor(commandField.getText().trim());
        mf.setFailOnPostProcessorError(failOnErrorCheckBox.isSelected());
    }

    @Override
    public String getLabel() {
        return "Code signing";
    }

    @Override
    protected String getDescription() {
        // With launchersOnly true this yields "Configure code signing for launchers"; with false,
        // "Configure code signing for launchers and installer".
        return "Configure code signing for launchers" + (launchersOnly ? "" : " and installer");
    }

    @Override
    public String getStepKey() {
        return stepKey;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        executeCheckBox = new JCheckBox("Execute command for signing: ");
        hintLabel = new JLabel("Use $EXECUTABLE for the executable that is being processed");
        commandField = new DefaultTextField();
        failOnErrorCheckBox = new JCheckBox("Fail if signing command returns an error code");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        executeCheckBox.addActionListener(this);
    }

    private void updateEnabledState() {
        // The hint, command field and fail-on-error box are enabled exactly when signing is
        // switched on.
        boolean enabled = executeCheckBox.isSelected();
        hintLabel.setEnabled(enabled);
        commandField.setEnabled(enabled);
        failOnErrorCheckBox.setEnabled(enabled);
    }

    @Override
    protected void layoutComponents(GridBagConstraints gbc) {
        addHelpText("You can use the tools provided by the Windows SDK to sign all executables if you have a certificate for code signing." +
                "\n\n" +
                "If your build runs on a non-Windows platform, you can use the signcode.exe executable in the resource directory of your " +
                "install4j installation in combination with mono. Please see the help for more information." +
                "\n\n", gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.gridy++;

        // The checkbox takes one column at its natural size, with no stretching.
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        add(executeCheckBox, gbc);
        gbc.gridy++;
        // The dependent fields are indented under the checkbox; the matching subtraction below
        // restores the inset for later rows.
        gbc.insets.left += INDENT;
        // A zero top inset keeps the command field close to its checkbox; it is set back to 3 for
        // the following rows.
        gbc.insets.top = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The command field is wrapped with a browse control so an executable can be picked from
        // disk.
        add(wrapWithBrowse(commandField), gbc);
        gbc.insets.top = 3;
        gbc.gridy++;
        add(hintLabel, gbc);
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridy++;
        add(failOnErrorCheckBox, gbc);
        gbc.insets.left -= INDENT;
        gbc.gridy++;
    }

    @Override
    public void writeDetails(PrintWriter pw, MediaFile mediaFile) {
        // When signing is off, the report shows the boolean false text instead of the stored
        // command; the command is escaped because it goes into HTML.
        HtmlReportExporter.writeKeyValueArray(pw, new String[][]{
                {"Execute command for signing", mediaFile.isRunPostProcessor() ?
                        HtmlEscaper.escape(mediaFile.getPostProcessor(false)) :
                        HtmlReportExporter.booleanText(false)},
                {"Fail if signing command returns with an error code", HtmlReportExporter.booleanText(mediaFile.isFailOnPostProcessorError())},
        });
    }
}
