package com.install4j.config.model;

/**
 * The kind of an installer element.
 */
public enum ScreenType {
    APPLICATION,
    SCREEN,
    ACTION,
    GROUP
}
