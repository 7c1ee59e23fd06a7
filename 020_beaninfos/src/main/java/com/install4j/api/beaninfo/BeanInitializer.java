package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

/**
 * Implemented by a bean info that sets up a bean when it is newly added to the project.
 */
public interface BeanInitializer {
    void initializeBean(Bean bean);
}
