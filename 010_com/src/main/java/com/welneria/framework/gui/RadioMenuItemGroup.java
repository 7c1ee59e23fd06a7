/*
 * Enum button group whose buttons are JRadioButtonMenuItem instances made by the overridable
 * createMenuItem.
 */
package com.welneria.framework.gui;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class RadioMenuItemGroup<E extends Enum<E>> extends AbstractButtonGroup {

    public RadioMenuItemGroup(Enum[] values) {
        super(values);
    }

    @Override
    protected Class<? extends JRadioButtonMenuItem> getButtonClass() {
        return JRadioButtonMenuItem.class;
    }

    protected JRadioButtonMenuItem createMenuItem() {
        return new JRadioButtonMenuItem();
    }

    public void addTo(JPopupMenu popupMenu) {
        // Adds the items in the order of the inherited buttons collection. The cast relies on each
        // button having come from createButton, whose result is a JRadioButtonMenuItem.
        for (AbstractButton button : buttons) {
            popupMenu.add((JRadioButtonMenuItem) button);
        }
    }

    @Override
    protected AbstractButton createButton() {
        return createMenuItem();
    }
}
