package com.welneria.framework.util;

/**
 * A mutable int, for results handed out of anonymous classes.
 */
public class IntHolder {
    private int value;

    public IntHolder() {
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        this.value = value;
    }
}
