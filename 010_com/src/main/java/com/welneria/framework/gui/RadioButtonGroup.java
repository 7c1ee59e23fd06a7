/*
 * Enum button group that uses JRadioButton as its button type. createButton delegates to
 * createRadioButton, which subclasses can override, and the typed getters cast the inherited
 * buttons.
 */
package com.welneria.framework.gui;

import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;

public class RadioButtonGroup<E extends Enum<E>> extends AbstractButtonGroup {

    public RadioButtonGroup(Enum[] values) {
        super(values);
    }

    @Override
    protected Class<? extends JRadioButton> getButtonClass() {
        return JRadioButton.class;
    }

    public Collection<JRadioButton> getButtons() {
        return getAllButtons();
    }

    public JRadioButton getButton(E value) {
        return (JRadioButton) getButtonFor(value);
    }

    protected JRadioButton createRadioButton() {
        return new JRadioButton();
    }

    @Override
    protected AbstractButton createButton() {
        return createRadioButton();
    }
}
