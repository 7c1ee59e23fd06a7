package com.install4j.common;

import com.install4j.config.Project;

import java.io.File;

/**
 * Resolves the paths of external files a project names.
 */
public class PathResolver {

    private PathResolver() {
    }

    /**
     * An absolute path as it is; a relative one against the directory of the project file (or the
     * project's default directory while it has no file).
     */
    public static File resolveExternalPath(String path, Project project) {
        File file = new File(path);
        if (file.isAbsolute() || project == null) {
            return file;
        }
        return new File(project.getDirectory(), path);
    }
}
