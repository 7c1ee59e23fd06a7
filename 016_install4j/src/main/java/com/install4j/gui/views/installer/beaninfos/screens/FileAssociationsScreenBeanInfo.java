/*
 * Describes the file associations screen. It passes its identity to SystemScreenBeanInfo and adds
 * a flag for buttons that select and deselect all file associations. It also links the screen to
 * CreateFileAssociationAction by that class's fully qualified name.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.actions.desktop.CreateFileAssociationAction;
import com.install4j.runtime.beans.screens.FileAssociationsScreen;

@AutoRegisteredBeanInfo
public class FileAssociationsScreenBeanInfo extends SystemScreenBeanInfo {

    private static final Class<FileAssociationsScreen> screenClass = FileAssociationsScreen.class;

    private static final String showSelectionButtonsName = "showSelectionButtons";

    public FileAssociationsScreenBeanInfo(){
        super("File associations", "A screen that displays a list of all subsequent file association actions and asks the user which associations should be made." +
                " This screen will not be shown if there are no corresponding file association actions after this screen.", "Standard screens", false, false, ScreenSorter.getSortKey(screenClass), screenClass);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(showSelectionButtonsName, getBeanClass(), "Show selection buttons",
                        "If selected, the screen will show buttons for selecting and deselecting all file associations."));

        // getName() gives the binary class name, so renaming or moving CreateFileAssociationAction
        // keeps this link in step; the second argument is left null.
        setAssociatedAction(CreateFileAssociationAction.class.getName(), null);
    }
}
