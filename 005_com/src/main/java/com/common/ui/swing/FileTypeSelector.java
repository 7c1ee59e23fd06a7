package com.common.ui.swing;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * One radio button for each of the values (labelled with the value's text), of which exactly one
 * is selected; the first value is selected at the start. A hidden value gets no button shown.
 */
public class FileTypeSelector<T> {
    private final Map<T, JRadioButton> buttons = new LinkedHashMap<T, JRadioButton>();
    private final ButtonGroup group = new ButtonGroup();

    public FileTypeSelector(T[] values) {
        for (T value : values) {
            JRadioButton button = new JRadioButton(String.valueOf(value));
            buttons.put(value, button);
            group.add(button);
        }
        if (values.length > 0) {
            buttons.get(values[0]).setSelected(true);
        }
    }

    public JRadioButton getButton(T value) {
        return buttons.get(value);
    }

    /**
     * Adds the buttons (those not hidden) to the container, one after the other.
     */
    public void addTo(Container container) {
        for (JRadioButton button : buttons.values()) {
            if (button.isVisible()) {
                container.add(button);
            }
        }
    }

    public void hideType(T value) {
        JRadioButton button = buttons.get(value);
        if (button != null) {
            button.setVisible(false);
            if (button.isSelected()) {
                for (JRadioButton other : buttons.values()) {
                    if (other.isVisible()) {
                        other.setSelected(true);
                        break;
                    }
                }
            }
        }
    }

    public T getSelectedValue() {
        for (Map.Entry<T, JRadioButton> entry : buttons.entrySet()) {
            if (entry.getValue().isSelected()) {
                return entry.getKey();
            }
        }
        return null;
    }

    public T getSelectedType() {
        return getSelectedValue();
    }

    public void setSelectedValue(T value) {
        JRadioButton button = buttons.get(value);
        if (button != null) {
            button.setSelected(true);
        }
    }

    public void setSelectedType(T value) {
        setSelectedValue(value);
    }

    public boolean isSelected(T value) {
        JRadioButton button = buttons.get(value);
        return button != null && button.isSelected();
    }

    public void addActionListener(ActionListener listener) {
        for (JRadioButton button : buttons.values()) {
            button.addActionListener(listener);
        }
    }

    public void addListener(ActionListener listener) {
        addActionListener(listener);
    }

    /**
     * Whether an event source is one of the buttons.
     */
    public boolean isSource(Object source) {
        return buttons.containsValue(source);
    }

    public boolean isSourceOf(Object source) {
        return isSource(source);
    }
}
