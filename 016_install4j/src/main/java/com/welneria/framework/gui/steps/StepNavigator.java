package com.welneria.framework.gui.steps;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Goes through an ordered list of steps; one of them is selected. Change listeners are told when
 * the selection changes.
 */
public class StepNavigator {

    private final List<StepGroup> groups;
    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();
    private StepGroup selected;

    public StepNavigator(List<StepGroup> groups) {
        this.groups = new ArrayList<StepGroup>(groups);
        this.selected = groups.isEmpty() ? null : groups.get(0);
    }

    public StepGroup getSelected() {
        return selected;
    }

    /**
     * The step before the selected one, null at the first step.
     */
    public StepGroup getPrevious() {
        int index = groups.indexOf(selected);
        return index > 0 ? groups.get(index - 1) : null;
    }

    /**
     * The step after the selected one, null at the last step.
     */
    public StepGroup getNext() {
        int index = groups.indexOf(selected);
        return index >= 0 && index < groups.size() - 1 ? groups.get(index + 1) : null;
    }

    public void select(StepGroup group) {
        if (group != selected && groups.contains(group)) {
            selected = group;
            ChangeEvent event = new ChangeEvent(this);
            for (ChangeListener listener : new ArrayList<ChangeListener>(listeners)) {
                listener.stateChanged(event);
            }
        }
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }
}
