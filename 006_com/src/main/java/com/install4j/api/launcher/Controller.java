package com.install4j.api.launcher;

/**
 * Talks to the launcher that started the application, e.g. to show status messages on its
 * splash screen.
 */
public class Controller {

    public static class ConnectionException extends Exception {
        public ConnectionException(String message) {
            super(message);
        }
    }

    private Controller() {
    }

    /**
     * Shows a status message on the launcher's splash screen. The Unix launcher
     * (com.install4j.runtime.launcher.UnixLauncher) shows none, so there is no connection to
     * send it over.
     */
    public static void writeMessage(String message) throws ConnectionException {
        throw new ConnectionException("no launcher splash screen to show: " + message);
    }
}
