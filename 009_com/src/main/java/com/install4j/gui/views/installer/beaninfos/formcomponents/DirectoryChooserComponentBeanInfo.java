/*
 * Bean info for the directory chooser, which reuses the file-chooser base with its own titles, the
 * "Special selectors" category and the chooser type name "Directory".
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.runtime.beans.formcomponents.DirectoryChooserComponent;

public class DirectoryChooserComponentBeanInfo extends AbstractFileChooserComponentBeanInfo {
    private static final Class beanClass = DirectoryChooserComponent.class;

    public DirectoryChooserComponentBeanInfo() {
        super("Directory chooser", "A directory chooser with an optional leading label. The user selection is saved to a variable.", "Special selectors", null, beanClass);
    }

    @Override
    protected String getChooserTypeName() {
        return "Directory";
    }
}
