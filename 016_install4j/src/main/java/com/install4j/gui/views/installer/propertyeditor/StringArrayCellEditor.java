package com.install4j.gui.views.installer.propertyeditor;

import com.install4j.gui.views.installer.beanproperties.InstallerContext2;

/**
 * Edits an array of texts, one line each; empty lines are dropped.
 */
public class StringArrayCellEditor extends MultilineCellEditor {
    public StringArrayCellEditor(InstallerContext2 installerContext) {
        super(installerContext);
    }

    @Override
    protected String getTitle() {
        return "Edit List";
    }

    @Override
    protected String toText(Object value) {
        if (value instanceof String[]) {
            return String.join("\n", (String[]) value);
        }
        return super.toText(value);
    }

    @Override
    protected Object fromText(String text, Object originalValue) {
        java.util.List<String> lines = new java.util.ArrayList<String>();
        for (String line : text.split("\n")) {
            if (line.trim().length() > 0) {
                lines.add(line.trim());
            }
        }
        return lines.toArray(new String[0]);
    }
}
