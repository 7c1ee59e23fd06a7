package com.welrovan.config;

/**
 * The settings of the program in which launcher configurations are made (the IDE's common
 * settings); handed to each LauncherConfig.
 */
public interface ConfigContext {
}
