package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;

/**
 * The "Run script" action; its properties are the ones its bean info describes.
 */
public class RunScriptAction extends AbstractInstallOrUninstallAction {
    private ScriptProperty script = new ScriptProperty();
    private ScriptProperty rollbackScript = new ScriptProperty();

    public ScriptProperty getScript() {
        return script;
    }

    public void setScript(ScriptProperty script) {
        this.script = script;
    }

    public ScriptProperty getRollbackScript() {
        return rollbackScript;
    }

    public void setRollbackScript(ScriptProperty rollbackScript) {
        this.rollbackScript = rollbackScript;
    }
}
