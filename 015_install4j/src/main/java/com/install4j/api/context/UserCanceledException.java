package com.install4j.api.context;

/**
 * Thrown when the user cancels an operation, e.g. a prompt or a running build.
 */
public class UserCanceledException extends Exception {
    public UserCanceledException() {
    }

    public UserCanceledException(String message) {
        super(message);
    }
}
