package com.core.util;

import com.common.util.InstallerException;

/**
 * A project setting that makes the build impossible (a missing message file, a bean class that
 * cannot be created). It ends the build like any other installer error.
 */
public class BuildException extends InstallerException {

    public BuildException(String message) {
        super(message);
    }
}
