package com.install4j.gui.views.installer.delegates;

/**
 * The kind of bean a bean editor delegate edits.
 */
public enum ScreenBeanType {
    SCREEN,
    ACTION,
    FORM_COMPONENT
}
