package com.install4j.runtime.installer.helper.versionspecific;

/**
 * The version-specific helper for Java runtimes without the newer process API: no timeouts.
 */
public class NoHelper {

    /**
     * Waits until the process ends and returns its exit value; the timeout is not supported here.
     */
    public int waitFor(Process process, int timeoutSeconds, boolean forciblyStop) throws InterruptedException {
        return process.waitFor();
    }
}
