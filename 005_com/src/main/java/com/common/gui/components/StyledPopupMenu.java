package com.common.gui.components;

import javax.swing.JPopupMenu;

/**
 * A context menu; it keeps no separator at its start or end, or next to another separator.
 */
public class StyledPopupMenu extends JPopupMenu {

    public void show(java.awt.Component invoker, int x, int y) {
        removeExtraSeparators();
        super.show(invoker, x, y);
    }

    private void removeExtraSeparators() {
        boolean lastWasSeparator = true;
        for (int i = 0; i < getComponentCount(); i++) {
            boolean separator = getComponent(i) instanceof JPopupMenu.Separator;
            if (separator && lastWasSeparator) {
                remove(i--);
            } else {
                lastWasSeparator = separator;
            }
        }
        if (getComponentCount() > 0 && getComponent(getComponentCount() - 1) instanceof JPopupMenu.Separator) {
            remove(getComponentCount() - 1);
        }
    }
}
