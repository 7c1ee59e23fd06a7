package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The "Run script" action; its properties are the ones its bean info describes.
 */
public class RunScriptAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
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


    /**
     * Runs the script; the action fails if the script returns false or throws.
     */
    protected boolean execute(Context context) throws UserCanceledException {
        try {
            return !Boolean.FALSE.equals(context.runScript(script, this, new Object[0]));
        } catch (UserCanceledException e) {
            throw e;
        } catch (Exception e) {
            return false;
        }
    }

    public void rollback(InstallerContext context) {
        if (rollbackScript != null && !rollbackScript.isEmpty()) {
            try {
                context.runScript(rollbackScript, this, new Object[0]);
            } catch (Exception e) {
                context.handleCriticalException(e);
            }
        }
    }

    public boolean isRollbackSupported() {
        return rollbackScript != null && !rollbackScript.isEmpty();
    }
}
