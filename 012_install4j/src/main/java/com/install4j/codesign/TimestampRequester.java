/*
 * Requests a timestamp by handing each configured server URL in turn to a caller-supplied
 * SignatureGenerator, repeating the whole list for up to retryCount rounds. Only IOExceptions move
 * on to the next URL or round; any other failure ends the request at once.
 */
package com.install4j.codesign;

import com.install4j.signing.SigningException;
import com.install4j.build.BuildLogger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

public class TimestampRequester {

    @FunctionalInterface
    public interface SignatureGenerator {
        byte[] generateSignature(String timestampUrl) throws Exception;
    }

    private final String timestampUrls;
    private final int retryCount;
    final private int retryDelay;

    public TimestampRequester(String counterSignUrl, BuildLogger logger, int retryDelay) {
        // The retry count comes from logger.getInt under the key counterSignRetry, with 10 passed
        // alongside.
        this(counterSignUrl, logger.getInt("counterSignRetry", 10), retryDelay);
    }

    public TimestampRequester(String counterSignUrl, int retryCount, int retryDelay) {
        // a blank URL is treated as no URL
        this.timestampUrls = counterSignUrl != null && counterSignUrl.trim().length() == 0 ? null : counterSignUrl;
        this.retryCount = retryCount;
        this.retryDelay = retryDelay;
    }

    public String getTimestampUrls() {
        return timestampUrls;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    /**
     * Callers must check that getTimestampUrls is non-null first, because it is split without a
     * null check. Example: URLs "a; b" with retryCount 3, where both servers fail with
     * IOException, make six attempts with two pauses and then rethrow the last IOException.
     */
    public byte[] requestTimestamp(SignatureGenerator signatureGenerator) throws IOException, SigningException {
        IOException last = null;
        assert retryCount > 0;
        for (int i = 0; i < retryCount; i++) {
            if (i > 0) {
                // The pause is retryDelay seconds, only between rounds, never between URLs of one
                // round.
                LockSupport.parkNanos(TimeUnit.SECONDS.toNanos(retryDelay));
            }

            // Each segment is trimmed, so spaces around the separators are allowed.
            for (String timestampServer : timestampUrls.split(";")) {
                try {
                    return signatureGenerator.generateSignature(timestampServer.trim());
                } catch (SigningException | Error | RuntimeException exception) {
                    throw exception;
                } catch (IOException exception) {
                    last = exception;
                } catch (Exception exception) {
                    throw new RuntimeException(exception);
                }
            }
        }
        if (last != null) {
            throw last;
        }
        // This line is reached only when no attempt ran, for example with a retryCount of zero and
        // assertions disabled.
        throw new SigningException("Timestamp URL may not be empty");
    }
}
