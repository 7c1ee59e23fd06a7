package com.install4j.config.a;

/**
 * Whether a form component takes part in the layout of its form.
 */
public enum LayoutMode {
    INCLUDE, EXCLUDE
}
