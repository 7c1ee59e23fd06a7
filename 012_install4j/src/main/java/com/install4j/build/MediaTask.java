package com.install4j.build;

import com.install4j.media.MediaFileTask;

/**
 * Writes the media file of a builder when it is called and returns it.
 */
public interface MediaTask extends MediaFileTask {
}
