/*
 * Single-choice list dialog offering every language from the language registry, shown by display
 * name through LanguageCellRenderer. The list is filled once in the constructor, so a reused
 * instance keeps the languages as they were at creation.
 */
package com.install4j.gui.views.language;

import com.core.model.LanguageRegistry;
import com.install4j.gui.MainWindow;
import com.ui.swing.widgets.ListSelectionDialog;

import javax.swing.DefaultListModel;

public class LanguageSelectionDialog extends ListSelectionDialog<LanguageRegistry.Language> {

    private static final int DIALOG_WIDTH = 300;
    private static final int DIALOG_HEIGHT = 400;
    private static final String HELP_ID = "install4j.steps.general.dialogs.languageSelection";
    private static final String TITLE = "Select Language";
    private static final String LIST_LABEL = "Available Languages:";

    public LanguageSelectionDialog(MainWindow installer) {
        super(installer, null, TITLE, LIST_LABEL, DIALOG_WIDTH, DIALOG_HEIGHT);
        DefaultListModel model = getListModel();
        LanguageRegistry.Language[] infos = LanguageRegistry.getInstance().getLanguages();
        for (int i = 0; i < infos.length; i++) {
            LanguageRegistry.Language info = infos[i];
            model.addElement(info);
        }
    }

    protected String getHelpId() {
        return HELP_ID;
    }

    protected void initComponents() {
        super.initComponents();
        // Installed after the base components exist, since the list is created there.
        getList().setCellRenderer(new LanguageCellRenderer());
    }

    protected boolean allowsMultipleSelection() {
        return false;
    }
}
