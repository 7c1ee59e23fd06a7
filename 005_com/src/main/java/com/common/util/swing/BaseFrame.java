package com.common.util.swing;

import com.common.gui.components.ApplicationFrame;

import java.awt.Frame;


/**
 * The main window of the application; dialogs of the application are opened over it.
 */
public abstract class BaseFrame extends ApplicationFrame {

    public BaseFrame() {
    }

    public BaseFrame(String title) {
        super(title);
    }

    /**
     * The window restored from being minimized and brought to the front.
     */
    public void bringToFront() {
        if ((getExtendedState() & Frame.ICONIFIED) != 0) {
            setExtendedState(getExtendedState() & ~Frame.ICONIFIED);
        }
        toFront();
    }
}
