package com.shared.ui.actions;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * The action of a button that runs another action and then a follow-up action (e.g. a refresh
 * after a download). Name and icon are the wrapped action's unless others are given; the
 * enabled state follows the wrapped action.
 */
public class ActionButtonFactory extends AbstractAction {

    private final Action action;
    private final Action followUp;

    public ActionButtonFactory(final Action action, String name, Action followUp, Icon icon) {
        super(name != null ? name : (String) action.getValue(NAME), icon != null ? icon : (Icon) action.getValue(SMALL_ICON));
        this.action = action;
        this.followUp = followUp;
        putValue(SHORT_DESCRIPTION, action.getValue(SHORT_DESCRIPTION));
        setEnabled(action.isEnabled());
        action.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if ("enabled".equals(evt.getPropertyName())) {
                    setEnabled(action.isEnabled());
                }
            }
        });
    }

    public void actionPerformed(ActionEvent e) {
        action.actionPerformed(e);
        if (followUp != null) {
            followUp.actionPerformed(e);
        }
    }
}
