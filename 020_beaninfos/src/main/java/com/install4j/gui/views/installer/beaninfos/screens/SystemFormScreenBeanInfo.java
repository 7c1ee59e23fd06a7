/*
 * Adds only the FormComponentsInitializer marker on top of SystemScreenBeanInfo. As a result, the
 * instanceof test in SystemScreenBeanInfo stores each concrete subclass under
 * "formComponentsInitializer" while that subclass is being constructed.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.screens.Screen;
import com.install4j.config.a.FormComponentsInitializer;

/**
 * Forwards to SystemScreenBeanInfo unchanged. Implementing FormComponentsInitializer is what causes
 * these screens to be registered as the formComponentsInitializer.
 */
public abstract class SystemFormScreenBeanInfo extends SystemScreenBeanInfo implements FormComponentsInitializer {
    /**
     * This variant takes a validator class and the other omits it; both pass every argument
     * through as received.
     */
    protected SystemFormScreenBeanInfo(String beanDisplayName, String beanDescription, String group, boolean primary, boolean secondary,
                                       Integer order, Class<? extends Screen> beanClass, Class validatorClass) {
        super(beanDisplayName, beanDescription, group, primary, secondary, order, beanClass, validatorClass);
    }

    protected SystemFormScreenBeanInfo(String beanDisplayName, String beanDescription, String group, boolean primary, boolean secondary,
                                       Integer order, Class<? extends Screen> beanClass) {
        super(beanDisplayName, beanDescription, group, primary, secondary, order, beanClass);
    }
}
