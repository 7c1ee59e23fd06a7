package com.install4j.api;

/**
 * The installation screen's progress display that install actions report to.
 */
public interface ProgressInterface {
    void setStatusMessage(String message);

    void setPercentCompleted(int percent);
}
