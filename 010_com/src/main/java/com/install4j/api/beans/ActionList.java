package com.install4j.api.beans;

import java.io.Serializable;

/**
 * The value of a bean property that runs a list of actions: it refers to the action list of the
 * project by its id.
 */
public class ActionList implements Serializable {
    private final String id;

    public ActionList(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ActionList && ((ActionList)o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
