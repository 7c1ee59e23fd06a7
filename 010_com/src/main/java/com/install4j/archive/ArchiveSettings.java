package com.install4j.archive;

import com.melmedor.MessageSink;

import java.io.IOException;

/**
 * What a media builder sets on the archive it fills: the entries and the time stamp they get.
 */
public interface ArchiveSettings {

    boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException;

    /**
     * @param modificationTime the time in milliseconds that every entry gets, 0 for the files' own
     */
    void setModificationTime(long modificationTime);

    /**
     * Receives the messages and the progress of an archive writer; each method hands on to the
     * matching one of the message sink.
     */
    interface ProgressListener extends MessageSink {
        default void message(String message, boolean verbose) {
            terminalMessage(message, verbose);
        }

        default void pushIndent(String indent) {
            pushPrefix(indent);
        }

        default void popIndent() {
            popPrefix();
        }

        /**
         * @param progress the position (0..1) in the whole build
         */
        default void progress(String message, float progress) {
            guiMessage(message, progress);
        }
    }
}
