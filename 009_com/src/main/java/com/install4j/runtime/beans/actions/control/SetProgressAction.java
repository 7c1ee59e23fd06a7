package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * The "Set the progress bar" action; its properties are the ones its bean info describes.
 */
public class SetProgressAction extends AbstractInstallOrUninstallAction {
    private ProgressChangeType progressChangeType = ProgressChangeType.SET_PERCENT;
    private int percentValue;
    private int timerPeriod;
    private int timerMaxPercentValue;

    public ProgressChangeType getProgressChangeType() {
        return progressChangeType;
    }

    public void setProgressChangeType(ProgressChangeType progressChangeType) {
        this.progressChangeType = progressChangeType;
    }

    public int getPercentValue() {
        return percentValue;
    }

    public void setPercentValue(int percentValue) {
        this.percentValue = percentValue;
    }

    public int getTimerPeriod() {
        return timerPeriod;
    }

    public void setTimerPeriod(int timerPeriod) {
        this.timerPeriod = timerPeriod;
    }

    public int getTimerMaxPercentValue() {
        return timerMaxPercentValue;
    }

    public void setTimerMaxPercentValue(int timerMaxPercentValue) {
        this.timerMaxPercentValue = timerMaxPercentValue;
    }
}
