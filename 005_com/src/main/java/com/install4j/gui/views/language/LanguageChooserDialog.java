/*
 * Single-choice dialog listing every language known to LocalizationRegistry, each shown by name
 * through LanguageCellRenderer. Callers read getSelectedValue after checking isCanceled.
 */
package com.install4j.gui.views.language;

import com.common.model.LocalizationRegistry;
import com.commons.framework.gui.ListSelectionDialog;
import com.install4j.gui.MainWindow;

import javax.swing.DefaultListModel;

public class LanguageChooserDialog extends ListSelectionDialog<LocalizationRegistry.LanguageInfo> {

  private static final int WIDTH = 300;
  private static final int HEIGHT = 400;
  private static final String HELP_KEY = "install4j.steps.general.dialogs.languageSelection";
  private static final String TITLE = "Select Language";
  private static final String LIST_LABEL = "Available Languages:";

  public LanguageChooserDialog(MainWindow context) {
    super(context, null, TITLE, LIST_LABEL, WIDTH, HEIGHT);
    // Filled once at construction, so the list reflects the registry when the dialog is created;
    // AdditionalLanguagesPanel reuses one instance.
    DefaultListModel model = getListModel();
    for (LocalizationRegistry.LanguageInfo language : LocalizationRegistry.getInstance().getLanguages()) {
      model.addElement(language);
    }
  }

  @Override
  protected String getHelpKey() {
    return HELP_KEY;
  }

  @Override
  protected void createComponents() {
    super.createComponents();
    getList().setCellRenderer(new LanguageCellRenderer());
  }

  @Override
  protected boolean isMultiSelect() {
    return false;
  }
}
