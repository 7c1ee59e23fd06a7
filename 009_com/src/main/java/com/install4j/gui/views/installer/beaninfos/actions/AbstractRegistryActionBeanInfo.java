/*
 * Base bean info for registry-editing actions. It forwards the action's name, description,
 * category and flags with no icon, then registers RegistryRoot through BeanInfoRegistrar against
 * this bean info, which every subclass gets by calling this constructor.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.windows.RegistryRoot;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoRegistrar;

public abstract class AbstractRegistryActionBeanInfo extends ActionBeanInfo {

    protected AbstractRegistryActionBeanInfo(String name, String description, String category,
                                             boolean visibleInUninstaller, boolean shouldAddToContext, Class beanClass) {
        super(name, description, category, visibleInUninstaller, shouldAddToContext, null, beanClass);
        BeanInfoRegistrar.registerClasses(new Class[]{RegistryRoot.class}, this);
    }

}
