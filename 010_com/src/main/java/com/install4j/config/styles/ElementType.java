package com.install4j.config.styles;

/**
 * The kind of an element of the installer configuration, named in messages and property
 * descriptions.
 */
public enum ElementType {
    SCREEN("screen"),
    ACTION("action"),
    GROUP("group");

    private final String label;

    ElementType(String label) {
        this.label = label;
    }

    /**
     * @param capitalized true for the start of a sentence, e.g. "Action"; false for "action"
     */
    public String getLabel(boolean capitalized) {
        return capitalized ? Character.toUpperCase(label.charAt(0)) + label.substring(1) : label;
    }
}
