package com.welneria.framework.gui;

/**
 * Answer of a yes/no/cancel question; the values are the buttons in order.
 */
public enum YesNoCancelOption {
    YES("Yes"),
    NO("No"),
    CANCEL("Cancel");

    private final String text;

    YesNoCancelOption(String text) {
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
