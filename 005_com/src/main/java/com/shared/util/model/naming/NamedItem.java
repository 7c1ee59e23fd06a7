package com.shared.util.model.naming;

/**
 * An item that is known by its name and holds a text value, such as a variable.
 */
public interface NamedItem {

    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);
}
