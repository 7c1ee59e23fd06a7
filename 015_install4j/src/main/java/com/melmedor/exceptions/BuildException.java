package com.melmedor.exceptions;

/**
 * A build step failed. The message is shown to the user.
 */
public class BuildException extends Exception {
    public BuildException(String message) {
        super(message);
    }

    public BuildException(String message, Throwable cause) {
        super(message, cause);
    }

    public BuildException(Throwable cause) {
        super(cause);
    }

    private boolean messageOnly;

    /**
     * @param messageOnly true when the failure has been reported already (or the user canceled):
     *                    then only "Build failed." is shown, without causes or stack trace
     */
    public BuildException(boolean messageOnly) {
        this.messageOnly = messageOnly;
    }

    public boolean isMessageOnly() {
        return messageOnly;
    }
}
