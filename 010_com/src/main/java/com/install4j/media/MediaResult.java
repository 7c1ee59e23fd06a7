package com.install4j.media;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The deferred last step of building a media file: called after all media files have been
 * prepared, it writes the file and returns it.
 */
public interface MediaResult extends Callable<File> {
}
