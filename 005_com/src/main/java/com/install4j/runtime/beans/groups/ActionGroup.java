package com.install4j.runtime.beans.groups;

import com.install4j.api.beans.ScriptProperty;

/**
 * A group of actions; a failing action can break the group instead of the installation.
 */
public class ActionGroup extends Group {
    private ScriptProperty onErrorBreakGroup = new ScriptProperty();
    private ScriptProperty defaultErrorMessage = new ScriptProperty();

    public ScriptProperty getOnErrorBreakGroup() {
        return onErrorBreakGroup;
    }

    public void setOnErrorBreakGroup(ScriptProperty onErrorBreakGroup) {
        this.onErrorBreakGroup = onErrorBreakGroup;
    }

    public ScriptProperty getDefaultErrorMessage() {
        return defaultErrorMessage;
    }

    public void setDefaultErrorMessage(ScriptProperty defaultErrorMessage) {
        this.defaultErrorMessage = defaultErrorMessage;
    }
}
