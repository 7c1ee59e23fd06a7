/*
 * Bean initializer that is also handed the root Project through setRootConfig.
 */
package com.install4j.actions;

import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.config.Project;

public interface RootConfigInitializer extends BeanInitializer {

  void setRootConfig(Project project);

}
