package com.common.gui.components;

/**
 * A top-level frame of the application that owns its dialogs. It places itself as the program's
 * other main windows do (getInitialBounds, getDefaultWidth/Height).
 */
public abstract class ApplicationFrame extends com.welneria.framework.gui.BaseFrame {

    public ApplicationFrame() {
    }

    public ApplicationFrame(String title) {
        setTitle(title);
    }
}
