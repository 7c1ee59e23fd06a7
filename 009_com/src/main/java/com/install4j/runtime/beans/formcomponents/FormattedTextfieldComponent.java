package com.install4j.runtime.beans.formcomponents;

/**
 * Base of the formatted text fields (the properties that FormattedTextfieldComponentBeanInfo and the
 * text field bean info above it describe): the columns and whether invalid input is allowed.
 */
public abstract class FormattedTextfieldComponent extends TextComponent {
    private boolean allowsInvalid;
    private int columns;

    public boolean isAllowsInvalid() {
        return allowsInvalid;
    }

    public void setAllowsInvalid(boolean allowsInvalid) {
        this.allowsInvalid = allowsInvalid;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }
}
