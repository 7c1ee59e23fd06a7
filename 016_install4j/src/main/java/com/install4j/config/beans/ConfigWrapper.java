package com.install4j.config.beans;

import com.install4j.config.ProjectConfig;
import com.install4j.config.model.Config;

/**
 * An element of the installer tree that stands for another one, such as a link to a screen or an
 * action.
 */
public class ConfigWrapper extends Config {
    private final Config wrappedConfig;

    public ConfigWrapper(ProjectConfig project, Config wrappedConfig) {
        super(project, wrappedConfig.getScreenType());
        this.wrappedConfig = wrappedConfig;
    }

    public Config getWrappedConfig() {
        return wrappedConfig;
    }
}
