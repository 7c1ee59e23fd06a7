package com.install4j.runtime.beans.screens;

/**
 * A form screen whose form shows the progress of the screen's actions.
 */
public class CustomizableProgressScreen extends FormScreen {
    private boolean cancelEnabled = true;
    private String initialStatusMessage;

    public boolean isCancelEnabled() {
        return cancelEnabled;
    }

    public void setCancelEnabled(boolean cancelEnabled) {
        this.cancelEnabled = cancelEnabled;
    }

    public String getInitialStatusMessage() {
        return initialStatusMessage;
    }

    public void setInitialStatusMessage(String initialStatusMessage) {
        this.initialStatusMessage = initialStatusMessage;
    }
}
