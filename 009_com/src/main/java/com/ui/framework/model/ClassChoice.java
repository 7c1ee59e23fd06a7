package com.ui.framework.model;

/**
 * The class a user picked in a class chooser.
 */
public class ClassChoice {

    private final String selectedClassName;

    public ClassChoice(String selectedClassName) {
        this.selectedClassName = selectedClassName;
    }

    public String getSelectedClassName() {
        return selectedClassName;
    }

    public String toString() {
        return selectedClassName;
    }
}
