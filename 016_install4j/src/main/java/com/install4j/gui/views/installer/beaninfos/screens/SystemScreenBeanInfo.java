/*
 * Base class for several built-in screen descriptions in this package. Its two constructors pass
 * every argument unchanged to ScreenBeanInfo.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.api.screens.Screen;

public class SystemScreenBeanInfo extends ScreenBeanInfo {

    /**
     * Variant that also forwards a customizer class.
     */
    public SystemScreenBeanInfo(String title, String description, String category, boolean internal, boolean group, Integer sortKey, Class<? extends Screen> beanClass, Class customizerClass) {
        super(title, description, category, internal, group, sortKey, beanClass, customizerClass);
    }

    public SystemScreenBeanInfo(String title, String description, String category, boolean internal, boolean group, Integer sortKey, Class<? extends Screen> beanClass) {
        super(title, description, category, internal, group, sortKey, beanClass);
    }

}
