package com.install4j.gui.views.installer.propertyeditor;

import com.install4j.gui.views.installer.beanproperties.InstallerContext2;
import com.jidesoft.grid.TextFieldCellEditor;

/**
 * Edits a text property in its cell. With installer variables allowed, "${" starts a variable
 * reference; trimming removes white space at both ends of the value.
 */
public class StringCellEditor extends TextFieldCellEditor {
    private final InstallerContext2 installerContext;
    private final boolean installerVariables;
    private final boolean trim;

    public StringCellEditor(InstallerContext2 installerContext) {
        this(String.class, installerContext, true, false);
    }

    public StringCellEditor(Class type, InstallerContext2 installerContext, boolean installerVariables, boolean trim) {
        super(type);
        this.installerContext = installerContext;
        this.installerVariables = installerVariables;
        this.trim = trim;
    }

    public InstallerContext2 getInstallerContext() {
        return installerContext;
    }

    public boolean isInstallerVariables() {
        return installerVariables;
    }

    @Override
    public Object getCellEditorValue() {
        Object value = super.getCellEditorValue();
        if (trim && value instanceof String) {
            return ((String) value).trim();
        }
        return value;
    }
}
