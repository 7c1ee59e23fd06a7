package com.util.common.app;

/**
 * Handles the processes the application starts, such as the installers of a test build.
 */
public interface ProcessHandler {
}
