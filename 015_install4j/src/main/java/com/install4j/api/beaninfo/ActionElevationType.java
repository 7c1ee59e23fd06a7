package com.install4j.api.beaninfo;

/**
 * The privileges with which an action runs by default. The id names the matching elevation type
 * of the action's configuration.
 */
public enum ActionElevationType {
    NONE("none"),
    ELEVATE_TO_ADMIN("elevate"),
    ELEVATE_TO_MAXIMUM("elevate"),
    INHERIT("inherit");

    private final String id;

    ActionElevationType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
