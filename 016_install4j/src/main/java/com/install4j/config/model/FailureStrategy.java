package com.install4j.config.model;

/**
 * What the installer does when an action fails.
 */
public enum FailureStrategy {
    CONTINUE("Continue"),
    QUIT("Quit"),
    RETURN_TO_SCREEN("Return to the previous screen");

    private final String description;

    FailureStrategy(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
