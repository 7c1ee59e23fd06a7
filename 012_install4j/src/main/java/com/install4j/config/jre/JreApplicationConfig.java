package com.install4j.config.jre;

import com.install4j.config.ApplicationConfig;
import com.install4j.config.ProjectConfig;

/**
 * Project-wide settings of the application, here the defaults for generated JRE bundles.
 */
public class JreApplicationConfig extends ApplicationConfig {
    private final JreBundlesConfig jreBundlesDefaultConfig = new JreBundlesConfig();

    public JreApplicationConfig(ProjectConfig project) {
        super(project);
    }

    public JreBundlesConfig getJreBundlesDefaultConfig() {
        return jreBundlesDefaultConfig;
    }
}
