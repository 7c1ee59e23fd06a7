package com.install4j.config.beans;

/**
 * A group of screens or actions.
 */
public class ConfigGroup {
}
