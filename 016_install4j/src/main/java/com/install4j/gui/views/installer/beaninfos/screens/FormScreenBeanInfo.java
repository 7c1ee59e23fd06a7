/*
 * Describes the configurable form screen. CustomizableScreenBeanInfo adds the title and subtitle,
 * since hasInfoText is false and hasBanner stays false. FormScreenUtil then adds the form layout
 * properties and the form icons.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.screens.FormScreen;

@AutoRegisteredBeanInfo
public class FormScreenBeanInfo extends CustomizableScreenBeanInfo {

    private static final Class<FormScreen> screenClass = FormScreen.class;

    public FormScreenBeanInfo() {
        // The description is the same text as FormScreenUtil.DEFAULT_DESCRIPTION, written out
        // again here.
        super("Configurable form", "A screen where form elements can be configured along the vertical axis. Most types of information that you would like to query from a user during the installation can be easily expressed" +
                " with this screen.", "Free forms", true, false, null,  screenClass);
        FormScreenUtil.initBean(this);
    }

    protected boolean hasInfoText() {
        return false;
    }
}
