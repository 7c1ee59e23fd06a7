/*
 * Describes the configurable form screen without a banner. It passes its texts to
 * CustomizableScreenBeanInfo, lets FormScreenUtil add the form settings and answers false from
 * showsInfoText.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.runtime.beans.screens.FormScreen;

public class FormScreenBeanInfo extends CustomizableScreenBeanInfo {
    public FormScreenBeanInfo() {
        super("Configurable form", "A screen where form elements can be configured along the vertical axis. " +
                "Most types of information that you would like to query from a user during the installation can be easily expressed " +
                "with this screen.", "Customizable screens", true, false, null, formScreenBeanClass);
        FormScreenUtil.initBean(this);
    }

    @Override
    protected boolean showsInfoText() {
        return false;
    }

    /**
     * Static, so it is set before the constructor's super call reads it.
     */
    private static final Class formScreenBeanClass = FormScreen.class;
}
