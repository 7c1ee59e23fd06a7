/*
 * Describes the customizable text screen on top of InfoScreenBeanInfo, adding the title, subtitle
 * and info text through CustomizableScreenUtil in non-banner mode.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.screens.CustomizableInfoScreen;

@AutoRegisteredBeanInfo
public class CustomizableInfoScreenBeanInfo extends InfoScreenBeanInfo implements BeanValidator {

    private static final Class<CustomizableInfoScreen> screenClass = CustomizableInfoScreen.class;

    public CustomizableInfoScreenBeanInfo() {
        super("Display text", "A screen that displays text to the user, either plain text or HTML. All displayed messages are configurable.", "Customizable screens", null, screenClass);
        CustomizableScreenUtil.initBean(this, true, false);
    }

    /**
     * Called from the InfoScreenBeanInfo constructor before this class's own initialisation has
     * run, so it returns a constant.
     */
    protected String getSubject () {
        return "text";
    }

    /**
     * Replaces the InfoScreenHelper validation of the parent, so for this screen only the title
     * and the subtitle are checked as non-empty.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        CustomizableScreenUtil.validateProperties(this, bean, false);
    }
}
