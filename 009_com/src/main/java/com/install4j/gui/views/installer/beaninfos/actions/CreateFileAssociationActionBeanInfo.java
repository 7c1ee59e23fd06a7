/*
 * Describes the file-association action to the installer editor. The constructor passes the action
 * class and its help text to the ActionBeanInfo super constructor. It then registers one property
 * descriptor per name constant: extension, description, launcher and selection go to the general
 * category, the icon and switch properties to the Windows or Mac category. It also links the
 * action to FileAssociationsScreen. validateBean later reuses the same name constants to require
 * the three text properties, so a constant renamed here changes registration and validation
 * together.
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
     * Property names shared by the constructor, where each is paired with getBeanClass() to build
     * a descriptor, and by validateBean, which checks three of them by the same constant.
     */
    private static final String extensionProperty = "extension";
    private static final String descriptionProperty = "description";
    private static final String launcherIdProperty = "launcherId";
    private static final String selectedProperty = "selected";
    private static final String windowsProperty = "windows";
    private static final String windowsIconFileProperty = "windowsIconFile";
    private static final String macProperty = "mac";
    private static final String macIconFileProperty = "macIconFile";
    private static final String restartFinderProperty = "restartFinder";

    public CreateFileAssociationActionBeanInfo() {
        // The action class is the last super argument, and every getBeanClass() call below runs
        // only after this call has completed.
        super("Create a file association", "Create an association between a file extension and a launcher, so that the " +
                "launcher is invoked when the user double-clicks a file with the selected extension. On Windows, if " +
                "the application has not yet been started, the arguments to the main method will contain the file name. " +
                "Subsequent invocations and all invocations on Mac OS X can be intercepted with the " +
                "com.install4j.api.launcher.StartupNotification class. Only effective on Windows and Mac OS X. " +
                "This action will be automatically reverted by the 'Uninstall files' action.", "Desktop integration", true, true, null,
                CreateFileAssociationAction.class);
        addPropertyDescriptor(PropertyCategories.applyGeneralCategory(Install4JPropertyDescriptor.create(extensionProperty, getBeanClass(), "File extension", "The file extension for which the file association should be created. Must not include the leading dot.")));
        addPropertyDescriptor(PropertyCategories.applyGeneralCategory(Install4JPropertyDescriptor.create(descriptionProperty, getBeanClass(), "Description", "A description that is presented to the user as the text next to the corresponding checkbox " +
                "in the \"File associations\" screen.")));
        // This is the only descriptor here that passes a fifth argument, "nonServiceLauncher", to
        // create; the other properties use the four-argument form.
        addPropertyDescriptor(PropertyCategories.applyGeneralCategory(Install4JPropertyDescriptor.create(launcherIdProperty, getBeanClass(), "Launcher", "The launcher that will be invoked when the file association is invoked by the user.",
                "nonServiceLauncher")));
        // Placed in the general category rather than a platform category, like the description it
        // pairs with on the "File associations" screen.
        addPropertyDescriptor(PropertyCategories.applyGeneralCategory(Install4JPropertyDescriptor.create(selectedProperty, getBeanClass(), "Selected", "If the file association is selected in the \"File associations\" screen.")));
        addPropertyDescriptor(PropertyCategories.applyWindowsCategory(Install4JPropertyDescriptor.create(windowsProperty, getBeanClass(), "Execute on Windows", "If the file association should be performed on Windows.")));
        // The icon properties are optional by their own help text, which is why validateBean does
        // not check them.
        addPropertyDescriptor(PropertyCategories.applyWindowsCategory(Install4JPropertyDescriptor.create(windowsIconFileProperty, getBeanClass(), "Icon file for Windows", "An optional icon file (*.ico) for the file association on Windows. If empty, a default icon will be used.")));
        addPropertyDescriptor(PropertyCategories.applyMacCategory(Install4JPropertyDescriptor.create(macProperty, getBeanClass(), "Execute on Mac OS X", "If the file association should be performed on Mac OS X.")));
        addPropertyDescriptor(PropertyCategories.applyMacCategory(Install4JPropertyDescriptor.create(macIconFileProperty, getBeanClass(), "Icon file for Mac OS X", "An optional icon file (*.icns) for the file association on Mac OS X. If empty, a default icon will be used.")));
        // A Mac-only switch; its help text warns about side effects of restarting Finder, and
        // nothing in validateBean constrains it.
        addPropertyDescriptor(PropertyCategories.applyMacCategory(Install4JPropertyDescriptor.create(restartFinderProperty, getBeanClass(), "Restart Finder", "If true the Finder should be restarted at the end of the installation. This might be necessary for the icon (and sometimes the " +
                "association itself) to be picked up immediately. Note that users might find this restart disruptive. " +
                "Additionally, it you launch an application at the end of the installation it can be hidden by Finder windows.")));

        // The screen is named by its class name string; getName() is evaluated at run time, so it
        // follows a renamed FileAssociationsScreen.
        setAssociatedScreen(FileAssociationsScreen.class.getName());
    }

    /**
     * Calls the inherited checkNotEmpty for extension, description and launcher in that order; the
     * icon files and the boolean properties are left unchecked.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(extensionProperty, bean);
        checkNotEmpty(descriptionProperty, bean);
        checkNotEmpty(launcherIdProperty, bean);
    }

}
