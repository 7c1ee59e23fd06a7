package com.welneria.framework.gui;

import java.awt.Container;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * One radio button for each value of an enum, labelled with the value's text; exactly one is
 * selected, at first the first value.
 */
public class EnumButtonGroup<E extends Enum<E>> {
    private final ButtonGroup buttonGroup = new ButtonGroup();
    private final Map<E, JRadioButton> buttons = new LinkedHashMap<>();

    public EnumButtonGroup(E[] values) {
        for (E value : values) {
            JRadioButton button = new JRadioButton(value.toString(), buttons.isEmpty());
            buttonGroup.add(button);
            buttons.put(value, button);
        }
    }

    public E getSelectedValue() {
        for (Map.Entry<E, JRadioButton> entry : buttons.entrySet()) {
            if (entry.getValue().isSelected()) {
                return entry.getKey();
            }
        }
        return null;
    }

    public void setSelectedValue(E value) {
        JRadioButton button = buttons.get(value);
        if (button != null) {
            button.setSelected(true);
        }
    }

    /**
     * Adds the buttons to the container with the layout constraints for the first, the middle and
     * the last button; of a constraint with a '|', the part before it is the button's.
     */
    public void addTo(Container container, String firstConstraints, String middleConstraints, String lastConstraints) {
        int index = 0;
        for (JRadioButton button : buttons.values()) {
            String constraints = index == 0 ? firstConstraints : index == buttons.size() - 1 ? lastConstraints : middleConstraints;
            container.add(button, constraints.split("\\|", -1)[0]);
            index++;
        }
    }
}
