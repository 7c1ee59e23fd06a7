package com.install4j.media;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Writes one media file into the temporary directory and returns it. The build then moves it to
 * the output directory.
 */
public interface MediaFileTask extends Callable<File> {
    @Override
    File call() throws Exception;
}
