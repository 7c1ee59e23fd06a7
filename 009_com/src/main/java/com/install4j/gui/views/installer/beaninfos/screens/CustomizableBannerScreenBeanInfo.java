/*
 * Describes a banner screen with configurable text. On top of the banner properties,
 * CustomizableScreenUtil adds the custom screen icons and the title, subtitle and info text
 * descriptors. Validation requires only a non-empty title.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.screens.CustomizableBannerScreen;

public class CustomizableBannerScreenBeanInfo extends BannerScreenBeanInfo implements BeanValidator {
    private static final Class customizableBannerScreenBeanClass = CustomizableBannerScreen.class;

    public CustomizableBannerScreenBeanInfo() {
        super("Banner screen", "A screen that has a banner on the left side and some text " +
                "on white background on the right side. Banner screens are suitable for start and finish screens.",
                "Customizable screens", true, false, null, customizableBannerScreenBeanClass, null);
        // Adds all three message descriptors: the info text is shown and the subtitle is not
        // hidden.
        CustomizableScreenUtil.initBean(this, true, false);
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        CustomizableScreenUtil.validateProperties(this, bean, true);
    }
}
