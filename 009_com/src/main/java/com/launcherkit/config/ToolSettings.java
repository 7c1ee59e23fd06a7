package com.launcherkit.config;

import java.io.File;

/**
 * Settings of the tools executables are built with.
 */
public interface ToolSettings {

    /**
     * The directory that holds the executable templates.
     */
    File getToolDir();
}
