package com.common.config;

import com.common.errors.ProcessingException;

/**
 * A compiler variable could not be replaced: it is unknown, recursive or not available here.
 */
public class VariableException extends ProcessingException {

    public VariableException(String message) {
        super(message);
    }
}
