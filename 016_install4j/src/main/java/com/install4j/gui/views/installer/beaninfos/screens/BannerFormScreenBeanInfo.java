/*
 * Describes the banner form screen by stacking three sets of properties: the banner properties
 * from BannerScreenBeanInfo, then the title and info text from CustomizableScreenUtil, then the
 * form layout properties from FormScreenUtil. Validation is delegated to CustomizableScreenUtil in
 * banner mode.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.screens.BannerFormScreen;

@AutoRegisteredBeanInfo
public class BannerFormScreenBeanInfo extends BannerScreenBeanInfo implements BeanValidator {

    private static final Class<BannerFormScreen> screenClass = BannerFormScreen.class;

    public BannerFormScreenBeanInfo() {
        super("Configurable banner form", "A screen where form elements can be configured along the vertical axis. Most types of information that you would like to query from a user during the installation can be easily expressed" +
                " with this screen. The screen has a banner on the left side and a white background on the right side. Banner screens are suitable for start and finish screens.", "Free forms", true, false, null, screenClass, null);
        // With hasBanner true no subtitle descriptor is added, so validateBean must also pass true
        // or it would demand a subtitle the screen never exposes.
        CustomizableScreenUtil.initBean(this, true, true);
        // Runs after the customizable setup, so its setIcons call is the later of the two icon
        // calls on this bean info.
        FormScreenUtil.initBean(this);
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        CustomizableScreenUtil.validateProperties(this, bean, true);
    }
}
