package com.welneria.framework.gui;

/**
 * Answer of a yes/no question; the values are the buttons in order.
 */
public enum YesNoOption {
    YES("Yes"),
    NO("No");

    private final String text;

    YesNoOption(String text) {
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
