/*
 * Describes the customizable banner screen. BannerScreenBeanInfo adds the banner properties, and
 * CustomizableScreenUtil then adds a title carrying the console note plus an info text, with no
 * subtitle. Validation checks only that the title is not empty, matching the banner flag used at
 * setup.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.screens.CustomizableBannerScreen;

@AutoRegisteredBeanInfo
public class CustomizableBannerScreenBeanInfo extends BannerScreenBeanInfo implements BeanValidator {

    private static final Class<CustomizableBannerScreen> screenClass = CustomizableBannerScreen.class;

    public CustomizableBannerScreenBeanInfo() {
        super("Banner screen", "A screen that has a banner on the left side and some text on white background on the right side. Banner screens are suitable for start and finish screens.", "Customizable screens", true, false, null,  screenClass, null);
        CustomizableScreenUtil.initBean(this, true, true);
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        CustomizableScreenUtil.validateProperties(this, bean, true);
    }
}
