package com.install4j.config.beans;

import com.install4j.config.ProjectConfig;
import com.install4j.config.model.Config;

/**
 * The installer of the project: the root of the installer tree with its applications.
 */
public class InstallerConfig extends Config {
    public InstallerConfig(ProjectConfig project) {
        super(project, null);
    }
}
