/*
 * Two confirmation choices, each with a display label that toString returns; isDiscard tests for
 * DISCARD.
 */
package com.welneria.framework.gui;

public enum ConfirmAction {
    DISCARD("Discard"),
    CANCEL("Cancel");

    private String label;

    ConfirmAction(String label) {
        this.label = label;
    }

    public boolean isDiscard() {
        return this == DISCARD;
    }

    public String toString() {
        return label;
    }
}
