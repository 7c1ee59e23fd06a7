package com.install4j.runtime.beans.actions.files;

/**
 * A Windows user group that rights are granted to.
 */
public enum WindowsGroup {
    EVERYONE("Everyone"),
    USERS("Users"),
    POWER_USERS("Power users"),
    ADMINISTRATORS("Administrators");

    private final String description;

    WindowsGroup(String description) {
        this.description = description;
    }

    public String toString() {
        return description;
    }
}
