/*
 * Base for customizable screens: it adds the shared title, subtitle and info text properties
 * during construction and validates them with the same banner flag. Subclasses choose the info
 * text through hasInfoText and may override hasBanner. Both methods are called from this
 * constructor, so overrides must not rely on subclass instance fields.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.Screen;

public abstract class CustomizableScreenBeanInfo extends SystemScreenBeanInfo implements BeanValidator {

    public CustomizableScreenBeanInfo(String name, String description, String category, boolean enabledByDefault, boolean customizer,
                                      Integer sortKey, Class<? extends Screen> screenClass) {
        super(name, description, category, enabledByDefault, customizer, sortKey, screenClass);
        initBeanUtil();
    }

    protected abstract boolean hasInfoText();

    private void initBeanUtil() {
        CustomizableScreenUtil.initBean(this, hasInfoText(), hasBanner());
    }

    /**
     * The default false means a subtitle descriptor is added by initBean and required by
     * validateBean.
     */
    protected boolean hasBanner() {
        return false;
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        CustomizableScreenUtil.validateProperties(this, bean, hasBanner());
    }
}
