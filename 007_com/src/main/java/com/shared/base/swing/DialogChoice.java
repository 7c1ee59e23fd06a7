package com.shared.base.swing;

/**
 * The buttons of a question dialog, of which the user chooses one.
 */
public enum DialogChoice {
    YES("Yes"),
    NO("No"),
    CANCEL("Cancel");

    private final String label;

    private DialogChoice(String label) {
        this.label = label;
    }

    /**
     * The text of the button.
     */
    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
