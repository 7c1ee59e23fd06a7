package com.install4j.gui.views.installer.propertyeditor;

import com.install4j.gui.views.installer.beanproperties.InstallerContext2;

/**
 * Edits the name of a variable: a reference typed as "${name}" is stored as its plain name.
 */
public class VariableNameCellEditor extends StringCellEditor {
    public VariableNameCellEditor(InstallerContext2 installerContext) {
        super(String.class, installerContext, false, true);
    }

    @Override
    public Object getCellEditorValue() {
        Object value = super.getCellEditorValue();
        if (value instanceof String) {
            String name = (String) value;
            if (name.startsWith("${") && name.endsWith("}")) {
                int colon = name.indexOf(':');
                return name.substring(colon > 0 && colon < name.length() - 1 ? colon + 1 : 2, name.length() - 1);
            }
        }
        return value;
    }
}
