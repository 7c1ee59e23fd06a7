package com.ui.swing.widgets;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

/**
 * Popup menu that hides separators with nothing visible on one side before it is shown.
 */
public class CustomPopupMenu extends JPopupMenu {

    public void show(Component invoker, int x, int y) {
        boolean previousVisible = false;
        Component lastSeparator = null;
        for (Component component : getComponents()) {
            if (component instanceof JPopupMenu.Separator) {
                component.setVisible(previousVisible);
                if (previousVisible) {
                    lastSeparator = component;
                }
                previousVisible = false;
            } else if (component.isVisible()) {
                previousVisible = true;
                lastSeparator = null;
            }
        }
        if (lastSeparator != null) {
            lastSeparator.setVisible(false);
        }
        super.show(invoker, x, y);
    }

    public boolean hasVisibleItems() {
        for (MenuElement element : getSubElements()) {
            if (element.getComponent().isVisible()) {
                return true;
            }
        }
        return false;
    }
}
