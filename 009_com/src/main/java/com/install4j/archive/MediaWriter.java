package com.install4j.archive;

import com.common.ProgressLogger;
import com.melmedor.BuildLogger;

import java.io.IOException;

/**
 * An archive that a media file build fills entry by entry and closes when all entries are added.
 */
public interface MediaWriter extends ArchiveSettings {

    /**
     * Writes all added entries and closes the archive.
     */
    void close() throws IOException, InterruptedException;

    /**
     * Tells a writer whether the build has been cancelled.
     */
    interface Progress {
        boolean isCancelled();
    }

    /**
     * Hands the archive writer's messages to the build's progress logger.
     */
    class Log implements BuildLogger {
        private final ProgressLogger logger;

        public Log(ProgressLogger logger) {
            this.logger = logger;
        }

        public void log(String message, boolean verbose) {
            if (logger != null) {
                logger.log(message, verbose);
            }
        }

        public void pushIndent(String indent) {
            if (logger != null) {
                logger.pushIndent(indent);
            }
        }

        public void popIndent() {
            if (logger != null) {
                logger.popIndent();
            }
        }

        public void setStatus(String text, float progress) {
            if (logger != null) {
                logger.setProgress(text, progress);
            }
        }
    }
}
