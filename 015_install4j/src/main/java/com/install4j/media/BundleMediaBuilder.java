package com.install4j.media;

import com.install4j.config.media.MediaFileConfig;

/**
 * Builds a JRE bundle as a media file. Bundles are compressed first, because other media files
 * of the build may include them.
 */
public abstract class BundleMediaBuilder extends MediaFileBuilder {
    protected BundleMediaBuilder(MediaFileConfig mediaFileConfig, MediaBuilder builder) {
        super(mediaFileConfig, builder);
    }
}
