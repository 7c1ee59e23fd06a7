package com.install4j.api.beans;

/**
 * The source of a script or expression that a bean property holds; the installer compiles and runs it.
 */
public class ScriptProperty {
    private String value;

    public ScriptProperty() {
        this("");
    }

    public ScriptProperty(String value) {
        this.value = value == null ? "" : value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    public boolean isEmpty() {
        return value.trim().length() == 0;
    }

    public boolean equals(Object o) {
        return o instanceof ScriptProperty && ((ScriptProperty)o).value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }
}
