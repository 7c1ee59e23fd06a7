package com.install4j.macos;

import com.install4j.config.media.MediaFileConfig;
import com.install4j.media.MediaBuilder;
import com.install4j.media.MediaFileBuilder;

/**
 * A media file builder that builds without code signing; the JRE bundles it generates are never
 * taken from or kept in the cache.
 */
public abstract class UnsignedMediaSetCompiler extends MediaFileBuilder {
    protected UnsignedMediaSetCompiler(MediaFileConfig mediaFileConfig, MediaBuilder builder) {
        super(mediaFileConfig, builder);
    }
}
