package com.install4j.gui.views.language;

import com.base.gui.swing.table.ColumnDefinition;
import com.swingkit.core.gui.table.ColumnSettings;
import com.install4j.gui.views.common.FileChooserTreeEditor;

/**
 * Constant order is column order. AdditionalLanguagesPanel pins the selection to index 1, so
 * CUSTOM_LOCALIZATION_FILE must stay second.
 */
public enum LanguageColumn implements ColumnDefinition {

  LANGUAGE_NAME(new ColumnSettings().name("Language").width(100).type(String.class)),
  /**
   * FILE_CONTEXT must match the context under which AdditionalLanguagesPanel registers its file
   * editor.
   */
  CUSTOM_LOCALIZATION_FILE(new ColumnSettings().name("Custom localization file").width(400).type(String.class).editorContext(FileChooserTreeEditor.FILE_CONTEXT).editable(true));

  private ColumnSettings column;

  private LanguageColumn(ColumnSettings column) {
    this.column = column;
  }

  public ColumnSettings getColumn() {
    return column;
  }
}
