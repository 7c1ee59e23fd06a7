package com.install4j.gui.views.media.platform;

import com.base.util.swing.fields.CommandField;
import com.toolkit.base.html.HtmlEscaper;
import com.install4j.mediatype.Media;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.views.media.SettingsStep;
import com.install4j.gui.views.media.MediaContext;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A wizard step that sets up an optional external signing command run on the generated
 * executables. A check box turns the command on; while it is off, the command field, the hint
 * label and the fail-on-error box are disabled. load() and save() map these controls onto the
 * media's post-processor properties. printSummary shows the command, HTML-escaped, or an unchecked
 * mark when signing is off. The launchersOnly flag only changes the description text.
 */
public class CodeSigningStep extends SettingsStep {
    private static final String CLASS_NAME = CodeSigningStep.class.getName();
    private static final String HELP_ID = "install4j.steps.media.steps.codeSigning";

    private JCheckBox signingCheckBox;
    private JLabel hintLabel;
    private JTextField commandField;
    private JCheckBox failOnErrorCheckBox;
    /**
     * True when only launchers are signed; WindowsArchiveStep passes true and WindowsStep passes
     * false.
     */
    private boolean launchersOnly;

    public CodeSigningStep(MediaContext context, boolean launchersOnly) {
        super(context, CLASS_NAME);
        // Assigned before initialize() so that any overridden method reached while initializing
        // sees the real value and not the default false.
        this.launchersOnly = launchersOnly;
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the signing check box is handled here; events from any other source go on to the
        // superclass.
        if (e.getSource() == signingCheckBox) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void load() {
        super.load();
        Media media = getConfigContext().getMedia();
        signingCheckBox.setSelected(media.isRunPostProcessor());
        commandField.setText(media.getPostProcessor(false));
        failOnErrorCheckBox.setSelected(media.isFailOnPostProcessorError());
        // Called by hand because setSelected on a JCheckBox fires no ActionEvent, so without it
        // the dependent controls would keep whatever enabled state they had before.
        updateEnabledState();
    }

    @Override
    public void save() {
        Media media = getConfigContext().getMedia();
        media.setRunPostProcessor(signingCheckBox.isSelected());
        // The command is trimmed before it is stored, so "  sign.exe $EXECUTABLE " is saved as
        // "sign.exe $EXECUTABLE".
        media.setPostProcessor(commandField.getText().trim());
        media.setFailOnPostProcessorError(failOnErrorCheckBox.isSelected());
    }

    @Override
    public String getTitle() {
        return "Code signing";
    }

    @Override
    protected String getDescription() {
        // For example, launchersOnly true gives "Configure code signing for launchers" and false
        // gives "Configure code signing for launchers and installer".
        return "Configure code signing for launchers" + (launchersOnly ? "" : " and installer");
    }

    @Override
    public String getHelpId() {
        return HELP_ID;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        signingCheckBox = new JCheckBox("Execute command for signing: ");
        hintLabel = new JLabel("Use $EXECUTABLE for the executable that is being processed");
        commandField = new CommandField();
        failOnErrorCheckBox = new JCheckBox("Fail if signing command returns an error code");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Only the signing box is registered; its events reach actionPerformed above.
        signingCheckBox.addActionListener(this);
    }

    private void updateEnabledState() {
        // All three dependent controls follow the single signing flag, so the command and its
        // options can only be edited while signing is checked.
        boolean enabled = signingCheckBox.isSelected();
        hintLabel.setEnabled(enabled);
        commandField.setEnabled(enabled);
        failOnErrorCheckBox.setEnabled(enabled);
    }

    @Override
    protected void layoutComponents(GridBagConstraints gbc) {
        addHelpText("You can use the tools provided by the Windows SDK to sign all executables if you have a certificate for code signing.\n\n" +
                "If your build runs on a non-Windows platform, you can use the signcode.exe executable in the resource directory of your install4j " +
                "installation in combination with mono. Please see the help for more information.\n\n", gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.gridy++;
        // Of the settings made above, weightx and fill are overwritten here, so the check box sits
        // in one unstretched cell at its preferred size.
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        add(signingCheckBox, gbc);

        gbc.gridy++;

        // Indents the command, hint and fail-on-error rows under the check box; the matching
        // subtraction below puts the left inset back for later rows.
        gbc.insets.left += indent;
        // A zero top inset keeps the command field tight under its check box; the later rows use 3
        // pixels.
        gbc.insets.top = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(wrapIndented(commandField), gbc);

        gbc.insets.top = 3;
        gbc.gridy++;
        add(hintLabel, gbc);

        // The fail-on-error box goes back to no fill so it keeps its preferred width inside the
        // indented area.
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridy++;
        add(failOnErrorCheckBox, gbc);

        gbc.insets.left -= indent;
        gbc.gridy++;
    }

    @Override
    public void printSummary(PrintWriter writer, Media media) {
        HtmlReportWriter.writeKeyValueRows(writer,
                new String[][]{
                        {"Execute command for signing", (media.isRunPostProcessor() ? HtmlEscaper.escape(media.getPostProcessor(false)): HtmlReportWriter.checkMarkHtml(false))},
                        {"Fail if signing command returns with an error code", HtmlReportWriter.checkMarkHtml(media.isFailOnPostProcessorError())}
                } );
    }
}
