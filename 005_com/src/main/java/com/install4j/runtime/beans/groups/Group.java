package com.install4j.runtime.beans.groups;

import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Base of the groups of screens and actions: a condition decides whether the group runs, a loop expression whether it runs again.
 */
public abstract class Group implements Bean, SystemLoaded {
    private ScriptProperty conditionExpression = new ScriptProperty();
    private ScriptProperty loopExpression = new ScriptProperty();

    public ScriptProperty getConditionExpression() {
        return conditionExpression;
    }

    public void setConditionExpression(ScriptProperty conditionExpression) {
        this.conditionExpression = conditionExpression;
    }

    public ScriptProperty getLoopExpression() {
        return loopExpression;
    }

    public void setLoopExpression(ScriptProperty loopExpression) {
        this.loopExpression = loopExpression;
    }
}
