/*
 * Column specs for the languages table. Declaration order sets column indices, so
 * CUSTOM_LOCALIZATION_FILE is column 1, which AdditionalLanguagesPanel keeps selected. Only that
 * column is editable, and it uses the file chooser editor context.
 */
package com.install4j.gui.views.language;

import com.commons.framework.gui.table.ColumnDescriptor;
import com.commons.framework.gui.table.ColumnSpec;
import com.install4j.gui.views.common.FileChooserTreeEditor;

public enum LanguageColumn implements ColumnDescriptor {

  LANGUAGE_NAME(new ColumnSpec().name("Language").width(100).type(String.class)),
  CUSTOM_LOCALIZATION_FILE(new ColumnSpec().name("Custom localization file").width(400).type(String.class).editorContext(FileChooserTreeEditor.FILE_CONTEXT).editable(true));

  private ColumnSpec column;

  private LanguageColumn(ColumnSpec column) {
    this.column = column;
  }

  public ColumnSpec getColumn() {
    return column;
  }
}
