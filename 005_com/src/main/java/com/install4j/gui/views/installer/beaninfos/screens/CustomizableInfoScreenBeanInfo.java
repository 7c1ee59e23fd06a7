/*
 * Describes the customizable "Display text" screen: the info-screen base plus the customizable
 * title, subtitle and info text, which are validated by the same helper with the same flag.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.screens.CustomizableInfoScreen;

public class CustomizableInfoScreenBeanInfo extends InfoScreenBeanInfo implements BeanValidator {

    private static final Class screenClass = CustomizableInfoScreen.class;

    public CustomizableInfoScreenBeanInfo() {
        super("Display text", "A screen that displays text to the user, either plain text or HTML. All displayed messages are configurable.",
                "Customizable screens", null, screenClass);

        // The flags true, false add the title, a subtitle carrying the console note, and the info
        // text; validateBean also passes false, so both title and subtitle are checked.
        CustomizableScreenUtil.initBean(this, true, false);
    }

    @Override
    protected String getContentName() {
        return "text";
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        CustomizableScreenUtil.validateProperties(this, bean, false);
    }
}
