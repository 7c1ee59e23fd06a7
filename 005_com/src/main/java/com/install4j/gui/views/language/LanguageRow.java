/*
 * Adapts one Language to a table row: the name column shows the display name, and the file column
 * reads and writes the custom localization file, notifying the panel on real changes.
 */
package com.install4j.gui.views.language;

import com.common.model.project.Language;
import com.commons.framework.gui.table.TableRow;

public class LanguageRow extends TableRow<LanguageColumn> {

  private Language languageConfig;
  private AdditionalLanguagesPanel panel;

  public LanguageRow(Language languageConfig, AdditionalLanguagesPanel panel) {
    this.languageConfig = languageConfig;
    this.panel = panel;
  }

  public Language getLanguageConfig() {
    return languageConfig;
  }

  @Override
  protected Object getValueAt(LanguageColumn column) {
    switch (column) {
      case LANGUAGE_NAME : return languageConfig.getLanguageInfo().getDisplayName();
      case CUSTOM_LOCALIZATION_FILE : return languageConfig.getCustomLocalizationFile(false);
      default : throw new RuntimeException(column.toString());
    }
  }

  @Override
  protected void setValueAt(Object value, LanguageColumn column) {
    switch (column) {
      case CUSTOM_LOCALIZATION_FILE:
        // Setting the same path again does nothing, so dataChanged fires only on an actual change.
        if (!languageConfig.getCustomLocalizationFile(false).equals(value)) {
          languageConfig.setCustomLocalizationFile((String) value);
          panel.dataChanged();
        }
        break;
      // Only the file column is editable, so any other column arriving here is treated as an
      // error.
      default : throw new RuntimeException(column.toString());
    }

  }

  @Override
  protected Class<LanguageColumn> getColumnClass() {
    return LanguageColumn.class;
  }
}
