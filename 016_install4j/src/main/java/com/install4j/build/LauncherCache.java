package com.install4j.build;

import com.install4j.config.ProjectConfig;
import com.install4j.config.media.BaseMediaSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher files that the media files of one build have compiled, by media file id: saved
 * after the launchers of each media file are compiled, also when the compilation failed.
 */
public class LauncherCache {
    private final Map<String, List<File>> launcherFiles = new HashMap<String, List<File>>();

    public void save(File distDir, BaseMediaSettings config, ProjectConfig project) {
        List<File> files = new ArrayList<File>();
        File[] children = distDir == null ? null : distDir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    files.add(child);
                }
            }
        }
        launcherFiles.put(config.getId(), files);
    }
}
