package com.install4j.config.applications;

/**
 * An entry of an installer application.
 */
public class ApplicationEntry {
}
