package com.install4j.api.context;

import java.io.File;

/**
 * Progress interface without a user: messages go nowhere, failures go to stderr and every
 * question gets the answer that lets the operation go on.
 */
public class DefaultUnattendedProgressInterface implements ProgressInterface {
    private int percentCompleted;

    public void setStatusMessage(String message) {
    }

    public void setDetailMessage(String message) {
    }

    public void setPercentCompleted(int percent) {
        percentCompleted = percent;
    }

    public int getPercentCompleted() {
        return percentCompleted;
    }

    public void setSecondaryPercentCompleted(int percent) {
    }

    public void setIndeterminateProgress(boolean indeterminate) {
    }

    public void showFailure(String message) {
        System.err.println(message);
    }

    public int askOverwrite(File file) {
        return 0;
    }

    public int askRetry(File file) {
        return 0;
    }

    public boolean askContinue(File file) {
        return true;
    }
}
