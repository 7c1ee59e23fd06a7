package com.install4j.gui.views.installer.actions;

import com.install4j.api.actions.Action;
import com.install4j.beans.ActionEntry;
import com.install4j.gui.views.installer.beans.SequencePanel;

/**
 * Looks up the action classes that screens name as associated actions.
 */
public class ActionUtil {

    private ActionUtil() {
    }

    /**
     * A class that is found but is no Action makes asSubclass throw ClassCastException.
     */
    public static Class<? extends Action> loadActionClass(String className) throws ClassNotFoundException {
        return Class.forName(className).asSubclass(Action.class);
    }

    /**
     * The project's action of the given class in the mode of the list, or null.
     */
    public static ActionEntry getActionBean(SequencePanel<?> context, Class<? extends Action> actionClass) {
        if (actionClass == null) {
            return null;
        }
        return context.getProjectConfig().getAction(actionClass, context.getActionType());
    }
}
