package com.install4j.config.model;

/**
 * What happens when an action fails.
 */
public enum FailureStrategy {
    CONTINUE,
    RETURN_TO_SCREEN
}
