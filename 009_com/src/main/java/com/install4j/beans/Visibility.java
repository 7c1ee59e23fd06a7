/*
 * Lists three visibility choices, each with a label that toString returns and a numeric code that
 * getCode returns as a string; for example, SAFE gives "2". getValues returns all three.
 */
package com.install4j.beans;

import com.support.shared.util.CodedEnum;

public enum Visibility implements CodedEnum<Visibility> {
    VISIBLE("Always visible", 1), SAFE("Safe back button", 2), HIDDEN("Always hidden", 3);

    private String label;
    private int code;

    private Visibility(final String label, final int code) {
        this.label = label;
        this.code = code;
    }

    @Override
    public String toString() {
        return this.label;
    }

    @Override
    public String getCode() {
        return String.valueOf(this.code);
    }

    @Override
    public Visibility[] getValues() {
        return values();
    }
}
