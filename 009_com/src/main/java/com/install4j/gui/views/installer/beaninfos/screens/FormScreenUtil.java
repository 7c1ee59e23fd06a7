/*
 * Registers two form layout properties, fill horizontally and fill vertically, on a screen bean
 * info supplied by the caller. Both are tagged with a shared "Form" category, and the form
 * component customizer is placed before the property list. The class holds no state: initBean is
 * the entry point and applyFormCategory is its helper.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;

public class FormScreenUtil {
    /**
     * Public and not read inside this class, so it serves callers that need a description for a
     * form screen.
     */
    public final static String DESCRIPTION = "A screen where form elements can be configured along the vertical axis. " +
            "Most types of information that you would like to query from a user during the installation can be easily expressed with this screen.";

    private final static String FORM_CATEGORY = "Form";
    private final static String FILL_VERTICALLY = "fillVertically";
    private final static String FILL_HORIZONTALLY = "fillHorizontally";

    /**
     * The two property name strings must match properties of the bean class reported by the given
     * bean info, because the descriptors are created against that class. The horizontal property
     * is added before the vertical one, which fixes their registration order.
     */
    public static void initBean(ScreenBeanInfo screenBeanInfo) {
        Class beanClass = screenBeanInfo.getBeanClass();

        Install4JPropertyDescriptor fillHorizontally = Install4JPropertyDescriptor.create(FILL_HORIZONTALLY,
                beanClass, "Fill horizontally", "If set, the form will fill the entire horizontal extent of the screen. Otherwise, it will be centered " +
                "horizontally and all form components will not be wider than their preferred widths.");
        screenBeanInfo.addPropertyDescriptor(applyFormCategory(fillHorizontally));

        Install4JPropertyDescriptor fillVertically = Install4JPropertyDescriptor.create(FILL_VERTICALLY,
                beanClass, "Fill vertically", "If set, the form will fill the entire vertical extent of the screen. Otherwise, it will be centered " +
                "vertically. Note that form components always have their preferred heights. If \"Fill vertically\" is selected, the form starts at " +
                "the top and any remaining space is empty.");
        screenBeanInfo.addPropertyDescriptor(applyFormCategory(fillVertically));

        screenBeanInfo.setFormComponentCustomizerPlacement(CustomizerPlacement.BEFORE_PROPERTIES);
    }

    /**
     * Mutates and returns the same descriptor, so the call can be nested directly inside
     * addPropertyDescriptor.
     */
    private static Install4JPropertyDescriptor applyFormCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(FORM_CATEGORY);
        return descriptor;
    }
}
