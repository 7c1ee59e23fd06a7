package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.Bean;

/**
 * A form component that shows the progress of the actions of its screen: a progress bar and a status line.
 */
public class ProgressComponent implements Bean {
    private boolean statusVisible = true;
    private String initialStatusMessage;

    public boolean isStatusVisible() {
        return statusVisible;
    }

    public void setStatusVisible(boolean statusVisible) {
        this.statusVisible = statusVisible;
    }

    public String getInitialStatusMessage() {
        return initialStatusMessage;
    }

    public void setInitialStatusMessage(String initialStatusMessage) {
        this.initialStatusMessage = initialStatusMessage;
    }

    private boolean hideInitially;
    private boolean detailVisible = true;

    public boolean isHideInitially() {
        return hideInitially;
    }

    public void setHideInitially(boolean hideInitially) {
        this.hideInitially = hideInitially;
    }

    public boolean isDetailVisible() {
        return detailVisible;
    }

    public void setDetailVisible(boolean detailVisible) {
        this.detailVisible = detailVisible;
    }
}
