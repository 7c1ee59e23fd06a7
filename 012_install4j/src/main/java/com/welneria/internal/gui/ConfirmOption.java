package com.welneria.internal.gui;

/**
 * The answers of a dialog that asks whether to go on.
 */
public enum ConfirmOption {
    PROCEED("Proceed", true),
    CANCEL("Cancel", false);

    private final String text;
    private final boolean proceed;

    ConfirmOption(String text, boolean proceed) {
        this.text = text;
        this.proceed = proceed;
    }

    public boolean toBoolean() {
        return proceed;
    }

    public String toString() {
        return text;
    }
}
