package com.install4j.exceptions;

/**
 * Thrown when the user cancels a build.
 */
public class BuildCanceledException extends Exception {

    public BuildCanceledException() {
        super("Build was canceled.");
    }
}
