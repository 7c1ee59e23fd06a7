package com.melmedor.components;

import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.AbstractStepView;
import com.welneria.internal.gui.EnablementBinder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * One radio button for each value of an enum, showing the value of the configuration and writing
 * it back, undoably. The buttons are labelled with the values' toString.
 */
public class BoundRadioButtons<E> {
    private final Map<E, JRadioButton> buttons = new LinkedHashMap<>();
    private final ButtonGroup group = new ButtonGroup();
    private Supplier<E> getter;
    private Consumer<E> setter;
    private boolean updating;

    public BoundRadioButtons(E[] values, AbstractStepView view, Install4JFrame frame) {
        for (E value : values) {
            JRadioButton button = new JRadioButton(value.toString());
            Labels.setLabel(value.toString(), button);
            button.addItemListener(e -> {
                if (!updating && setter != null && button.isSelected() && getter.get() != value) {
                    view.getUndoManager().addValueEdit(ResolvingGetter.ofPrimitive(getter), setter, () -> value, this::show, view, button, Labels.getLabel(button));
                    setter.accept(value);
                }
            });
            group.add(button);
            buttons.put(value, button);
        }
    }

    public void bind(Supplier<E> getter, Consumer<E> setter) {
        this.getter = getter;
        this.setter = setter;
        show(getter.get());
    }

    private void show(E value) {
        updating = true;
        if (value == null) {
            group.clearSelection();
        } else {
            buttons.get(value).setSelected(true);
        }
        updating = false;
    }

    public JRadioButton getButton(E value) {
        return buttons.get(value);
    }

    public boolean isSelected(E value) {
        return buttons.get(value).isSelected();
    }

    /**
     * The buttons are enabled only while the toggle is selected.
     */
    public void setEnablingToggle(AbstractButton toggle) {
        for (JRadioButton button : buttons.values()) {
            EnablementBinder.bindEnabled(button, toggle);
        }
    }
}
