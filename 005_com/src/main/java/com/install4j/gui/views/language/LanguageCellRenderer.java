/*
 * Renders each list entry by its language name; every value in the list must be a
 * LocalizationRegistry.LanguageInfo or the cast fails.
 */
package com.install4j.gui.views.language;

import com.common.model.LocalizationRegistry;
import com.commons.framework.gui.list.BasicListCellRenderer;

import java.awt.Component;

import javax.swing.JList;

public class LanguageCellRenderer extends BasicListCellRenderer {

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    super.getListCellRendererComponent(list, ((LocalizationRegistry.LanguageInfo)value).getName(), index, isSelected, cellHasFocus);
    return this;
  }
}
