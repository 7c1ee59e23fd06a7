package com.install4j.project;

import com.install4j.project.customcode.CustomCodeConfig;

/**
 * The installer settings of a project.
 */
public class InstallerConfig {
    private final CustomCodeConfig customCodeConfig;

    public InstallerConfig(Project project) {
        customCodeConfig = new CustomCodeConfig(project);
    }

    public CustomCodeConfig getCustomCodeConfig() {
        return customCodeConfig;
    }
}
