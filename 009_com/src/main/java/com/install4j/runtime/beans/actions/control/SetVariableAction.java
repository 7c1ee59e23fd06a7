package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;

/**
 * The "Set a variable" action; its properties are the ones its bean info describes.
 */
public class SetVariableAction extends AbstractInstallOrUninstallAction {
    private ScriptProperty script = new ScriptProperty();
    private String variableName;
    private boolean onlyIfUndefined;

    public ScriptProperty getScript() {
        return script;
    }

    public void setScript(ScriptProperty script) {
        this.script = script;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public boolean isOnlyIfUndefined() {
        return onlyIfUndefined;
    }

    public void setOnlyIfUndefined(boolean onlyIfUndefined) {
        this.onlyIfUndefined = onlyIfUndefined;
    }
}
