package com.ui.swing.widgets;

/**
 * The option a user chose in a confirmation dialog.
 */
public enum DialogOption {

    YES("Yes"), NO("No"), CANCEL("Cancel");

    private final String label;

    DialogOption(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
