package com.install4j.config.model;

/**
 * How a wizard index changes.
 */
public enum WizardIndexChangeType {
    NEW,
    STEP
}
