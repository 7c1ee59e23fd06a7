package com.framework.build;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;

import java.io.File;

/**
 * Finds the files a project names.
 */
public class ProjectFiles {

    private ProjectFiles() {
    }

    /**
     * The file for a path of the project: an absolute path stands for itself, a relative path is
     * relative to the directory of the project file.
     */
    public static File locate(String path, ConfigContext project) {
        return AbstractModel.resolvePath(path, project);
    }
}
