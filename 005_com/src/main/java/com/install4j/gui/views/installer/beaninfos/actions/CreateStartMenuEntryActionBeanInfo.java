/*
 * Provides editor metadata for the Windows start menu entry action. The constructor registers the
 * action and five descriptors, and it wraps each of them in the Windows category. validateBean
 * then requires the entry name and the target file. No BeanInitializer is implemented, so this
 * class gives a new bean no defaults.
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
     * Only entryName and file are validated; icon, allUsers and arguments may stay empty.
     */
    private static final String ENTRY_NAME = "entryName";
    private static final String FILE_PROPERTY = "file";
    private static final String ICON = "icon";
    private static final String ALL_USERS = "allUsers";
    private static final String ARGUMENTS = "arguments";


    public CreateStartMenuEntryActionBeanInfo() {
        super(
                "Create start menu entry",
                "Create a start menu entry on Windows. This action will " +
                        "be automatically reverted by the 'Uninstall files' action.",
                "Desktop integration",
                true,
                true,
                null,
                CreateStartMenuEntryAction.class
        );

        // Sub-folders are written with backslashes inside the name, e.g. Tools\Editor places an
        // entry named Editor in a Tools folder.
        addPropertyDescriptor(
                PropertyCategories.setWindowsCategory(
                        Install4JPropertyDescriptor.create(
                                ENTRY_NAME,
                                getBeanClass(),
                                "Entry name",
                                "The entry name in the start menu. The name can contain sub-folders with backslashes."
                        )
                )
        );

        // The target uses FilePropertyDescriptor rather than the generic factory, so the editor
        // offers a selector accepting files and directories, and it is wrapped for the Windows
        // category like the others.
        addPropertyDescriptor(
                PropertyCategories.setWindowsCategory(
                        FilePropertyDescriptor.create(
                                FILE_PROPERTY,
                                getBeanClass(),
                                "Target file",
                                "The installed file or executable for which a start menu entry will be created",
                                FileSelectionMode.FILES_AND_DIRECTORIES
                        )
                )
        );
        addPropertyDescriptor(
                PropertyCategories.setWindowsCategory(
                        Install4JPropertyDescriptor.create(
                                ICON,
                                getBeanClass(),
                                "Icon file",
                                "An optional icon file (*.ico) for the entry. If empty, the default icon will be used."
                        )
                )
        );
        addPropertyDescriptor(
                PropertyCategories.setWindowsCategory(
                        Install4JPropertyDescriptor.create(
                                ALL_USERS,
                                getBeanClass(),
                                "Create for all users",
                                "If the program group is created for all users or only for the current user."
                        )
                )
        );
        // Arguments apply when the entry starts the target; they are optional and never checked.
        addPropertyDescriptor(
                PropertyCategories.setWindowsCategory(
                        Install4JPropertyDescriptor.create(
                                ARGUMENTS,
                                getBeanClass(),
                                "Arguments",
                                "Optional arguments that should be passed to the executable when started with this entry."
                        )
                )
        );
    }

    public void validateBean(final Bean bean) throws BeanValidationException {
        // Entry name is checked first; with both properties empty only the name error is raised,
        // because the throwing check ends the method.
        checkNotEmpty(ENTRY_NAME, bean);
        checkNotEmpty(FILE_PROPERTY, bean);
    }
}
