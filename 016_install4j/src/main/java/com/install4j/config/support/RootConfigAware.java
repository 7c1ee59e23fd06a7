package com.install4j.config.support;

import com.install4j.config.ProjectConfig;

/**
 * A bean info that needs the project before it creates a configuration, for example to give
 * new elements ids that are unique in the project.
 */
public interface RootConfigAware {

    void setRootConfig(ProjectConfig rootConfig);
}
