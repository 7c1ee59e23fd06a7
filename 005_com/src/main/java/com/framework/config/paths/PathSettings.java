package com.framework.config.paths;

import com.common.project.settings.SettingsBean;

/**
 * Settings that hold a path and the directory of the last project that was opened.
 */
public class PathSettings extends SettingsBean {
    private static final String PATH = "path";
    private static final String LAST_PROJECT_DIR = "lastProjectDir";

    public String getPath() {
        String path = get(PATH);
        return path == null ? "" : path;
    }

    public void setPath(String path) {
        put(PATH, path);
    }

    public String getLastProjectDir() {
        return get(LAST_PROJECT_DIR);
    }

    public void setLastProjectDir(String lastProjectDir) {
        put(LAST_PROJECT_DIR, lastProjectDir);
    }
}
