package com.install4j.gui.views.common;

import com.install4j.gui.MainFrame;

import java.awt.Component;
import java.awt.Window;

/**
 * A view or dialog that edits properties of the project of one main window.
 */
public interface PropertyAware {

    /**
     * The main window this component sits in, following parents and window owners; null if it
     * sits in none.
     */
    default MainFrame getContext() {
        Component component = (Component) this;
        while (component != null && !(component instanceof MainFrame)) {
            component = component instanceof Window ? ((Window) component).getOwner() : component.getParent();
        }
        return (MainFrame) component;
    }

    default MainFrame getFrame() {
        return getContext();
    }
}
