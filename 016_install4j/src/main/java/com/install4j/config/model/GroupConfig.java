package com.install4j.config.model;

/**
 * A group of screens or actions.
 */
public class GroupConfig {
}
