package com.install4j.config.model;

/**
 * How the back button of a screen is shown.
 */
public enum BackButtonMode {
    HIDDEN
}
