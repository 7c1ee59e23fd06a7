/*
 * Describes the Windows start-menu-entry action to the installer editor. Every one of its five
 * properties goes into the Windows category. The entry name may contain backslash sub-folders, and
 * the target may be a file or a directory. validateBean needs both the entry name and the target;
 * the icon, the arguments and the all-users flag are optional.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.runtime.beans.actions.desktop.CreateStartMenuEntryAction;

public class CreateStartMenuEntryActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    /**
     * Name constants for the five descriptors; entryName and file are reused by validateBean.
     */
    private static final String entryNameProperty = "entryName";
    private static final String fileProperty = "file";
    private static final String iconProperty = "icon";
    private static final String allUsersProperty = "allUsers";
    private static final String argumentsProperty = "arguments";

    public CreateStartMenuEntryActionBeanInfo() {
        super("Create start menu entry", "Create a start menu entry on Windows. This action will be automatically " +
                "reverted by the 'Uninstall files' action.", "Desktop integration", true, true, null, CreateStartMenuEntryAction.class);
        // A name such as "Tools\Editor" creates the entry inside a "Tools" sub-folder, according
        // to the help text.
        addPropertyDescriptor(PropertyCategories.applyWindowsCategory(Install4JPropertyDescriptor.create(entryNameProperty, getBeanClass(), "Entry name", "The entry name in the start menu. The name can contain sub-folders with backslashes.")));
        // FILES_AND_DIRECTORIES lets the target be a directory even though the label says "Target
        // file".
        addPropertyDescriptor(PropertyCategories.applyWindowsCategory(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "Target file", "The installed file or executable for which a start menu entry will be created", FileSelectionMode.FILES_AND_DIRECTORIES)));
        // Left out of validation because an empty icon means the default icon is used.
        addPropertyDescriptor(PropertyCategories.applyWindowsCategory(Install4JPropertyDescriptor.create(iconProperty, getBeanClass(), "Icon file", "An optional icon file (*.ico) for the entry. If empty, the default icon will be used.")));
        addPropertyDescriptor(PropertyCategories.applyWindowsCategory(Install4JPropertyDescriptor.create(allUsersProperty, getBeanClass(), "Create for all users",
                "If the program group is created for all users or only for the current user."
        )));
        addPropertyDescriptor(PropertyCategories.applyWindowsCategory(Install4JPropertyDescriptor.create(argumentsProperty, getBeanClass(), "Arguments",
                "Optional arguments that should be passed to the executable when started with this entry.")));
    }

    /**
     * Checks entry name, then target file; icon, arguments and allUsers are never checked.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(entryNameProperty, bean);
        checkNotEmpty(fileProperty, bean);
    }

}
