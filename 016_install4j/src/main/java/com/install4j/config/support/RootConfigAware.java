package com.install4j.config.support;

import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.config.ProjectConfig;

/**
 * A bean info that needs the project before it initializes a new bean, for example to give
 * new elements ids that are unique in the project.
 */
public interface RootConfigAware extends BeanInitializer {

    void setRootConfig(ProjectConfig rootConfig);
}
