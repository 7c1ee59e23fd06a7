package com.install4j.config.styles;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of actions that a bean property of type ActionList refers to by id.
 */
public class ActionListConfig implements Serializable {
    private final String id;
    private List<ConfigItem> actionConfigs = new ArrayList<ConfigItem>();

    public ActionListConfig(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public List<ConfigItem> getActionConfigs() {
        return actionConfigs;
    }

    public void setActionConfigs(List<ConfigItem> actionConfigs) {
        this.actionConfigs = actionConfigs;
    }
}
