package com.install4j.config.model;

/**
 * The kind of an element of the installer tree.
 */
public enum ScreenType {
    APPLICATION,
    SCREEN,
    ACTION,
    GROUP,
    FORM_COMPONENT
}
