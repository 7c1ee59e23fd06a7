package com.welrovan.errors;

import com.common.errors.ProcessingException;

/**
 * A build failed. An exception whose cause was already shown to the user is marked as reported,
 * so that only a short line follows.
 */
public class InstallException extends ProcessingException {
    private boolean reported;

    public InstallException(String message) {
        super(message);
    }

    public InstallException(String message, Throwable cause) {
        super(message, cause);
    }

    public InstallException(Throwable cause) {
        super(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
    }

    /**
     * Used after the reason was logged already.
     */
    public InstallException(boolean reported) {
        super("");
        this.reported = reported;
    }

    public boolean isReported() {
        return reported;
    }
}
