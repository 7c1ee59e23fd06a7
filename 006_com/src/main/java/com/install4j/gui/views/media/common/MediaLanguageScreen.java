/*
 * Wizard page that picks the language of an installer's messages. The combo lists every language
 * from LanguageManager. The stored language id is turned into a LanguageInfo, falling back to the
 * default language, both to preselect the combo and to name the language in the HTML export.
 * saveConfig writes the selected entry's code back to the media set.
 */
package com.install4j.gui.views.media.common;

import com.welneria.framework.html.HTMLExporter;
import com.install4j.config.LanguageManager;
import com.install4j.mediaset.InstallerMediaSetBase;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;

import java.awt.GridBagConstraints;
import java.io.PrintWriter;

import javax.swing.JComboBox;

public class MediaLanguageScreen extends MediaScreen {
    private static final String NAME = MediaLanguageScreen.class.getName();
    private static final String HELP_ID_ENDING = "language";
    private static final String MEDIA_LANGUAGE_TEXT = "The messages in the installer can be localized. Note that the target system must be able to display the character set used by the language.\n\n" +
            "To set the language externally, e.g. from the ant task, you can define the variable LANGUAGE_ID with the desired two-letter ISO code.\n\n" +
            "Please choose a language for the installer: ";

    private JComboBox cmbLanguages;

    public MediaLanguageScreen(MediaWizard mediaWizard) {
        super(mediaWizard, NAME);
        initScreen();
    }

    public void initConfig() {
        super.initConfig();
        LanguageManager.LanguageInfo languageInfo = getLanguage((InstallerMediaSetBase)getMediaWizard().getMediaSetConfig());
        // Preselecting this way only works if the LanguageInfo from getLanguage matches a combo
        // entry, and both come from the same LanguageManager instance.
        cmbLanguages.setSelectedItem(languageInfo);
    }

    /**
     * Stores the language's code rather than its LanguageInfo object, so getLanguage can map it
     * back on the next initConfig.
     */
    public void saveConfig() {
        ((InstallerMediaSetBase)getMediaWizard().getMediaSetConfig()).setLanguageId(((LanguageManager.LanguageInfo)cmbLanguages.getSelectedItem()).getCode());
    }

    public String getIndexDescription() {
        return "Language";
    }

    protected String getTitle() {
        return "Choose language for installer messages";
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    protected void setupControls() {
        super.setupControls();
        // Built once when controls are set up, so the combo shows the languages LanguageManager
        // knows at that moment.
        cmbLanguages = new JComboBox(LanguageManager.getInstance().getLanguages());
    }

    protected void addScreenContent(GridBagConstraints gbc) {
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        addDisplayTextArea(MEDIA_LANGUAGE_TEXT, gbc);

        gbc.gridy++;
        gbc.fill = GridBagConstraints.NONE;
        add(cmbLanguages, gbc);
        gbc.gridy++;
    }

    /**
     * Example: a stored id the manager does not recognise makes getLanguage return null here, and
     * the default language is used instead, both in the combo and in the export.
     */
    private LanguageManager.LanguageInfo getLanguage(InstallerMediaSetBase mediaSetConfig) {
        String language = mediaSetConfig.getLanguageId(false);
        LanguageManager languageManager = LanguageManager.getInstance();
        LanguageManager.LanguageInfo languageInfo = languageManager.getLanguage(language);
        if (languageInfo == null) {
            languageInfo = languageManager.getDefaultLanguage();
        }
        return languageInfo;
    }

    /**
     * The export takes the language from the media set passed in, not from the combo, and
     * HTML-escapes its display name.
     */
    public void addHTMLForExport(PrintWriter pw, InstallerMediaSetBase mediaSetConfig) {
        ProjectExporter.addNameValueTable(pw, new String[][] {
                {"Installer language", HTMLExporter.escapeForHTML(getLanguage(mediaSetConfig).getName())},
        });
    }
}
