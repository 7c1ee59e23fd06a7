package com.install4j.gui.views.installer.propertyeditor;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;

/**
 * Edits the code of a script property; a plain text value stays a text.
 */
public class ScriptCellEditor extends MultilineCellEditor {
    public ScriptCellEditor(InstallerContext2 installerContext) {
        super(installerContext);
    }

    @Override
    protected String getTitle() {
        return "Edit Script";
    }

    @Override
    protected String toText(Object value) {
        if (value instanceof ScriptProperty) {
            return ((ScriptProperty) value).getValue();
        }
        return super.toText(value);
    }

    @Override
    protected Object fromText(String text, Object originalValue) {
        return originalValue instanceof String ? text : new ScriptProperty(text);
    }
}
