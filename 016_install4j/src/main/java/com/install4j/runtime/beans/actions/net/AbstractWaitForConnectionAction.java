package com.install4j.runtime.beans.actions.net;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Base of the actions that wait until a connection can be made; the timeout is in seconds.
 */
public abstract class AbstractWaitForConnectionAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private int timeout = 60;
    private boolean indeterminateProgress = true;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isIndeterminateProgress() {
        return indeterminateProgress;
    }

    public void setIndeterminateProgress(boolean indeterminateProgress) {
        this.indeterminateProgress = indeterminateProgress;
    }
}
