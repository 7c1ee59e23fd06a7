/*
 * Form step for the installer languages: a principal language from LocalizationRegistry, an
 * optional custom localization file, additional languages in an AdditionalLanguagesPanel, and a
 * flag to skip the language dialog. onActivated loads the project's LanguageSet into the widgets
 * and onShow writes them back. The step is itself the ActionListener for the browse button, the
 * language combo and the checkbox. The skip checkbox is enabled only while the
 * additional-languages table is not empty, and this is recomputed on activation and on each
 * refresh.
 */
package com.install4j.gui.views.general;

import com.common.model.LocalizationRegistry;
import com.common.model.project.Language;
import com.common.model.project.LanguageSet;
import com.common.gui.dialogs.UiFactory;
import com.framework.core.swing.MessageArea;
import com.framework.core.swing.text.DefaultTextField;
import com.install4j.gui.views.BaseFormPanel;
import com.install4j.gui.views.GeneralStepPanel;
import com.install4j.gui.views.common.RevertingKeyAdapter;
import com.install4j.gui.views.language.AdditionalLanguagesPanel;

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
import javax.swing.JTextField;

public class LanguagesStep extends BaseFormPanel implements ActionListener {
    private static final String LANGUAGES_KEY = "install4j.steps.general.languages";

    /**
     * The items are the LocalizationRegistry language list; onShow casts the selection to
     * LocalizationRegistry.LanguageItem.
     */
    private javax.swing.JComboBox languageCombo;
    /**
     * True while onActivated sets the combo, so the ActionEvent fired by setSelectedItem does not
     * trigger a refresh.
     */
    private boolean updatingLanguage = false;

    private JTextField customLocalizationField;
    private JButton browseButton;

    private MessageArea customLocalizationNote;
    private MessageArea additionalLanguagesNote;

    private AdditionalLanguagesPanel additionalLanguagesPanel;

    private JCheckBox skipDialogCheckBox;

