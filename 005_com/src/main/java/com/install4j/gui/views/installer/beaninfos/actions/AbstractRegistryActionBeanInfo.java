/*
 * Base bean info for Windows registry actions. It forwards the display texts, category, both flags
 * and action class to ActionBeanInfo with no uninstaller level, and registers RegistryRoot so that
 * registry-root values get constant choices and field-read persistence.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.windows.RegistryRoot;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;

public abstract class AbstractRegistryActionBeanInfo extends ActionBeanInfo {

    protected AbstractRegistryActionBeanInfo(String displayName, String shortDescription, String category, boolean debugAction, boolean serverAction, Class beanClass) {
        super(displayName, shortDescription, category, debugAction, serverAction, null, beanClass);
        BeanInfoHelper.registerMappersAndDelegates(new Class[]{RegistryRoot.class}, this);
    }

}
