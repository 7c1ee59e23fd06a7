package com.support.shared.model.variables;

/**
 * An entry with a name and a value, such as a compiler variable.
 */
public interface ValueEntry {

    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);
}
