package com.common.util;

/**
 * A build step that can not go on; the message tells the user why.
 */
public class InstallerException extends Exception {
    private final boolean reported;

    public InstallerException(String message) {
        super(message);
        reported = false;
    }

    /**
     * The reason was already written to the build log (reported), so no message goes with it.
     */
    public InstallerException(boolean reported) {
        super("the build failed");
        this.reported = reported;
    }

    public boolean isReported() {
        return reported;
    }

    public InstallerException(String message, Throwable cause) {
        super(message, cause);
        reported = false;
    }

    public InstallerException(Throwable cause) {
        super(cause.getMessage(), cause);
        reported = false;
    }
}
