/*
 * Defines the 400 by 400 preferences dialog. Its addPages keeps the base pages and adds the
 * Appearance and Miscellaneous panels, each given this dialog so getDialog can build section
 * panels and own message boxes.
 */
package com.install4j.gui.preferences;

import com.shared.common.ui.BaseDialog;
import com.install4j.gui.MainFrame;

public class PreferencesDialog extends BaseDialog {
    /**
     * BaseDialog uses this name to find where the dialog's own preferences are stored.
     */
    private static final String PREFERENCES_FILE_NAME = "install4j.preferences";

    private static final int WIDTH = 400;
    private static final int HEIGHT = 400;

    public PreferencesDialog(MainFrame parent) {
        super(parent);
        initComponents();
    }

    @Override
    protected int getPreferredWidth() {
        return WIDTH;
    }

    @Override
    protected int getPreferredHeight() {
        return HEIGHT;
    }

    @Override
    protected String getPreferencesFileName() {
        return PREFERENCES_FILE_NAME;
    }

    @Override
    protected String getDialogTitle() {
        return "Preferences";
    }

    @Override
    protected void addPages() {
        // The base pages are added first, so the two pages here come after them.
        super.addPages();

        addPage("Appearance", new LookAndFeelPanel(this));
        addPage("Miscellaneous", new MiscPreferencesPanel(this));
    }

}
