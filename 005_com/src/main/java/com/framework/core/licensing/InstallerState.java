package com.framework.core.licensing;

/**
 * The licence state of the running program, and what it does when it changes.
 */
public class InstallerState {

    /**
     * Called when the contact to the licence server is lost.
     */
    public interface Handler {
        void handle();
    }

    private InstallerState() {
    }
}
