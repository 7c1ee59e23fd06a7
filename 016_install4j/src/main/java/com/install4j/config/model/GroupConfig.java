package com.install4j.config.model;

import com.install4j.config.ProjectConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of screens, actions or form components.
 */
public class GroupConfig extends Config {
    private final List<Config> beanConfigs = new ArrayList<>();

    public GroupConfig(ProjectConfig project) {
        super(project, ScreenType.GROUP);
    }

    /**
     * The elements of the group, in order.
     */
    public List<Config> getBeanConfigs() {
        return beanConfigs;
    }
}
