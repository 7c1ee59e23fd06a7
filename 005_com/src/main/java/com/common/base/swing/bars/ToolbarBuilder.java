package com.common.base.swing.bars;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Lays out tool bar components in numbered groups, horizontally or (vertical) in a column.
 * Groups are shown in the order of their numbers.
 */
public class ToolbarBuilder {
    private final boolean vertical;
    private final Map<Integer, List<Object>> groups = new TreeMap<Integer, List<Object>>();

    public ToolbarBuilder(boolean vertical) {
        this.vertical = vertical;
    }

    private List<Object> entries(Integer group) {
        List<Object> list = groups.get(group);
        if (list == null) {
            list = new ArrayList<Object>();
            groups.put(group, list);
        }
        return list;
    }

    public void add(JComponent component, Integer group) {
        entries(group).add(component);
    }

    public void addAction(Action action, Integer group) {
        JButton button = new JButton(action);
        if (button.getIcon() != null) {
            button.setText(null);
        }
        add(button, group);
    }

    public void addSeparator(Integer group) {
        entries(group).add(new JSeparator(vertical ? SwingConstants.HORIZONTAL : SwingConstants.VERTICAL));
    }

    /**
     * A label that shows the group's number, for a group that has a title.
     */
    public void addGroupLabel(Integer group) {
        entries(group).add(new JLabel());
    }

    public Box build() {
        Box box = vertical ? Box.createVerticalBox() : Box.createHorizontalBox();
        for (List<Object> list : groups.values()) {
            for (Object entry : list) {
                Component component = (Component)entry;
                if (component instanceof AbstractButton) {
                    ((AbstractButton)component).setFocusable(false);
                }
                box.add(component);
            }
        }
        box.add(vertical ? Box.createVerticalGlue() : Box.createHorizontalGlue());
        return box;
    }

    public void addComponent(JComponent component, Integer group) {
        add(component, group);
    }
}
