package com.welneria.internal.gui;

/**
 * The buttons of a confirmation dialog.
 */
public enum DialogButton {
    PROCEED("Proceed"),
    CANCEL("Cancel");

    private final String text;

    DialogButton(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
