/*
 * Enum button group whose buttons are JToggleButton instances. createButton delegates to
 * createToggleButton, which subclasses can override to supply their own toggle button.
 */
package com.welneria.framework.gui;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

public class ToggleButtonGroup<E extends Enum<E>> extends AbstractButtonGroup {

    public ToggleButtonGroup(Enum[] values) {
        super(values);
    }

    @Override
    protected Class<? extends JToggleButton> getButtonClass() {
        return JToggleButton.class;
    }

    protected JToggleButton createToggleButton() {
        return new JToggleButton();
    }

    @Override
    protected AbstractButton createButton() {
        return createToggleButton();
    }
}
