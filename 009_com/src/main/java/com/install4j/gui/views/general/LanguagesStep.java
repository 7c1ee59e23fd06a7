/*
 * Edits the installer's language settings: the principal language, an optional custom localization
 * file, the list of additional languages and whether the language selection dialog may be skipped.
 * The step is its own ActionListener for the browse button, the language combo box and the skip
 * checkbox, and it passes itself to the language list panel. Changes from the combo box and the
 * checkbox go through onChanged, which also re-evaluates whether the skip checkbox is enabled.
 * loadValues guards the combo box with a flag so that its own selection change is not counted as a
 * user edit.
 */
package com.install4j.gui.views.general;

import com.core.model.LanguageRegistry;
import com.core.model.installer.InstallerSettings;
import com.core.model.installer.LanguageSettings;
import com.core.gui.form.FieldFactory;
import com.install4j.gui.views.AbstractStep;
import com.install4j.gui.views.StepContext;
import com.install4j.gui.views.common.TextFieldRevertAdapter;
import com.install4j.gui.views.language.LanguageListPanel;
import com.ui.widgets.swing.HintTextArea;
import com.ui.widgets.swing.text.InputField;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LanguagesStep extends AbstractStep implements ActionListener {
    private static final String languagesStepKey = "install4j.steps.general.languages";

    private JComboBox principalLanguageBox;
    /**
     * True only while loadValues sets the combo selection; actionPerformed ignores combo events
     * during that window.
     */
    private boolean ignoreSelectionEvents = false;
    private JTextField localizationFileField;
    private JButton browseButton;
    private HintTextArea customLocalizationHint;
    private HintTextArea additionalLanguagesHint;
    private LanguageListPanel languageListPanel;
    private JCheckBox skipLanguageDialogBox;

    public LanguagesStep(StepContext stepContext) {
        super(stepContext);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Events are told apart by source identity, because this one listener is registered on
        // three components.
        if (source == browseButton) {
            chooseLocalizationFile();
        } else if (source == principalLanguageBox) {
            if (!ignoreSelectionEvents) onChanged();
        } else if (source == skipLanguageDialogBox) {
            onChanged();
        }
    }

    @Override
    public String getTitle() {
        return "Languages";
    }

    @Override
    public String getDescription() {
        return "In this step, you can specify the languages that the generated installers should support. Your installers can have a fixed language or they can be multi-language installers.";
    }

    @Override
    public void loadValues(boolean fromDisk) {
        super.loadValues(fromDisk);
        InstallerSettings is = getContext().getProject().getSettings().getInstallerSettings();
        LanguageSettings ls = is.getLanguageSettings();
        // Setting the selection in code can fire an ActionEvent on the combo box; with the flag
        // set, actionPerformed drops it instead of calling onChanged. The flag must be cleared
        // right after, or real user selections would be ignored too.
        this.ignoreSelectionEvents = true;
        principalLanguageBox.setSelectedItem(ls.getPrincipalLanguage());
        this.ignoreSelectionEvents = false;

        localizationFileField.setText(ls.getCustomLocalizationFile(false));
        // The list panel is reset before updateSkipLanguageDialogBox runs, so the checkbox's
        // enabled state reflects the freshly loaded languages.
        languageListPanel.reset();

        skipLanguageDialogBox.setSelected(is.isSkipLanguageDialog());
        updateSkipLanguageDialogBox();
    }

    @Override
    public void saveValues() {
        super.saveValues();
        InstallerSettings is = getContext().getProject().getSettings().getInstallerSettings();
        LanguageSettings ls = is.getLanguageSettings();
        // The localization path is stored exactly as entered, without trimming.
        ls.setCustomLocalizationFile(localizationFileField.getText());
        // The combo holds LanguageRegistry.Language items from createComponents, and only the
        // selected item's language id is stored.
        ls.setPrincipalLanguage(((LanguageRegistry.Language)principalLanguageBox.getSelectedItem()).getLanguageId());
        languageListPanel.commitEdit();
        is.setSkipLanguageDialog(skipLanguageDialogBox.isSelected());
    }

    @Override
    public void reset() {
        super.reset();
        languageListPanel.clearRows();
    }


    @Override
    protected String getStepKey() {
        return languagesStepKey;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // Runs after the superclass handling, so the skip checkbox's enabled state is recomputed
        // on every change that reaches this step.
        updateSkipLanguageDialogBox();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // The combo box is filled once with the registry's language items, and loadValues picks
        // one of them through setSelectedItem.
        principalLanguageBox = new JComboBox(LanguageRegistry.getInstance().getLanguageItems());
        localizationFileField = new InputField();
        browseButton = FieldFactory.createBrowseButton();
        customLocalizationHint = new HintTextArea();
        customLocalizationHint.setText("With a custom localization, you can localize your own messages in actions and screens. Also, you can override the default messages in the $INSTALL4J_HOME/resource/messages directory.");
        additionalLanguagesHint = new HintTextArea();
        additionalLanguagesHint.setText("If you define additional languages, the installer will ask the user to choose a language with the default selection set according to the system locale.");
        languageListPanel = new LanguageListPanel(this);
        skipLanguageDialogBox = new JCheckBox("Skip language selection dialog if auto-detected locale matches a supported language");
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(3, 3, 3, 3);
        constraints.gridy = 0;
        add(new JLabel("Principal language:"), constraints);
        constraints.gridy++;
        add(new JLabel("Custom localization file:"), constraints);

        // Column 1 takes the spare width; its right inset is set to 0 and stays 0 for every later
        // component.
        constraints.gridx++;
        constraints.weightx = 1;
        constraints.insets.right = 0;
        constraints.gridy = 0;
        add(principalLanguageBox, constraints);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridy++;
        JPanel localizationFilePanel = FieldFactory.createFieldRow(wrap(localizationFileField), browseButton);
        add(localizationFilePanel, constraints);
        constraints.gridy++;
        add(customLocalizationHint, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        // From here on, each row spans both columns.
        constraints.gridwidth = 2;
        constraints.insets.top += 5;
        add(new JLabel("Choose additional languages for the installer:"), constraints);
        constraints.insets.top -= 5;
        constraints.gridy++;

        // The language list is the only row with vertical weight, so it takes all spare height.
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(languageListPanel, constraints);
        constraints.gridy++;

        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.top += 7;
        add(additionalLanguagesHint, constraints);
        constraints.insets.top -= 7;

        constraints.gridy++;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.NONE;
        // The checkbox is shifted right by the inherited checkboxIndent, and the inset is restored
        // right after the add.
        constraints.insets.left += checkboxIndent;
        add(skipLanguageDialogBox, constraints);
        constraints.insets.left -= checkboxIndent;
        constraints.gridy++;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        browseButton.addActionListener(this);
        principalLanguageBox.addActionListener(this);
        FocusListener focusListener = createFocusListener();
        localizationFileField.addFocusListener(focusListener);
        localizationFileField.addKeyListener(new TextFieldRevertAdapter(getContext()) {
            @Override
            public String getOriginalText() {
                return LanguagesStep.this.getSettings().getInstallerSettings().getLanguageSettings().getCustomLocalizationFile(false);
            }
        });
        skipLanguageDialogBox.addActionListener(this);
    }

    private void chooseLocalizationFile() {
        // The file dialog comes from the language list panel's browse method. A null result leaves
        // both the field and the settings untouched.
        File f = languageListPanel.browse(null);
        if (f != null) {
            localizationFileField.setText(f.toString());
            getEditor().getLocalizationEditor().setLocalizationFile(f);
            // Saving at once writes the new path, along with the rest of this step's values, into
            // the settings.
            saveValues();
        }

    }

    private void updateSkipLanguageDialogBox() {
        // The box is disabled while the language list reports no languages; its selected state is
        // left as it is.
        skipLanguageDialogBox.setEnabled(!languageListPanel.hasNoLanguages());
    }
}
