package com.install4j.util;

import com.base.model.Configuration;

import java.io.File;

/**
 * Resolves paths of a project: a relative path is relative to the project's base directory.
 */
public class PathResolver {

    public static File resolveFile(String path, Configuration configuration) {
        File file = new File(path);
        if (file.isAbsolute() || configuration.getBaseDirectory() == null) {
            return file;
        }
        return new File(configuration.getBaseDirectory(), path);
    }
}
