/*
 * Wizard step that chooses whether a media file uses the project's principal language or overrides
 * it with a selected language and a custom localization file. Two radio buttons in one group
 * select the mode, and updateEnabledState enables the language and file controls and their labels
 * only in override mode. onAdded copies the media file's override flag and Language object into
 * the controls, and saveValues copies them back. actionPerformed handles the radio and browse
 * buttons, which addListeners registers. The report shows the overriding language's name, or a
 * formatted false when there is no override.
 */
package com.install4j.gui.views.media.customize;

import com.common.model.LocalizationRegistry;
import com.common.model.project.Language;
import com.common.gui.dialogs.UiFactory;
import com.framework.core.swing.text.DefaultTextField;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.language.AdditionalLanguagesPanel;
import com.install4j.gui.views.media.MediaFileWizard;
import com.install4j.media.MediaFile;
import com.common.util.html.HtmlEscape;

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

public class LanguageOverrideView extends MediaCustomizeStep {
    
    private static final String className = LanguageOverrideView.class.getName();

    private JRadioButton useDefaultButton;
    private JRadioButton overrideButton;
    /**
     * Grouping the radio buttons makes selecting one deselect the other.
     */
    private ButtonGroup buttonGroup;
    private JLabel languageLabel;
    private JLabel customFileLabel;
    private JComboBox languageCombo;
    private JTextField customFileField;
    private JButton browseButton;

    public LanguageOverrideView(MediaFileWizard parent) {
        super(parent, className);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        // Either radio button can change the mode, so both trigger a refresh of the enabled state.
        if (source == useDefaultButton || source == overrideButton) {
            updateEnabledState();
        } else if (source == browseButton) {
            chooseCustomFile();
        } else {
            super.actionPerformed(event);
        }
    }

    @Override
    public void onAdded() {
        super.onAdded();
        MediaFile mediaFile = getWizard().getMediaFile();
        // Selecting through the group's model deselects the other button.
        buttonGroup.setSelected(mediaFile.isOverridePrincipalLanguage() ? overrideButton.getModel() : useDefaultButton.getModel(), true);
        Language l = mediaFile.getLanguageOverride();
        // saveValues casts the combo's selected item to LocalizationRegistry.LanguageEntry, so the
        // item set here has to be of the same type as the registry entries that fill the combo.
        languageCombo.setSelectedItem(l.getLanguage());
        customFileField.setText(l.getCustomLocalizationFile(false));
        // Selecting a ButtonModel programmatically fires no ActionEvent, so the enabled state must
        // be refreshed explicitly after the restore.
        updateEnabledState();
    }

    @Override
    public void saveValues() {
        MediaFile mediaFile = getWizard().getMediaFile();
        // The language and file are saved even in default mode, so the override values are kept
        // when the mode is switched back.
        mediaFile.setOverridePrincipalLanguage(overrideButton.isSelected());
        Language l = mediaFile.getLanguageOverride();
        l.setCustomLocalizationFile(customFileField.getText());
        l.setLanguageId(((LocalizationRegistry.LanguageEntry) languageCombo.getSelectedItem()).getId());
    }

    @Override
    public String getLabel() {
        return "Principal language";
    }

    @Override
    protected String getDescription() {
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
        customFileLabel = new JLabel("Custom localization file:");
        // The combo lists all languages from the registry; its entries are the LanguageEntry
        // objects that saveValues reads the id from.
        languageCombo = new JComboBox<>(LocalizationRegistry.getInstance().getLanguages());
        customFileField = new DefaultTextField();
        browseButton = UiFactory.createBrowseButton();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        useDefaultButton.addActionListener(this);
        overrideButton.addActionListener(this);
        browseButton.addActionListener(this);
    }

    @Override
    protected void layoutComponents(GridBagConstraints gridBagConstraints) {
        // gridwidth 2 lets the description and radio buttons span both grid columns declared by
        // getGridColumns.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1.0;
        addDescription("In this step you can override the default principal language settings for the project.", gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        add(useDefaultButton, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.top = 0;
        add(overrideButton, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.top = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0.0;
        // Indent and right margin apply only to the label column and are removed again once both
        // labels have been added.
        gridBagConstraints.insets.left += indent;
        gridBagConstraints.insets.right += 5;
        gridBagConstraints.gridwidth = 1;
        add(languageLabel, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(customFileLabel, gridBagConstraints);
        // Steps back to the first label row so that the combo lands in column 1 next to the
        // language label.
        gridBagConstraints.gridy--;
        gridBagConstraints.insets.left -= indent;
        gridBagConstraints.insets.right -= 5;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1.0;
        add(languageCombo, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The file field is combined with its browse button, and the pair stretches across column
        // 1.
        add(UiFactory.createComponentWithButton(wrapWithBrowse(customFileField), browseButton), gridBagConstraints);
        gridBagConstraints.gridy++;
        // Returns to column 0 and spans both columns for the trailing note.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridwidth = 2;
        addDescription("\nTo set the language externally, e.g. from the ant task, you can define the variable LANGUAGE_ID with the desired two-letter ISO code.", gridBagConstraints);
    }

    @Override
    protected int getGridColumns() {
        return 2;
    }

    private void chooseCustomFile() {
        File chosen = AdditionalLanguagesPanel.chooseResourceBundle(getProject());
        // A null result, as when the chooser is cancelled, leaves both the field and the media
        // file unchanged.
        if (chosen != null) {
            // For java.io.File, toString returns the same string as getPath, so the field and the
            // media file receive the same path.
            customFileField.setText(chosen.toString());
            // The chosen file is also recorded on the media file, not only in this field.
            getWizard().getMediaFile().getLanguageOverride().setCustomLocalizationFile(chosen.getPath());
        }
    }

    private void updateEnabledState() {
        // Override mode is the only state in which the language and file controls can be edited.
        boolean enabled = overrideButton.isSelected();
        languageCombo.setEnabled(enabled);
        customFileField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
        languageLabel.setEnabled(enabled);
        customFileLabel.setEnabled(enabled);
    }

    @Override
    public void writeDetails(PrintWriter exportWriter, MediaFile exportMediaFile) {
        String language;
        // Reads the exported media file's own settings, not the current state of the controls.
        if (exportMediaFile.isOverridePrincipalLanguage()) {
            language = HtmlEscape.escape(exportMediaFile.getLanguageOverride().getLanguage().getName());
        } else {
            language = HtmlReportExporter.formatBoolean(false);
        }
        HtmlReportExporter.writeKeyValueArray(exportWriter, new String[][] {
            {"Override principal language", language}
        });
    }
}
