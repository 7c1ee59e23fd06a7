package com.melmedor.common;

import com.install4j.config.app.ApplicationConfig;

import java.io.File;

/**
 * Resolves paths of the project configuration: relative paths against the base directory.
 */
public class PathResolver {
    public static File resolve(String path, ApplicationConfig config) {
        File file = new File(path.trim());
        return file.isAbsolute() || config.getBaseDirectory() == null ? file : new File(config.getBaseDirectory(), file.getPath());
    }
}
