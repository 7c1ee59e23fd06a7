package com.melmedor.compiler;

import com.install4j.config.ProjectConfig;

import java.io.File;

/**
 * Resolves the paths of a project: compiler variables are replaced, and relative paths are
 * relative to the directory of the project file.
 */
public class PathResolver {
    public static File resolve(String path, ProjectConfig config) {
        File file = new File(config.resolve(path));
        if (!file.isAbsolute()) {
            file = new File(config.getBaseDirectory(), file.getPath());
        }
        return file.getAbsoluteFile();
    }
}
