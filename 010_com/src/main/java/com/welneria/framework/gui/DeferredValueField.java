/*
 * A BaseToggle subclass that routes its active check and refresh through ComponentStyles helpers,
 * and whose forward and backward moves return this typed field so calls can be chained.
 */
package com.welneria.framework.gui;

import com.welneria.framework.util.BaseToggle;

public class DeferredValueField<T> extends BaseToggle<T> {
    public DeferredValueField(BaseToggle.ValueProvider<T> provider) {
        super(provider);
    }

    /**
     * Calls super.forward() directly, so the overriding forward() below delegates here without
     * recursing.
     */
    public DeferredValueField<T> stepForward() {
        super.forward();
        return this;
    }

    public DeferredValueField<T> stepBackward() {
        super.backward();
        return this;
    }

    @Override
    protected boolean isActive() {
        return (Boolean)ComponentStyles.callInGuiContext(this::computeActive);
    }

    @Override
    protected void refresh() {
        ComponentStyles.runInGuiContext(() -> super.refresh());
    }

    @Override
    public BaseToggle backward() {
        return stepBackward();
    }

    @Override
    public BaseToggle forward() {
        return stepForward();
    }
}
