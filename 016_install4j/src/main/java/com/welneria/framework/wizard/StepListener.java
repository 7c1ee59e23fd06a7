package com.welneria.framework.wizard;

/**
 * Told when a step of a {@link Wizard} has become the current one.
 */
public interface StepListener {

    void stepActivated(String id);
}
