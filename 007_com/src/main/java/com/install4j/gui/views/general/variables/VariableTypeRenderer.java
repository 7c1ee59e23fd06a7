package com.install4j.gui.views.general.variables;

import com.install4j.config.variables.VariableType;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a variable type in the type combo box by its description; other entries by their text.
 */
@SuppressWarnings("serial")
public class VariableTypeRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof VariableType) {
            setText(getDescription((VariableType) value));
        }
        return this;
    }

    static String getDescription(VariableType type) {
        switch (type) {
            case INSTALLER_RUNTIME:
                return "Installer runtime variables";
            case LAUNCHER_RUNTIME:
                return "Launcher runtime variables";
            case COMPILER:
                return "Compiler variables";
            case I18N:
                return "Localization keys";
            default:
                throw new AssertionError(type);
        }
    }
}
