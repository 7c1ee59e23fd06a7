package com.install4j.config;

/**
 * The identifying settings of a project.
 */
public class IdentifiableConfig {
}
