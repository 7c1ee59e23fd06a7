package com.welneria.framework.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;

/**
 * A menu and toolbar action whose subclass sets name, icons (SMALL_ICON and "largeIcon"),
 * accelerator, description and toolbar text ("toolbarText") with putValue and implements
 * actionPerformed.
 */
public abstract class SimpleAction extends ButtonAction {

    protected SimpleAction() {
    }

    protected SimpleAction(String name) {
        putValue(NAME, name);
    }

    protected SimpleAction(String name, Icon icon) {
        putValue(NAME, name);
        putValue(SMALL_ICON, icon);
    }

    /**
     * Sets the selected state that buttons created from this action show.
     */
    public void setSelected(boolean selected) {
        putValue(SELECTED, Boolean.valueOf(selected));
    }

    /**
     * A check box menu item for this action; its check mark follows the action's "selected" value.
     */
    public JCheckBoxMenuItem createCheckBoxMenuItem() {
        final JCheckBoxMenuItem item = new JCheckBoxMenuItem(this);
        item.setSelected(Boolean.TRUE.equals(getValue(SELECTED)));
        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                if (SELECTED.equals(event.getPropertyName())) {
                    item.setSelected(Boolean.TRUE.equals(event.getNewValue()));
                }
            }
        });
        return item;
    }

    /**
     * A toolbar toggle button for this action; its selection follows the action's "selected" value.
     */
    public JToggleButton createToggleButton(boolean preferLarge) {
        return createToolBarToggleButton(preferLarge);
    }
}
