package com.install4j.media.build;

import com.install4j.media.MediaBuilder;

/**
 * Estimates the heap that compression needs.
 */
public class MemoryEstimator {
    private static final int DEFAULT_DICTIONARY_SIZE = 16 * 1024 * 1024;

    /**
     * The memory of one LZMA encoder, which grows with its dictionary. The dictionary size can be
     * set with the extension variable "lzmaDictionarySize".
     */
    public static int getEncoderMemory(MediaBuilder mediaBuilder) {
        return mediaBuilder.getIntProperty("lzmaDictionarySize", DEFAULT_DICTIONARY_SIZE);
    }
}
