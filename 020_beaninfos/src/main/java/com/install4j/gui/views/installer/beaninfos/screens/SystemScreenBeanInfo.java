package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.api.screens.Screen;
import com.install4j.config.a.FormComponentsInitializer;

/**
 * Bean info for system screens wire up the form component initializer mechanism
 */
public class SystemScreenBeanInfo extends ScreenBeanInfo {
    public static final String STYLE_NAME_BANNER = "Banner";

    public SystemScreenBeanInfo(String beanDisplayName, String beanDescription, String group, boolean primary, boolean secondary, Integer order,
                                Class<? extends Screen> beanClass, Class validatorClass) {
        super(beanDisplayName, beanDescription, group, primary, secondary, order, beanClass, validatorClass);

        registerFormComponentsInitializer();
    }

    public SystemScreenBeanInfo(String beanDisplayName, String beanDescription, String group, boolean primary, boolean secondary, Integer order,
                                Class<? extends Screen> beanClass) {
        super(beanDisplayName, beanDescription, group, primary, secondary, order, beanClass);

        registerFormComponentsInitializer();
    }

    /**
     * instanceof checks the runtime class, so any subclass implementing FormComponentsInitializer
     * registers itself during construction. Other screens leave "formComponentsInitializer" unset.
     */
    private void registerFormComponentsInitializer() {
        if (this instanceof FormComponentsInitializer) {
            getBeanDescriptor().setValue("formComponentsInitializer", this);
        }
    }
}
