package com.shared.util.model.naming;

/**
 * An item that is known by its name.
 */
public interface NamedItem {

    String getName();
}
