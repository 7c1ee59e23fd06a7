package com.install4j.signing;

import com.melmedor.exceptions.BuildException;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

/**
 * Runs a call that returns bytes up to a given number of attempts, retrying only on IOException.
 */
public class RetryPolicy {
    private final String name;
    private final int attempts;
    private final int retryDelay;

    public RetryPolicy(String name, int attempts, int retryDelay) {
        // A blank name is stored as null.
        this.name = name != null && name.trim().length() == 0 ? null : name;
        this.attempts = attempts;
        this.retryDelay = retryDelay;
    }

    public String getName() {
        return name;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    /**
     * The first attempt runs at once, and each retry waits the retry delay in seconds; for example, 3 attempts
     * with a delay of one second make at most 3 calls with 2 seconds of waiting.
     */
    public byte[] execute(Callable<byte[]> callable) throws IOException, BuildException {
        IOException lastException = null;
        for (int i = 0; i < attempts; i++) {
            if (i > 0) {
                LockSupport.parkNanos(TimeUnit.SECONDS.toNanos(retryDelay));
            }
            try {
                return callable.call();
            } catch (BuildException | Error | RuntimeException ef) {
                throw ef;
            } catch (IOException ioException) {
                lastException = ioException;
            } catch (Exception exception) {
                throw new RuntimeException(exception);
            }
        }
        // Once all attempts fail, the IOException from the last attempt is thrown.
        throw lastException;
    }
}
