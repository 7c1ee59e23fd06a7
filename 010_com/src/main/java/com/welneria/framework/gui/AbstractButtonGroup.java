package com.welneria.framework.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * One button for each constant of an enum, of which one is selected at a time. Subclasses make
 * the buttons (radio buttons, toggle buttons, menu items).
 */
public abstract class AbstractButtonGroup {
    private final Enum[] values;
    private final ButtonGroup buttonGroup = new ButtonGroup();
    private final JPanel component = new JPanel();
    private String gapConstraint = "gapright unrel";
    protected final List<AbstractButton> buttons = new ArrayList<AbstractButton>();

    protected AbstractButtonGroup(Enum[] values) {
        this.values = values;
        for (Enum value : values) {
            AbstractButton button = createButton();
            button.setText(value.toString());
            button.setName(value.name());
            buttonGroup.add(button);
            buttons.add(button);
        }
        if (!buttons.isEmpty()) {
            buttons.get(0).setSelected(true);
        }
    }

    protected abstract Class<? extends AbstractButton> getButtonClass();

    protected abstract AbstractButton createButton();

    protected <B extends AbstractButton> Collection<B> getAllButtons() {
        return (Collection<B>)buttons;
    }

    protected AbstractButton getButtonFor(Enum value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return buttons.get(i);
            }
        }
        return null;
    }

    public Enum getSelectedValue() {
        for (int i = 0; i < values.length; i++) {
            if (buttons.get(i).isSelected()) {
                return values[i];
            }
        }
        return null;
    }

    public void setSelectedValue(Enum value) {
        AbstractButton button = getButtonFor(value);
        if (button != null) {
            button.setSelected(true);
        }
    }

    /**
     * The component that stands for the group, e.g. for its name.
     */
    public JComponent getComponent() {
        return component;
    }

    /**
     * The MigLayout constraint that separates the buttons when they are added.
     */
    public void setGapConstraint(String gapConstraint) {
        this.gapConstraint = gapConstraint;
    }

    /**
     * Adds the buttons to the container: the first one with the first constraint, the last one
     * with the last constraint, each one with the gap constraint. Null constraints are left out.
     */
    public void addTo(JPanel container, String firstConstraint, String middleConstraint, String lastConstraint) {
        for (int i = 0; i < buttons.size(); i++) {
            StringBuilder constraint = new StringBuilder(gapConstraint);
            String extra = i == 0 ? firstConstraint : i == buttons.size() - 1 ? lastConstraint : middleConstraint;
            if (extra != null && !extra.isEmpty()) {
                if (constraint.length() > 0) {
                    constraint.append(", ");
                }
                constraint.append(extra);
            }
            container.add(buttons.get(i), constraint.toString());
        }
    }
}
