package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The "Set the progress bar" action; its properties are the ones its bean info describes.
 */
public class SetProgressAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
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


    /**
     * Sets or raises the percentage of the progress bar, or starts a timer that raises it by one
     * percent every timer period (milliseconds) up to the maximum value.
     */
    protected boolean execute(Context context) throws UserCanceledException {
        final ProgressInterface progress = context.getProgressInterface();
        if (progress == null) {
            return true;
        }
        if (progressChangeType == ProgressChangeType.SET_PERCENT) {
            progress.setPercentCompleted(percentValue);
        } else if (progressChangeType == ProgressChangeType.ADD_PERCENT) {
            progress.setPercentCompleted(Math.min(100, progress.getPercentCompleted() + percentValue));
        } else if (progressChangeType == ProgressChangeType.SET_TIMER && timerPeriod > 0) {
            final Timer timer = new Timer("progress timer", true);
            timer.schedule(new TimerTask() {
                public void run() {
                    int percent = progress.getPercentCompleted();
                    if (percent >= timerMaxPercentValue) {
                        timer.cancel();
                    } else {
                        progress.setPercentCompleted(percent + 1);
                    }
                }
            }, timerPeriod, timerPeriod);
        }
        return true;
    }
}
