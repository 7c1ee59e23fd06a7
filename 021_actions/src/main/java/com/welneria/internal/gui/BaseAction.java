package com.welneria.internal.gui;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Base of the program's menu and toolbar actions: a Swing action whose subclasses set name, icon,
 * accelerator and description with putValue and implement actionPerformed.
 */
public abstract class BaseAction extends AbstractAction {

    protected BaseAction() {
    }

    protected BaseAction(String name) {
        super(name);
    }

    protected BaseAction(String name, Icon icon) {
        super(name, icon);
    }
}
