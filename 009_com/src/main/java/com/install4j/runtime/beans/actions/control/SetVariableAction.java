package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The "Set a variable" action; its properties are the ones its bean info describes.
 */
public class SetVariableAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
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


    /**
     * Sets the installer variable to the value that the script returns; with onlyIfUndefined, a
     * variable that has a value keeps it.
     */
    protected boolean execute(Context context) throws UserCanceledException {
        if (variableName == null || variableName.length() == 0) {
            return false;
        }
        if (onlyIfUndefined && context.getVariable(variableName) != null) {
            return true;
        }
        try {
            context.setVariable(variableName, context.runScript(script, this, new Object[0]));
            return true;
        } catch (UserCanceledException e) {
            throw e;
        } catch (Exception e) {
            return false;
        }
    }
}
