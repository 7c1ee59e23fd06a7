package com.ui.widgets;

/**
 * The button a user chose in a confirmation dialog.
 */
public enum DialogResult {

    YES("Yes"), NO("No"), CANCEL("Cancel"), OK("OK");

    private final String label;

    DialogResult(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String toString() {
        return label;
    }
}
