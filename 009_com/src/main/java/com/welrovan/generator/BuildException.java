package com.welrovan.generator;

import com.welrovan.errors.InstallException;

/**
 * Building an executable, a script or a launcher configuration failed.
 */
public class BuildException extends InstallException {

    public BuildException(String message) {
        super(message);
    }

    public BuildException(String message, Throwable cause) {
        super(message, cause);
    }

    public BuildException(Throwable cause) {
        super(cause);
    }
}
