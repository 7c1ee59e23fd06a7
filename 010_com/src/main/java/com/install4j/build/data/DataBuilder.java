package com.install4j.build.data;

import com.install4j.media.BaseBuilder;
import com.install4j.media.content.FileNode;

/**
 * Builds the data part of an installer media file from the builder's media files.
 */
public class DataBuilder {
    private final BaseBuilder builder;

    public DataBuilder(BaseBuilder builder) {
        this.builder = builder;
    }

    public BaseBuilder getBuilder() {
        return builder;
    }

    /**
     * The summed size of the files of the media file.
     */
    public long getDataSize() {
        return size(builder.getMediaFiles());
    }

    private static long size(FileNode node) {
        long size = 0;
        for (FileNode child : node.getChildren()) {
            size += child.isDirectory() ? size(child) : child.getFile().length();
        }
        return size;
    }
}
