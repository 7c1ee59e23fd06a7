package com.install4j.api.context;

/**
 * The installer wizard's controls that screens may change.
 */
public interface WizardContext {
}
