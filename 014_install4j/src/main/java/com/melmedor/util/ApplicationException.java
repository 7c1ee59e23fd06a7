package com.melmedor.util;

import com.melmedor.common.BaseException;

/**
 * An error in the application's own setup, e.g. a component that is not registered.
 */
public class ApplicationException extends BaseException {
    public ApplicationException(String message) {
        super(message);
    }
}
