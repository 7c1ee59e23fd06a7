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

    private String customizerTabName;

    public BeanValidationException(String message) {
        this(message, null, null);
    }

    public BeanValidationException(String message, String propertyName) {
        this(message, null, propertyName);
    }

    /**
     * The tab of the bean's customizer that shows the invalid input, or null.
     */
    public String getCustomizerTabName() {
        return customizerTabName;
    }

    public void setCustomizerTabName(String customizerTabName) {
        this.customizerTabName = customizerTabName;
    }

    public Bean getBean() {
        return bean;
    }

    public String getPropertyName() {
        return propertyName;
    }
}
