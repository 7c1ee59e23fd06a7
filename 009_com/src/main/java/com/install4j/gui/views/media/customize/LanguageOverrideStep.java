/*
 * Edits whether one media file overrides the project's principal language and, if so, which
 * language and localization file it uses. Two grouped radio buttons choose between project default
 * and override. updateEnabledState enables the language combo, file field, browse button and their
 * labels only for override. loadSettings copies the media's flag, language and file into the
 * controls, and saveSettings writes them back into the media's PrincipalLanguage even when the
 * default option is chosen.
 */
package com.install4j.gui.views.media.customize;

import com.ui.swing.widgets.text.StyledTextField;
import com.toolkit.base.html.HtmlEscaper;
import com.core.gui.buttons.FileButtons;
import com.core.model.LanguageRegistry;
import com.core.language.settings.PrincipalLanguage;
import com.install4j.mediatype.Media;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.views.media.MediaContext;
import com.install4j.gui.views.language.LanguageListPanel;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class LanguageOverrideStep extends CustomizeStep {
    private static final String CLASS_NAME = LanguageOverrideStep.class.getName();
    private JRadioButton useDefaultButton;
    private JRadioButton overrideButton;
    private ButtonGroup buttonGroup;
    private JLabel languageLabel;
    private JLabel fileLabel;
    private JComboBox languageCombo;
    private JTextField fileField;
    private JButton browseButton;

    public LanguageOverrideStep(MediaContext context) {
        super(context, CLASS_NAME);
        buildUi();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Radio clicks only refresh enablement; the chosen option is read from overrideButton on
        // save.
        if (source == useDefaultButton || source == overrideButton) {
            updateEnabledState();
        } else if (source == browseButton) {
            browseForLocalization();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void loadSettings() {
        super.loadSettings();
        Media media = getContext().getMedia();
        // Selecting through the group leaves exactly one of the two buttons selected.
        buttonGroup.setSelected(media.isOverridePrincipalLanguage() ? overrideButton.getModel() : useDefaultButton.getModel(), true);
        PrincipalLanguage principalLanguage = media.getPrincipalLanguage();
        // The combo holds LanguageRegistry.Language items; for a non-editable combo a value not in
        // the list leaves the selection unchanged.
        languageCombo.setSelectedItem(principalLanguage.getLanguage());
        fileField.setText(principalLanguage.getLocalizationFile(false));
        // Programmatic selection fires no action event, so enablement must be refreshed explicitly
        // after loading.
        updateEnabledState();
    }

    @Override
    public void saveSettings() {
        Media media = getContext().getMedia();
        media.setOverridePrincipalLanguage(overrideButton.isSelected());
        PrincipalLanguage principalLanguage = media.getPrincipalLanguage();
        // Language and file are saved whatever the radio choice, so values entered before
        // switching back to default are kept.
        principalLanguage.setLocalizationFile(fileField.getText());
        // Requires an item to be selected in the combo, because its code is read from that item.
        principalLanguage.setLanguageCode(((LanguageRegistry.Language)languageCombo.getSelectedItem()).getCode());
    }

    @Override
    public String getTitle() {
        return "Principal language";
    }

    @Override
    protected String getSelectionPrompt() {
        return "Override principal language for installer messages";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        useDefaultButton = new JRadioButton("Use project default");
        overrideButton = new JRadioButton("Override principal language settings");
        buttonGroup = new ButtonGroup();
        buttonGroup.add(useDefaultButton);
        buttonGroup.add(overrideButton);

        languageLabel = new JLabel("Principal language:");
        fileLabel = new JLabel("Custom localization file:");
        // The combo items are the registry's Language objects, matching the cast in saveSettings.
        languageCombo = new JComboBox(LanguageRegistry.getInstance().getLanguages());
        fileField = new StyledTextField();
        browseButton = FileButtons.createBrowseButton();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        useDefaultButton.addActionListener(this);
        overrideButton.addActionListener(this);
        browseButton.addActionListener(this);
    }

    @Override
    protected void layoutComponents(GridBagConstraints constraints) {
        // A two-column grid; description and radio buttons span both columns.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 2;
        constraints.weightx = 1;

        addDescription("In this step you can override the default principal language settings for the project.", constraints);

        constraints.gridy++;
        constraints.fill = GridBagConstraints.NONE;
        add(useDefaultButton, constraints);

        constraints.gridy++;
        constraints.insets.top = 0;
        add(overrideButton, constraints);

        constraints.gridy++;
        constraints.insets.top = 3;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        // Labels get extra left indent and 5 pixels right padding; both are subtracted again
        // before the right-hand column, restoring the insets.
        constraints.insets.left += indent;
        constraints.insets.right += 5;
        constraints.gridwidth = 1;
        add(languageLabel, constraints);

        constraints.gridy++;
        add(fileLabel, constraints);

        // Steps back up to the language row to put the combo in column 1 beside its label.
        constraints.gridy--;
        constraints.insets.left -= indent;
        constraints.insets.right -= 5;
        constraints.gridx = 1;
        constraints.weightx = 1;
        add(languageCombo, constraints);

        constraints.gridy++;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The file field and browse button share one cell on the file row.
        add(FileButtons.withButton(indented(fileField), browseButton), constraints);

        // Add an information text that the language can be set externally from the ant task
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.gridwidth = 2;
        // The leading newline adds a blank line of spacing above this note.
        addDescription("\nTo set the language externally, e.g. from the ant task, you can define the variable LANGUAGE_ID with the desired two-letter ISO code.", constraints);
    }

    @Override
    protected int getGridColumns() {
        // Two columns, matching the label and control columns used in layoutComponents.
        return 2;
    }

    private void browseForLocalization() {
        File chosenFile = LanguageListPanel.chooseBundleFile(getProject());
        // When the chooser yields null nothing changes; otherwise both the field and the project's
        // bundle file are updated.
        if (chosenFile != null) {
            fileField.setText(chosenFile.toString());
            getProject().setBundleFile(chosenFile);
        }
    }

    private void updateEnabledState() {
        // All dependent controls follow the override button, so the default option greys them out
        // without clearing them.
        boolean override = overrideButton.isSelected();
        languageCombo.setEnabled(override);
        fileField.setEnabled(override);
        browseButton.setEnabled(override);
        languageLabel.setEnabled(override);
        fileLabel.setEnabled(override);
    }

    @Override
    public void writeReport(PrintWriter writer, Media media) {
        String value;
        // Shows the escaped display name of the language when overriding, otherwise an unchecked
        // mark.
        if (media.isOverridePrincipalLanguage()) {
            value = HtmlEscaper.escape(media.getPrincipalLanguage().getLanguage().getDisplayName());
        } else {
            value = HtmlReportWriter.checkMarkHtml(false);
        }

        HtmlReportWriter.writeKeyValueRows(writer, new String[][]{{"Override principal language", value}});
    }


}
