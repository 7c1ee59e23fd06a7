package com.melmedor.common;

/**
 * Base of the checked exceptions whose message is shown to the user.
 */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
