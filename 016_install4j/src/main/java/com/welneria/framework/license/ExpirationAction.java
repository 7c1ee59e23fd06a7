package com.welneria.framework.license;

/**
 * What the user chose in the {@link ExpirationDialog}.
 */
public enum ExpirationAction {
    PURCHASE("Purchase"),
    REQUEST_NEW_KEY("Request New Evaluation Key"),
    ENTER_KEY("Enter License Key"),
    EXIT("Exit");

    private final String text;

    ExpirationAction(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
