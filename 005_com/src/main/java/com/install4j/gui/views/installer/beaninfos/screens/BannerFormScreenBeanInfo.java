/*
 * Describes the banner variant of the configurable form. It inherits the banner properties, then
 * adds the customizable-screen messages and the form settings, and validates through the same
 * customizable-screen helper.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.screens.BannerFormScreen;

public class BannerFormScreenBeanInfo extends BannerScreenBeanInfo implements BeanValidator {

    private static final Class screenClass = BannerFormScreen.class;

    public BannerFormScreenBeanInfo() {
        super("Configurable banner form",
                "A screen where form elements can be configured along the vertical axis. Most types of information that you would like to query from a user during the installation can be easily expressed with this screen. The screen has a banner on the left side and a white background on the right side. Banner screens are suitable for start and finish screens.", "Free forms", true, false, null, screenClass, null);
        // With both flags true, the helper adds the title with the console note and the info text,
        // but no subtitle, which matches isSubtitleShown returning false.
        CustomizableScreenUtil.initBean(this, true, true);
        FormScreenUtil.initBean(this);
    }

    protected boolean isSubtitleShown() {
        return false;
    }

    protected boolean isBannerShown() {
        return true;
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        // Passing true here matches the initBean call, so only the title is checked and the
        // subtitle that was never added is not required.
        CustomizableScreenUtil.validateProperties(this, bean, true);
    }
}