    public LanguagesStep(GeneralStepPanel generalStep) {
        super(generalStep);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == browseButton) {
            onBrowseClicked();
        } else if (source == languageCombo && !updatingLanguage || source == skipDialogCheckBox) {
            refresh();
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
    public void onActivated(boolean ignoreSilentMode) {
        super.onActivated(ignoreSilentMode);

        LanguageSet languageSet = getMainWindow().getProject().getApplicationInfo().getLanguageSet();
        Language language = languageSet.getLanguage();

        // The flag is set before the selection and cleared after it, because the combo fires its
        // action event during setSelectedItem.
        updatingLanguage = true;
        languageCombo.setSelectedItem(language.getPrincipalLanguage());
        updatingLanguage = false;

        customLocalizationField.setText(language.getCustomLocalizationPath(false));

        additionalLanguagesPanel.loadLanguages();

        skipDialogCheckBox.setSelected(languageSet.isSkipLanguageDialog());
        // The enabled state must follow loadLanguages, because it depends on the table that call
        // fills.
        updateSkipDialogState();
    }

    @Override
    public void onShow() {
        super.onShow();

        LanguageSet languageSet = getMainWindow().getProject().getApplicationInfo().getLanguageSet();
        Language language = languageSet.getLanguage();

        language.setCustomLocalizationPath(customLocalizationField.getText());
        // The selected LanguageItem's language becomes the principal language.
        language.setPrincipalLanguage(((LocalizationRegistry.LanguageItem)languageCombo.getSelectedItem()).getLanguage());

        // The additional languages are synced through the panel, after the principal language has
        // been stored.
        additionalLanguagesPanel.syncLanguageConfigs();

        languageSet.setSkipLanguageDialog(skipDialogCheckBox.isSelected());
    }

    @Override
    protected String getHeader() {
        return LANGUAGES_KEY;
    }

    @Override
    public void refresh() {
        // The base refresh runs first, then the checkbox's enabled state is recomputed from the
        // current table.
        super.refresh();
        updateSkipDialogState();
    }

    @Override
    protected void preInit() {
        super.preInit();

        languageCombo = new JComboBox<>(LocalizationRegistry.getInstance().getLanguages());
        customLocalizationField = new DefaultTextField();

        browseButton = UiFactory.createButton();

        customLocalizationNote = new MessageArea();
        customLocalizationNote.setText("With a custom localization, you can localize your own messages in actions and screens. Also, you can override the default messages in the $INSTALL4J_HOME/resource/messages directory.");

        additionalLanguagesNote = new MessageArea();
        additionalLanguagesNote.setText("If you define additional languages, the installer will ask the user to choose a language with the default selection set according to the system locale.");

        additionalLanguagesPanel = new AdditionalLanguagesPanel(this);

        skipDialogCheckBox = new JCheckBox("Skip language selection dialog if auto-detected locale matches a supported language");
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();

        // Column 0 holds the labels for rows 0 and 1, and column 1 holds the combo, the file field
        // and its note. From row 3 on, the components span both columns.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;

        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);

        gridBagConstraints.gridy = 0;
        add(new JLabel("Principal language:"), gridBagConstraints);

        gridBagConstraints.gridy = 1;
        add(new JLabel("Custom localization file:"), gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1;

        // Column 1 components get no right inset; this stays in effect for every later add.
        gridBagConstraints.insets.right = 0;
        gridBagConstraints.gridy = 0;
        add(languageCombo, gridBagConstraints);

        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridy = 1;
        // The text field and the browse button are combined into one component by UiFactory.
        add(UiFactory.createFieldWithButton(createField(customLocalizationField), browseButton), gridBagConstraints);
        gridBagConstraints.gridy = 2;
        add(customLocalizationNote, gridBagConstraints);


        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        gridBagConstraints.gridwidth = 2;
        // Extra top space separates the additional-languages section; it is undone right after the
        // label is added.
        gridBagConstraints.insets.top += 5;
        add(new JLabel("Choose additional languages for the installer:"), gridBagConstraints);

        gridBagConstraints.insets.top -= 5;
        gridBagConstraints.gridy++;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(additionalLanguagesPanel, gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets.top += 7;
        add(additionalLanguagesNote, gridBagConstraints);

        gridBagConstraints.insets.top -= 7;
        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        // The checkbox is indented by checkBoxWidth on the left, and the inset is restored right
        // after.
        gridBagConstraints.insets.left += checkBoxWidth;
        add(skipDialogCheckBox, gridBagConstraints);
        gridBagConstraints.insets.left -= checkBoxWidth;
        gridBagConstraints.gridy++;
    }

    @Override
    protected void postInit() {
        super.postInit();

        // The combo listener is added in postInit, after onActivated's guarded selection logic is
        // in place; real user changes then reach actionPerformed.
        browseButton.addActionListener(this);
        languageCombo.addActionListener(this);

        FocusListener focusListener = createFocusListener();
        customLocalizationField.addFocusListener(focusListener);
        customLocalizationField.addKeyListener(new RevertingKeyAdapter(getMainWindow()) {
            @Override
            public String getSavedValue() {
                return getApplicationInfo().getLanguageSet().getLanguage().getCustomLocalizationPath(false);
            }
        });

        skipDialogCheckBox.addActionListener(this);
    }

    private void onBrowseClicked() {
        // The file chooser comes from the additional-languages panel; a null result, such as a
        // cancel, leaves everything unchanged.
        File file = additionalLanguagesPanel.chooseFile(null);
        if (file != null) {
            customLocalizationField.setText(file.toString());
            getStep().getMainWindow().setProjectFile(file);

            // onShow writes all of the step's values to the model at once, not only the new path.
            onShow();
        }
    }

    private void updateSkipDialogState() {
        // The selected state is kept while the checkbox is disabled; only whether it can be
        // changed depends on the table being non-empty.
        skipDialogCheckBox.setEnabled(!additionalLanguagesPanel.isTableEmpty());
    }
}
