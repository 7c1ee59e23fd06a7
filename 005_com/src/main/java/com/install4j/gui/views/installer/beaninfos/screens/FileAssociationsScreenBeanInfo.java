/*
 * Describes the file associations screen: standard-screen metadata, a switch for the select-all
 * buttons, and a link to the file association action.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.runtime.beans.actions.desktop.CreateFileAssociationAction;
import com.install4j.runtime.beans.screens.FileAssociationsScreen;

public class FileAssociationsScreenBeanInfo extends ScreenBeanInfo {

    public FileAssociationsScreenBeanInfo() {
        super("File associations", "A screen that displays a list of all subsequent file association actions and asks the user which associations " +
                "should be made. This screen will not be shown if there are no corresponding file association actions after this screen.", "Standard screens",
                false, false, ScreenSorter.getSortKey(screenClass), screenClass);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(SHOW_SELECTION_BUTTONS_PROPERTY, getBeanClass(),
                "Show selection buttons", "If selected, the screen will show buttons for selecting and unselecting all file associations."));

        // The action is identified by the fully qualified class name string from getName, with
        // null as the second argument.
        setAssociatedAction(CreateFileAssociationAction.class.getName(), null);
    }

    /**
     * Static, so it is set before the constructor hands it to super.
     */
    private final static Class screenClass = FileAssociationsScreen.class;

    private static final String SHOW_SELECTION_BUTTONS_PROPERTY = "showSelectionButtons";

}
