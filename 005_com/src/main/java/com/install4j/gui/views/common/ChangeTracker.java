package com.install4j.gui.views.common;

/**
 * Collects whether any setting changed between the start and the end of its tracking: each
 * tracked setter reports its old and new value.
 */
public class ChangeTracker {

    private boolean changed;

    public void valueSet(Object oldValue, Object newValue) {
        if (oldValue == null ? newValue != null : !oldValue.equals(newValue)) {
            changed = true;
        }
    }

    public boolean isChanged() {
        return changed;
    }
}
