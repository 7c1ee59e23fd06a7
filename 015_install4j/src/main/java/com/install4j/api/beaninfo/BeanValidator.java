package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

/**
 * Implemented by bean infos that check the property values of a bean before the project is built.
 */
public interface BeanValidator {
    void validateBean(Bean bean) throws BeanValidationException;
}
