package com.install4j.media.build;

import com.melmedor.LogLevel;
import com.melmedor.ProcessLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives each media file of a build its own log. Each log maps its progress into a part of the
 * overall progress. While media files are compressed in parallel, their messages are held back
 * and written in one block when the media file is finished, so the lines of different media
 * files do not mix.
 */
public class ParallelProgress {
    private final ProcessLog log;
    private final boolean verbose;
    private boolean parallel = true;

    public ParallelProgress(ProcessLog log, boolean verbose) {
        this.log = log;
        this.verbose = verbose;
    }

    public void setParallel(boolean parallel) {
        this.parallel = parallel;
    }

    /**
     * A log for one media file whose progress 0..1 goes to start..end of the overall progress.
     */
    public Log createRange(float start, float end) {
        return new Log(start, end);
    }

    public class Log extends ProcessLog {
        private final float start;
        private final float end;
        private final List<String> heldLines = new ArrayList<>();
        private boolean holding;

        private Log(float start, float end) {
            super(null, verbose);
            this.start = start;
            this.end = end;
        }

        @Override
        public synchronized void message(String message, LogLevel level, String id) {
            final List<String> lines = new ArrayList<>();
            ProcessLog collector = new ProcessLog(null, verbose) {
                @Override
                protected void write(String line) {
                    lines.add(line);
                }
            };
            collector.setIndent(getIndent());
            collector.setSuppressionProvider(log.getSuppressionProvider());
            collector.message(message, level, id);
            if (holding) {
                heldLines.addAll(lines);
            } else {
                writeLines(lines);
            }
        }

        /**
         * The progress reaches 1 when the media file is complete. Held messages are written then.
         */
        @Override
        public synchronized void progress(String status, float progress) {
            super.progress(status, progress);
            log.progress(status, start + (end - start) * progress);
            if (progress >= 1) {
                flush();
            }
        }

        /**
         * Called when the compression of the media file starts. In a parallel build the
         * messages are held back from now on until the media file is complete, and the result
         * is true: the block then reports a completed compression.
         */
        public synchronized boolean checkCompleted(boolean startCompression) {
            if (parallel && startCompression) {
                holding = true;
            }
            return parallel;
        }

        @Override
        public synchronized void finish() {
            flush();
            setIndent("");
        }

        private void flush() {
            holding = false;
            writeLines(heldLines);
            heldLines.clear();
        }

        private void writeLines(List<String> lines) {
            synchronized (log) {
                for (String line : lines) {
                    log.writeLine(line);
                }
            }
        }
    }
}
