package com.install4j.runtime.beans.applications;

/**
 * An application whose executable is placed in the installation: its name and its directory
 * relative to the installation directory.
 */
public interface ApplicationWithPath {
    String getExecutableName();

    String getUsedExecutableDirectory();
}
