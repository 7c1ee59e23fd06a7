package com.common.gui.steps;

import com.core.gui.steps.AbstractRedirectionStep;

import java.awt.Component;

/**
 * The redirection step of a launcher wizard (the redirection step of com.core under the name the
 * launcher wizard uses).
 */
public abstract class SimpleStep extends AbstractRedirectionStep {

    protected SimpleStep(Component owner) {
        super(owner);
    }
}
