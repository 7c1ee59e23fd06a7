package com.install4j.config.launcher;

/**
 * A launcher of the project.
 */
public class OptionalFile {
}
