package com.core.model;

/**
 * The settings a launcher runs with, as the launcher's copy of the application settings.
 */
public interface LauncherRuntime {

    /**
     * The path of the launcher's executable in the installation.
     */
    void setExecutablePath(String executablePath);
}
