package com.install4j.api.beaninfo;

/**
 * What the installer does when an action fails; the id is the number stored in the project file.
 */
public enum FailureStrategy {
    CONTINUE("Continue", 1),
    QUIT("Quit", 2),
    ASK_USER("Ask user", 3);

    private final String description;
    private final int id;

    FailureStrategy(String description, int id) {
        this.description = description;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String toString() {
        return description;
    }
}
