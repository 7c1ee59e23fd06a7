package com.install4j.runtime.beans.actions.net;

/**
 * Base of the HTTP actions that download something.
 */
public abstract class DownloadAction extends AbstractHttpRequestAction {
    private boolean showError = true;

    public boolean isShowError() {
        return showError;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }
}
