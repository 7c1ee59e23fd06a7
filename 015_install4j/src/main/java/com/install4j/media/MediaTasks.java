package com.install4j.media;

/**
 * Kinds of media file tasks.
 */
public class MediaTasks {

    /**
     * A task that may compress its content. Compressing tasks need much memory, so the build
     * limits how many run at once.
     */
    public interface CompressibleTask extends MediaFileTask {
        boolean isCompressing();
    }

    private MediaTasks() {
    }
}
