/*
 * Common base for group bean infos: it passes the name as both of the first two arguments and
 * stores the group's content ConfigType on the bean descriptor, where it can be read back under
 * CONTENT_BEAN_TYPE_KEY.
 */
package com.install4j.gui.views.installer.beaninfos.groups;

import com.install4j.actions.ConfigType;
import com.install4j.api.beaninfo.Install4JBeanInfo;

public abstract class GroupBeanInfo extends Install4JBeanInfo {

    public static final String CONTENT_BEAN_TYPE_KEY = "contentBeanType";

    protected GroupBeanInfo(String name, Class beanClass, ConfigType contentBeanType) {
        super(name, name, null, true, false, null, beanClass);
        getBeanDescriptor().setValue(CONTENT_BEAN_TYPE_KEY, contentBeanType);
    }
}
