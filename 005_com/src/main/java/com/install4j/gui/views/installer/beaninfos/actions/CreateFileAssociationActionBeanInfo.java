/*
 * Declares the file association action to the installer editor. The constructor names and
 * categorises the action and adds descriptors in three groups: the extension, description,
 * launcher and selected flag under the general category, two Windows settings, and three macOS
 * settings. It finally links the action to the file associations screen. validateBean is the only
 * other method; it requires the extension, the description and the launcher id to be non-empty
 * before a configured bean is accepted.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.runtime.beans.actions.desktop.CreateFileAssociationAction;
import com.install4j.runtime.beans.screens.FileAssociationsScreen;

public class CreateFileAssociationActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    /**
     * These strings are the bean property names looked up on CreateFileAssociationAction;
     * validateBean reuses three of them, so renaming a property there means changing the constant
     * here.
     */
    private static final String EXTENSION = "extension";
    private static final String DESCRIPTION = "description";
    private static final String LAUNCHER_ID = "launcherId";
    private static final String SELECTED = "selected";
    private static final String WINDOWS = "windows";
    private static final String WINDOWS_ICON_FILE = "windowsIconFile";
    private static final String MAC = "mac";
    private static final String MAC_ICON_FILE = "macIconFile";
    private static final String RESTART_FINDER = "restartFinder";

    public CreateFileAssociationActionBeanInfo() {
        // As in the other desktop actions, the bean class passed last is what getBeanClass() hands
        // to the descriptor factories below.
        super(
                "Create a file association",
                "Create an association between a file extension and a launcher, so that the launcher is invoked " +
                        "when the user double-clicks a file with the selected extension. On Windows, if the application has not yet been started, the " +
                        "arguments to the main method will contain the file name. Subsequent invocations and all invocations on Mac OS X can be " +
                        "intercepted with the com.install4j.api.launcher.StartupNotification class. Only effective on Windows " +
                        "and Mac OS X. This action will be automatically reverted by the 'Uninstall files' action.",
                "Desktop integration",
                true,
                true,
                null,
                CreateFileAssociationAction.class
        );

        // validateBean requires this value to be non-empty; the text asks for the extension
        // without its leading dot, e.g. txt rather than .txt.
        addPropertyDescriptor(
                PropertyCategories.setGeneralCategory(
                        Install4JPropertyDescriptor.create(
                                EXTENSION,
                                getBeanClass(),
                                "File extension",
                                "The file extension for which the file association should be created. " +
                                        "Must not include the leading dot."
                        )
                )
        );
        // The description doubles as the checkbox label on the file associations screen, which is
        // why validateBean also requires it.
        addPropertyDescriptor(
                PropertyCategories.setGeneralCategory(
                        Install4JPropertyDescriptor.create(
                                DESCRIPTION,
                                getBeanClass(),
                                "Description",
                                "A description that is presented to the user as the text next to the " +
                                        "corresponding checkbox in the \"File associations\" screen."
                        )
                )
        );
        // Unlike the other descriptors, this one passes a fourth string, "nonServiceLauncher", to
        // create; the value is specific to the launcher property and is kept exactly as given.
        addPropertyDescriptor(
                PropertyCategories.setGeneralCategory(
                        Install4JPropertyDescriptor.create(
                                LAUNCHER_ID,
                                getBeanClass(),
                                "Launcher",
                                "The launcher that will be invoked when the file association is invoked by the user.",
                                "nonServiceLauncher"
                        )
                )
        );
        addPropertyDescriptor(
                PropertyCategories.setGeneralCategory(
                        Install4JPropertyDescriptor.create(
                                SELECTED,
                                getBeanClass(),
                                "Selected",
                                "If the file association is selected in the \"File associations\" screen."
                        )
                )
        );
        // Windows and macOS each get an execute flag plus an icon file. The icon files are
        // optional and not validated, and the macOS group adds the Finder restart option.
        addPropertyDescriptor(
                PropertyCategories.setWindowsCategory(
                        Install4JPropertyDescriptor.create(
                                WINDOWS,
                                getBeanClass(),
                                "Execute on Windows",
                                "If the file association should be performed on Windows."
                        )
                )
        );
        addPropertyDescriptor(
                PropertyCategories.setWindowsCategory(
                        Install4JPropertyDescriptor.create(
                                WINDOWS_ICON_FILE,
                                getBeanClass(),
                                "Icon file for Windows",
                                "An optional icon file (*.ico) for the file association on Windows. " +
                                        "If empty, a default icon will be used."
                        )
                )
        );
        addPropertyDescriptor(
                PropertyCategories.setMacOsCategory(
                        Install4JPropertyDescriptor.create(
                                MAC,
                                getBeanClass(),
                                "Execute on Mac OS X",
                                "If the file association should be performed on Mac OS X."
                        )
                )
        );
        addPropertyDescriptor(
                PropertyCategories.setMacOsCategory(
                        Install4JPropertyDescriptor.create(
                                MAC_ICON_FILE,
                                getBeanClass(),
                                "Icon file for Mac OS X",
                                "An optional icon file (*.icns) for the file association on Mac OS X. " +
                                        "If empty, a default icon will be used."
                        )
                )
        );
        addPropertyDescriptor(
                PropertyCategories.setMacOsCategory(
                        Install4JPropertyDescriptor.create(
                                RESTART_FINDER,
                                getBeanClass(),
                                "Restart Finder",
                                "If true the Finder should be restarted at the end of the installation. " +
                                        "This might be necessary for the icon (and sometimes the association itself) to be picked up " +
                                        "immediately. Note that users might find this restart disruptive. Additionally, it you " +
                                        "launch an application at the end of the installation it can be hidden by Finder windows."
                        )
                )
        );

        // Called after all descriptors are added; it links the action to FileAssociationsScreen by
        // fully qualified class name, the screen whose checkboxes show the description and
        // selected properties.
        setAssociatedScreen(FileAssociationsScreen.class.getName());
    }

    public void validateBean(final Bean bean) throws BeanValidationException {
        // Checks run in the order extension, description, launcher id; the first empty one throws
        // and the rest are skipped, so a bean missing both description and launcher reports only
        // the description.
        checkNotEmpty(EXTENSION, bean);
        checkNotEmpty(DESCRIPTION, bean);
        checkNotEmpty(LAUNCHER_ID, bean);
    }
}
