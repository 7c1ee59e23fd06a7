/*
 * Describes the desktop-link action to the designer and supplies its validation and defaults. The
 * constructor sets the header values under Desktop integration and attaches a confirmation whose
 * text is an i18n variable. It then declares seven properties, placing the all-users, icon and
 * tooltip ones in the Windows category and the single-bundle flag in the Mac category.
 * validateBean requires a target and a name. initializeBean gives a new action a non-empty name,
 * taken from a compiler variable, so a fresh bean passes the name check.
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
    private static final String FILE = "file";
    private static final String NAME = "name";
    private static final String MAC_SINGLE_BUNDLE_TARGET = "macSingleBundleTarget";
    private static final String ALL_USERS = "allUsers";
    private static final String WIN_ICON_FILE = "winIconFile";
    private static final String ARGUMENTS = "arguments";
    private static final String DESCRIPTION = "description";

    public CreateDesktopLinkActionBeanInfo() {
        super("Add a desktop link", "Create a link on the desktop to an installed executable or file. "+
                "This action will be automatically reverted by the 'Uninstall files' action.",
                    ActionCategories.DESKTOP_INTEGRATION, true, true, null, CreateDesktopLinkAction.class);
        // The confirmation text is a localization variable reference, not literal text; the second
        // argument is left null.
        setAssociatedConfirmation("${i18n:CreateDesktopIcon}", null);
        // FILES_AND_DIRECTORIES lets the link point to a directory as well as a file.
        addPropertyDescriptor(FilePropertyDescriptor.create(FILE, getBeanClass(), "Target file", "The installed file or executable for which a link will be created on the desktop", FileSelectionMode.FILES_AND_DIRECTORIES));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(NAME, getBeanClass(), "Name", "The name of the desktop icon"));
        addPropertyDescriptor(PropertyCategories.applyWindowsCategory(Install4JPropertyDescriptor.create(ALL_USERS, getBeanClass(), "Create for all users", "If the desktop link should be created for all users." +
                " If unselected, the link will be created for the current user only."+
                " If a \"Create program group\" screen is present, the \"Create shortcuts for all users\" check box will "+
                "override this property.")));
        addPropertyDescriptor(PropertyCategories.applyWindowsCategory(Install4JPropertyDescriptor.create(WIN_ICON_FILE, getBeanClass(), "Icon file", "An optional different icon (*.ico) for the link on Windows.")));
        addPropertyDescriptor(PropertyCategories.applyWindowsCategory(Install4JPropertyDescriptor.create(DESCRIPTION, getBeanClass(), "Tooltip description", "An optional description for Windows that will be displayed in the tooltip.")));
        addPropertyDescriptor(PropertyCategories.applyMacCategory(Install4JPropertyDescriptor.create(MAC_SINGLE_BUNDLE_TARGET, getBeanClass(), "Target is Single Bundle", "If selected and the media set is a single bundle installer, the desktop icon will point to the bundle instead.")));
        // Arguments has no platform category, although its tooltip limits it to Windows and Unix.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ARGUMENTS, getBeanClass(), "Arguments", "Optional arguments to the executable for Windows and Unix."));
    }

    /**
     * Icon file, tooltip description, arguments and the platform flags are optional and are not
     * checked.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(FILE, bean);
        checkNotEmpty(NAME, bean);
    }

    /**
     * The cast relies on the bean being a CreateDesktopLinkAction, the bean class given to the
     * super constructor; any other bean type would throw ClassCastException.
     */
    public void initializeBean(Bean bean) {
        CreateDesktopLinkAction action = (CreateDesktopLinkAction) bean;
        // The stored value is the variable reference string itself, so the default name follows
        // the project's full name wherever that variable is resolved.
        action.setName("${compiler:sys.fullName}");
    }

}
