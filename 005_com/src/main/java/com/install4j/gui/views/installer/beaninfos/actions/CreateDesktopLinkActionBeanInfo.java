/*
 * Describes the desktop link action to the installer editor. The constructor registers the
 * action's name, description and category with ActionBeanInfo, attaches a confirmation text, and
 * declares one descriptor per editable property, grouping several under Windows or macOS
 * categories. As BeanValidator it rejects a bean whose target file or name is empty. As
 * BeanInitializer it fills the name of a freshly created bean. The two hooks work together:
 * initializeBean gives the name a value, so a new bean fails validation only on its target file
 * until the user sets one.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.runtime.beans.actions.desktop.CreateDesktopLinkAction;

public class CreateDesktopLinkActionBeanInfo extends ActionBeanInfo implements BeanValidator, BeanInitializer {
    /**
     * Each constant must equal a property name of CreateDesktopLinkAction, because the descriptors
     * and the checks in validateBean address the property only by this string; a mismatch breaks
     * both places at once.
     */
    private static final String FILE_PROPERTY = "file";
    private static final String NAME_PROPERTY = "name";
    private static final String MAC_SINGLE_BUNDLE_TARGET = "macSingleBundleTarget";
    private static final String ALL_USERS = "allUsers";
    private static final String WIN_ICON_FILE = "winIconFile";
    private static final String ARGUMENTS = "arguments";
    private static final String DESCRIPTION = "description";

    public CreateDesktopLinkActionBeanInfo() {
        // The last argument ties this info to CreateDesktopLinkAction; every descriptor below
        // passes getBeanClass() to its factory, so all property names are resolved against that
        // class.
        super(
                "Add a desktop link",
                "Create a link on the desktop to an installed executable or file. This action will " +
                        "be automatically reverted by the 'Uninstall files' action.",
                "Desktop integration",
                true,
                true,
                null,
                CreateDesktopLinkAction.class
        );

        // The confirmation text is given as an i18n key reference rather than literal text; the
        // second argument is null here, whereas the quick launch action passes a visibility script
        // in the same place.
        setAssociatedConfirmation("${i18n:CreateDesktopIcon}", null);

        // FILES_AND_DIRECTORIES lets the target be either a file or a directory.
        addPropertyDescriptor(
                FilePropertyDescriptor.create(
                        FILE_PROPERTY,
                        getBeanClass(),
                        "Target file",
                        "The installed file or executable for which a link will be created on the desktop",
                        FileSelectionMode.FILES_AND_DIRECTORIES
                )
        );
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(
                        NAME_PROPERTY,
                        getBeanClass(),
                        "Name",
                        "The name of the desktop icon"
                )
        );
        // Only this and the next two descriptors are wrapped for the Windows category; the target
        // file, name and arguments stay uncategorised, and the single bundle flag goes to macOS.
        addPropertyDescriptor(
                PropertyCategories.setWindowsCategory(
                        Install4JPropertyDescriptor.create(
                                ALL_USERS,
                                getBeanClass(),
                                "Create for all users",
                                "If the desktop link should be created for all users. If unselected, the link will be " +
                                        "created for the current user only. If a \"Create program group\" screen is present, " +
                                        "the \"Create shortcuts for all users\" check box will override this property."
                        )
                )
        );
        addPropertyDescriptor(
                PropertyCategories.setWindowsCategory(
                        Install4JPropertyDescriptor.create(
                                WIN_ICON_FILE,
                                getBeanClass(),
                                "Icon file",
                                "An optional different icon (*.ico) for the link on Windows."
                        )
                )
        );
        addPropertyDescriptor(
                PropertyCategories.setWindowsCategory(
                        Install4JPropertyDescriptor.create(
                                DESCRIPTION,
                                getBeanClass(),
                                "Tooltip description",
                                "An optional description for Windows that will be displayed in the tooltip."
                        )
                )
        );
        addPropertyDescriptor(
                PropertyCategories.setMacOsCategory(
                        Install4JPropertyDescriptor.create(
                                MAC_SINGLE_BUNDLE_TARGET,
                                getBeanClass(),
                                "Target is Single Bundle",
                                "If selected and the media set is a single bundle installer, the desktop icon will " +
                                        "point to the bundle instead."
                        )
                )
        );
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(
                        ARGUMENTS,
                        getBeanClass(),
                        "Arguments",
                        "Optional arguments to the executable for Windows and Unix."
                )
        );

    }

    public void validateBean(final Bean bean) throws BeanValidationException {
        // Name is checked after file, so a bean with both empty is reported for the file first;
        // each check can throw, and a throw ends the method.
        checkNotEmpty(FILE_PROPERTY, bean);
        checkNotEmpty(NAME_PROPERTY, bean);
    }

    /**
     * Casts without a check, so it must only be called with a CreateDesktopLinkAction; the stored
     * value is the literal compiler variable reference text, not a resolved name.
     */
    public void initializeBean(final Bean bean) {
        ((CreateDesktopLinkAction) bean).setName("${compiler:sys.fullName}");
    }
}
