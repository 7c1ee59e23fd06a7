package com.install4j.gui.views.general.variables;

import com.install4j.InstallerEnvironment;
import com.install4j.config.variables.VariableType;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Shows a variable in the selection list by its name, with an icon for its type.
 */
@SuppressWarnings("serial")
public class VariableChoiceRenderer extends DefaultListCellRenderer {
    private static final Icon runtimeIcon = InstallerEnvironment.loadIcon("variable_runtime_16.png");
    private static final Icon systemIcon = InstallerEnvironment.loadIcon("variable_system_16.png");
    private static final Icon userIcon = InstallerEnvironment.loadIcon("variable_user_16.png");

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof VariableChoice) {
            VariableChoice choice = (VariableChoice) value;
            setText(choice.getName());
            setToolTipText(choice.getInsertText());
            setIcon(choice.getType() == VariableType.COMPILER ? userIcon : choice.getType() == VariableType.I18N ? systemIcon : runtimeIcon);
        }
        return this;
    }
}
