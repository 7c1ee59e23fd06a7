package com.install4j.config;

import com.melmedor.ProcessLog;
import com.install4j.media.MediaFileBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The configuration files that the build generates for the installer runtime, by name. They
 * are written anew for each build and each media file.
 */
public class ConfigFiles {
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private MediaFileBuilder mediaBuilder;
    private ProcessLog log;

    public void reset() {
        files.clear();
    }

    public void put(String name, byte[] content) {
        files.put(name, content);
    }

    public Map<String, byte[]> getFiles() {
        return files;
    }

    public MediaFileBuilder getMediaBuilder() {
        return mediaBuilder;
    }

    public void setMediaBuilder(MediaFileBuilder mediaBuilder) {
        this.mediaBuilder = mediaBuilder;
    }

    public ProcessLog getLog() {
        return log;
    }

    public void setLog(ProcessLog log) {
        this.log = log;
    }
}
