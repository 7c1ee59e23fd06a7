/*
 * Shows each list element, which must be a LanguageRegistry.Language, by its display name through
 * the base list renderer.
 */
package com.install4j.gui.views.language;

import com.core.model.LanguageRegistry;

import java.awt.Component;

import javax.swing.JList;

public class LanguageCellRenderer extends com.ui.swing.widgets.renderer.BaseListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object o, int i, boolean isSelected, boolean hasFocus) {
        super.getListCellRendererComponent(list, ((LanguageRegistry.Language)o).getDisplayName(), i, isSelected, hasFocus);
        return this;
    }
}
