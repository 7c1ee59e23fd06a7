package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;

/**
 * Base of the bean infos of the actions that ship with the program.
 */
public abstract class SystemActionBeanInfo extends ActionBeanInfo {
    protected SystemActionBeanInfo(String displayName, String shortDescription, String category, boolean debugAction, boolean serverAction, Integer minUninstallerLevel, Class beanClass) {
        super(displayName, shortDescription, category, debugAction, serverAction, minUninstallerLevel, beanClass);
    }
}
