package com.install4j.config.styles;

import java.util.ArrayList;
import java.util.List;

/**
 * The action lists of a project document.
 */
public class ActionListsConfig {
    private final List<ActionListConfig> actionLists = new ArrayList<ActionListConfig>();

    /**
     * The action list with the given id, or null.
     */
    public ActionListConfig getActionList(String id) {
        for (ActionListConfig actionList : actionLists) {
            if (actionList.getId().equals(id)) {
                return actionList;
            }
        }
        return null;
    }

    public void addActionList(ActionListConfig actionList) {
        actionLists.add(actionList);
    }
}
