/*
 * Describes a form screen with a banner. BannerScreenBeanInfo supplies the banner background and
 * image properties. CustomizableScreenUtil then adds the custom screen icons and the title,
 * subtitle and info text descriptors, and FormScreenUtil adds the form settings. Validation
 * requires only a non-empty title, because validateProperties is called with infoTextOptional set
 * to true.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.screens.BannerFormScreen;

public class BannerFormScreenBeanInfo extends BannerScreenBeanInfo implements BeanValidator {
    private static final Class bannerFormScreenBeanClass = BannerFormScreen.class;

    public BannerFormScreenBeanInfo() {
        super("Configurable banner form", "A screen where form elements can be configured along the vertical axis. " +
                "Most types of information that you would like to query from a user during the installation can be easily expressed " +
                "with this screen. The screen has a banner on the left side and a white background on the right side. " +
                "Banner screens are suitable for start and finish screens.", "Customizable screens",
                true, false, null, bannerFormScreenBeanClass, null);
        // true adds the info text descriptor and false keeps the subtitle, so all three message
        // descriptors are added.
        CustomizableScreenUtil.initBean(this, true, false);
        FormScreenUtil.initBean(this);        
    }

    protected boolean showsInfoText() {
        return false;
    }

    protected boolean isBannerScreen() {
        return true;
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        // Passing true skips the subtitle check, so only the title must be non-empty.
        CustomizableScreenUtil.validateProperties(this, bean, true);
    }
}
