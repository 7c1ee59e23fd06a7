package com.common.gui.steps;

import com.core.gui.steps.AbstractVmTypeStep;

import java.awt.Component;

/**
 * The preferred VM step of a launcher wizard (the VM type step of com.core under the name the
 * launcher wizard uses).
 */
public abstract class BaseVmStep extends AbstractVmTypeStep {

    protected BaseVmStep(Component owner) {
        super(owner);
    }
}
