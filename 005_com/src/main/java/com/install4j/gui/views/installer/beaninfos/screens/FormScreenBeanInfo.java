/*
 * Describes the plain configurable form: the customizable-screen base plus the form properties
 * from FormScreenUtil, which the banner form also uses, with no variable name required.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.runtime.beans.screens.FormScreen;

public class FormScreenBeanInfo extends CustomizableScreenBeanInfo {

    public FormScreenBeanInfo() {
        super("Configurable form", "A screen where form elements can be configured along the vertical axis. " +
                "Most types of information that you would like to query from a user during the installation can be easily expressed " +
                "with this screen.", "Free forms", true, false, null, screenClass);

        FormScreenUtil.initBean(this);
    }

    @Override
    protected boolean isVariableNameRequired() {
        return false;
    }

    private static final Class screenClass = FormScreen.class;


}
