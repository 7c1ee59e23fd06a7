/*
 * Describes the standard file associations screen. It supplies only display texts, the "Standard
 * screens" category and ScreenSorter's sort key for its bean class, and adds no properties and no
 * validation.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.runtime.beans.screens.FileAssociationsScreen;

public class FileAssociationsScreenBeanInfo extends ScreenBeanInfo {
    public FileAssociationsScreenBeanInfo() {
        super("File associations", "A screen that displays a list of all subsequent file association " +
                "actions and asks the user which associations should be made. This screen will not be shown " +
                "if there are no corresponding file association actions after this screen.", "Standard screens",
                false, false, ScreenSorter.getSortKey(fileAssociationsScreenBeanClass), fileAssociationsScreenBeanClass);
    }

    private static final Class fileAssociationsScreenBeanClass = FileAssociationsScreen.class;
}
