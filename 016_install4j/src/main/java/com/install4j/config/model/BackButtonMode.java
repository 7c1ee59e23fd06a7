package com.install4j.config.model;

/**
 * How the back button is shown on a screen.
 */
public enum BackButtonMode {
    SHOW,
    HIDDEN
}
