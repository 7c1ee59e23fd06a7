/*
 * Base for form-template screen bean infos. Its short constructor fills in the "Form templates"
 * group and a null order. It substitutes the template icons unless hasTemplateIcon is overridden
 * to return false, and it initializes new beans. The defaults, hasTemplateIcon returning true and
 * isFillVertical returning false, are hooks for subclasses.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beans.Bean;
import com.install4j.config.a.FormComponentsInitializer;
import com.install4j.IconLoader;
import com.install4j.runtime.beans.screens.FormScreen;

import javax.swing.Icon;

/**
 * Base class for screens offered as form templates. The descriptor is marked with "formTemplate",
 * and implementing FormComponentsInitializer makes SystemScreenBeanInfo register this bean info as
 * the form components initializer.
 */
public abstract class FormTemplateBeanInfo extends AbstractFormScreenBeanInfo implements BeanInitializer, FormComponentsInitializer {
    private static final Icon SMALL_ICON = IconLoader.loadIcon("custom_screen_16.png");
    private static final Icon LARGE_ICON = IconLoader.loadIcon("custom_screen_24.png");

    protected FormTemplateBeanInfo(String beanDisplayName, String beanDescription, Class<? extends FormScreen> beanClass) {
        this(beanDisplayName, beanDescription, "Form templates", null, beanClass);
    }

    protected FormTemplateBeanInfo(String beanDisplayName, String beanDescription, String group, Integer order, Class<? extends FormScreen> beanClass) {
        super(beanDisplayName, beanDescription, group, order, beanClass);
        getBeanDescriptor().setValue("formTemplate", Boolean.TRUE);
    }

    protected Icon getSmallIcon() {
        if (hasTemplateIcon()) return SMALL_ICON;
        else return super.getSmallIcon();
    }

    protected Icon getLargeIcon() {
        if (hasTemplateIcon()) return LARGE_ICON;
        else return super.getLargeIcon();
    }

    protected boolean hasTemplateIcon() {
        return true;
    }

    /**
     * Scrolling is turned off on the new FormScreen only when a subclass makes isFillVertical
     * return true. With the default of false, the bean is left unchanged.
     */
    public void initializeBean(Bean bean) {
        if (isFillVertical()) {
            ((FormScreen)bean).setScrollable(false);
        }
    }

    protected boolean isFillVertical() {
        return false;
    }
}
