package com.install4j.config.model;

/**
 * How a screen changes the wizard index shown beside the screens: not at all, by starting a new
 * index or by moving to the next step of the current one.
 */
public enum WizardIndexChangeType {
    NONE,
    NEW,
    STEP
}
