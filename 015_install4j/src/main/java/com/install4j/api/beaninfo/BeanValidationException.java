package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

/**
 * Thrown by a bean validator when a property of a bean has an unusable value.
 */
public class BeanValidationException extends Exception {
    private final Bean bean;
    private final String propertyName;

    public BeanValidationException(String message, Bean bean, String propertyName) {
        super(message);
        this.bean = bean;
        this.propertyName = propertyName;
    }

    public Bean getBean() {
        return bean;
    }

    public String getPropertyName() {
        return propertyName;
    }
}
