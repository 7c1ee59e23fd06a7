/*
 * Waits for a process up to a timeout using Process.waitFor(long, TimeUnit), and can kill the
 * process when time runs out; a timeout of zero or less falls back to NoHelper.
 */
package com.install4j.runtime.installer.helper.versionspecific;

import java.util.concurrent.TimeUnit;

public class Java8Helper extends NoHelper {

    @Override
    public int waitFor(Process process, int timeoutSeconds, boolean forciblyStop) throws InterruptedException {
        if (timeoutSeconds > 0) {
            if (process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
                return process.exitValue();
            } else {
                if (forciblyStop) {
                    // Kills the process without waiting for it to exit before the timeout code is
                    // returned.
                    process.destroyForcibly();
                }
                // exit code reported when the process did not finish in time
                return -10000;
            }
        } else {
            return super.waitFor(process, timeoutSeconds, forciblyStop);
        }
    }
}
