/*
 * A media options step for Deb packages that adds bzip2 compression, description, dependencies,
 * maintainer email and an optional architecture to the inherited options. loadSettings and
 * saveSettings move these values between the widgets and DebMediaSettings, each after the base
 * class has handled its own part. The architecture checkbox controls two things: whether its text
 * field is enabled and whether that field must be filled. The summary prints "all" when no
 * architecture is set.
 */
package com.install4j.gui.views.platforms;

import com.welneria.framework.gui.text.ExtendedTextField;
import com.welneria.framework.util.StringUtil;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.config.media.DebMediaSettings;
import com.install4j.gui.SummaryUtil;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.gui.views.media.common.MediaOptionsStep;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DebOptionsPanel extends MediaOptionsStep {

    private JCheckBox bzip2CheckBox;
    private JTextField descriptionField;
    private JTextField dependenciesField;
    private JTextField maintainerEmailField;
    private JCheckBox architectureCheckBox;
    private ExtendedTextField architectureField;

    public DebOptionsPanel(MediaWizard owner) {
        super(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only events from the architecture checkbox are handled here. Every other source is
        // passed to the base class handler.
        if (e.getSource() == architectureCheckBox) {
            updateArchitectureField();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void loadSettings() {
        super.loadSettings();
        DebMediaSettings config = (DebMediaSettings) getWizard().getMediaSettings();
        bzip2CheckBox.setSelected(config.isBzip2Compression());
        descriptionField.setText(config.getDescription(false));
        dependenciesField.setText(config.getDependencies(false));
        maintainerEmailField.setText(config.getMaintainerEmail(false));
        architectureCheckBox.setSelected(config.isArchitectureSpecified());
        architectureField.setText(config.getArchitecture(false));
        // Runs after both architecture values are loaded, so the field's enabled state matches the
        // stored checkbox. JCheckBox.setSelected fires no ActionEvent, so actionPerformed would
        // not do this.
        updateArchitectureField();
    }

    @Override
    public void saveSettings() {
        super.saveSettings();
        DebMediaSettings config = (DebMediaSettings) getWizard().getMediaSettings();
        config.setBzip2Compression(bzip2CheckBox.isSelected());
        // Description, dependencies and email are trimmed, so blanks before or after the text are
        // dropped.
        config.setDescription(descriptionField.getText().trim());
        config.setDependencies(dependenciesField.getText().trim());
        config.setMaintainerEmail(maintainerEmailField.getText().trim());
        // The architecture text is stored whatever the checkbox state; addSummaryRows uses the
        // flag to decide whether it shows.
        config.setArchitectureSpecified(architectureCheckBox.isSelected());
        config.setArchitecture(architectureField.getText());
    }

    @Override
    public boolean checkInput() {
        // An empty architecture fails only while its checkbox is selected. Unchecked with an empty
        // field goes on to the base checks, while checked with an empty field stops before them.
        return (!architectureCheckBox.isSelected() || checkNotEmpty(validationContext, architectureField, "architecture")) && super.checkInput();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        bzip2CheckBox = new JCheckBox("Use bzip2 compression method");
        descriptionField = new ExtendedTextField();
        dependenciesField = new ExtendedTextField();
        maintainerEmailField = new ExtendedTextField();
        architectureCheckBox = new JCheckBox("Set architecture: ");
        architectureField = new ExtendedTextField(11);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // Registers this panel so that toggling the checkbox reaches actionPerformed and enables
        // or disables the architecture field.
        architectureCheckBox.addActionListener(this);
    }

    private void updateArchitectureField() {
        architectureField.setEnabled(architectureCheckBox.isSelected());
    }

    @Override
    protected void addOptionPanels(JPanel mainPanel) {
        mainPanel.add(buildMediaOptionsPanel(), "growx");
    }

    @Override
    protected String getRowConstraints() {
        return "[]";
    }

    private JPanel buildMediaOptionsPanel() {
        // Uses two columns, label and growing field. The first row, holding the checkbox, spans
        // both columns and is followed by an unrelated gap.
        JPanel panel = createTitledPanel("Media Options", new MigLayout("insets 0, wrap", "[][grow]", "[]unrel[][][]"));
        panel.add(bzip2CheckBox, "spanx");
        panel.add(new JLabel("Archive description:"));
        panel.add(wrapField(descriptionField), "growx");
        panel.add(new JLabel("Dependencies:"));
        panel.add(wrapField(dependenciesField), "growx");
        panel.add(new JLabel("Maintainer email:"));
        panel.add(wrapField(maintainerEmailField), "growx");
        // The checkbox sits in the label column, so it acts as the label of the architecture
        // field.
        panel.add(architectureCheckBox);
        panel.add(wrapField(architectureField), "growx");
        return panel;
    }

    @Override
    protected void addSummaryRows(List<String[]> summaryPairs, BaseMediaSettings mediaSettings) {
        super.addSummaryRows(summaryPairs, mediaSettings);
        DebMediaSettings config = (DebMediaSettings) mediaSettings;
        summaryPairs.add(new String[]{"Use bzip2 compression method", SummaryUtil.formatBoolean(config.isBzip2Compression())});
        summaryPairs.add(new String[]{"Archive description", StringUtil.toDisplayString(config.getDescription(false))});
        summaryPairs.add(new String[]{"Dependencies", StringUtil.toDisplayString(config.getDependencies(false))});
        summaryPairs.add(new String[]{"Maintainer email", StringUtil.toDisplayString(config.getMaintainerEmail(false))});
        // With no architecture set, the summary shows "all" instead of the stored text.
        summaryPairs.add(new String[]{"Architecture", config.isArchitectureSpecified() ? StringUtil.toDisplayString(config.getArchitecture(false)) : "all"});
    }
}
