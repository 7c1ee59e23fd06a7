package com.install4j.runtime.beans.applications;

/**
 * The execution level that a Windows executable requests.
 */
public enum VistaExecutionLevel {
    AS_INVOKER("As invoker"),
    HIGHEST_AVAILABLE("Highest available"),
    REQUIRE_ADMINISTRATOR("Require administrator");

    private final String description;

    VistaExecutionLevel(String description) {
        this.description = description;
    }

    public String toString() {
        return description;
    }
}
