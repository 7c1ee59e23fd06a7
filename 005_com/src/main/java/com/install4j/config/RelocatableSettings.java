/*
 * Moves its stored path with the project, using Project.resolvePath from oldPath to newPath.
 */
package com.install4j.config;

import com.framework.config.paths.PathSettings;

import java.io.File;

public class RelocatableSettings extends PathSettings {

    public void updatePaths(File oldPath, File newPath) {
        setPath(Project.resolvePath(getPath(), oldPath, newPath));
    }
}
