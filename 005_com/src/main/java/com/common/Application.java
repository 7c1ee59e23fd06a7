package com.common;

/**
 * The running application as its settings see it.
 */
public interface Application {

    /**
     * Whether the application was started for a test run, in which settings are not saved.
     */
    boolean isTestRun();
}
