package com.welneria.framework.gui;

/**
 * Where a project opens; the values are the buttons of the question in order.
 */
public enum WindowChoice {
    NEW_WINDOW("New Window"),
    THIS_WINDOW("This Window"),
    CANCEL("Cancel");

    private final String text;

    WindowChoice(String text) {
        this.text = text;
    }

    /**
     * True for the answer that goes ahead (YES, NEW_WINDOW).
     */
    public boolean isConfirmed() {
        return this == values()[0];
    }

    @Override
    public String toString() {
        return text;
    }
}
