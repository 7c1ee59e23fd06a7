package com.common.util.swing;

import com.common.gui.components.ApplicationDialog;

import java.awt.Window;

/**
 * A modal dialog of the application; other dialogs may be opened over it.
 */
public class BaseDialog2 extends ApplicationDialog {

    public BaseDialog2(Window owner) {
        super(owner);
    }

    public BaseDialog2(Window owner, String title) {
        this(owner);
        setTitle(title);
    }
}
