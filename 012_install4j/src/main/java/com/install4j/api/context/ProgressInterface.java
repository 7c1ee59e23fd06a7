package com.install4j.api.context;

import java.io.File;

/**
 * Receives the progress of a running operation: status and detail lines, percent values and
 * the questions that an operation may have to ask the user.
 */
public interface ProgressInterface {
    void setStatusMessage(String message);

    void setDetailMessage(String message);

    void setPercentCompleted(int percent);

    int getPercentCompleted();

    void setSecondaryPercentCompleted(int percent);

    void setIndeterminateProgress(boolean indeterminate);

    void showFailure(String message);

    int askOverwrite(File file) throws UserCanceledException;

    int askRetry(File file) throws UserCanceledException;

    boolean askContinue(File file) throws UserCanceledException;
}
