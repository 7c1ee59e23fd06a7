package com.install4j.api.beaninfo;

/**
 * What the installer does when an action fails.
 */
public enum FailureStrategy {
    CONTINUE("Continue"),
    RETURN_TO_SCREEN("Return to parent screen"),
    QUIT("Quit");

    private final String description;

    FailureStrategy(String description) {
        this.description = description;
    }

    public String toString() {
        return description;
    }
}
