package com.install4j.exceptions;

/**
 * Thrown when the user cancels a build.
 */
public class BuildCanceledException {
}
