/*
 * Passes the stored path through Project.resolvePath with the old and new parent directories and
 * stores the result.
 */
package com.install4j.config;

import com.common.config.paths.AbstractPathRemapper;

import java.io.File;

public class FileRemapper extends AbstractPathRemapper {

    public void remapPaths(File oldParentDir, File newParentDir) {
        setPath(Project.resolvePath(getPath(), oldParentDir, newParentDir));
    }

}
