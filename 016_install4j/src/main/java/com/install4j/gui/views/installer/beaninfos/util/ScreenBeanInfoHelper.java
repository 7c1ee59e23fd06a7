package com.install4j.gui.views.installer.beaninfos.util;

import com.install4j.api.beaninfo.ScreenBeanInfo;

/**
 * Settings shared by the screens that run the installation and the uninstallation: actions are
 * added to them by default, and they may only be there once.
 */
public class ScreenBeanInfoHelper {
    public static final String ATTRIBUTE_DEFAULT_ACTION_SCREEN = "defaultActionScreen";
    public static final String ATTRIBUTE_SINGLE_INSTANCE = "singleInstance";

    private ScreenBeanInfoHelper() {
    }

    public static void configureInstallation(ScreenBeanInfo beanInfo) {
        configure(beanInfo);
    }

    public static void configureUninstallation(ScreenBeanInfo beanInfo) {
        configure(beanInfo);
    }

    private static void configure(ScreenBeanInfo beanInfo) {
        beanInfo.getBeanDescriptor().setValue(ATTRIBUTE_DEFAULT_ACTION_SCREEN, Boolean.TRUE);
        beanInfo.getBeanDescriptor().setValue(ATTRIBUTE_SINGLE_INSTANCE, Boolean.TRUE);
    }
}
