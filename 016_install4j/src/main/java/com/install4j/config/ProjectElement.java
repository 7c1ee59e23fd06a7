package com.install4j.config;

/**
 * An element of the project that a launcher is built from.
 */
public interface ProjectElement {
}
