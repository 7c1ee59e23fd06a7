package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

import java.util.function.BiPredicate;

/**
 * Decides whether a child property is shown, given the value of its parent property.
 */
public interface VisibilityDiscriminator extends BiPredicate<Object, Object> {
    boolean isVisible(Bean bean, Object parentPropertyValue);

    /**
     * So that a property descriptor can hold it like any other discriminator.
     */
    default boolean test(Object bean, Object parentPropertyValue) {
        return isVisible((Bean)bean, parentPropertyValue);
    }
}
