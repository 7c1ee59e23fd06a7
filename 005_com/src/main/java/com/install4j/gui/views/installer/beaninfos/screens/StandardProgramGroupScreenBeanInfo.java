/*
 * Describes the program-group selection screen for the designer. It sets the title, help text,
 * standard category and manifest sort key, adds two boolean options in the general category, and
 * links the screen to the program-group action. All of this happens in the constructor; no methods
 * are overridden.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.runtime.beans.actions.desktop.CreateProgramGroupAction;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.install4j.runtime.beans.screens.StandardProgramGroupScreen;

public class StandardProgramGroupScreenBeanInfo extends ScreenBeanInfo {
    /**
     * Serves as both the ScreenSorter lookup key and the bean class passed to super.
     */
    private static final Class programGroupScreenClass = StandardProgramGroupScreen.class;
    private static final String allowUserChangeEnabledName = "allowUserChangeEnabled";
    private static final String allowUserChangeAllUsersName = "allowUserChangeAllUsers";

    public StandardProgramGroupScreenBeanInfo() {
        super("Create program group", "A screen that allows the user to select the default program group. " +
                "The \"Create standard program group\" action is bound to this selection, other program group actions " +
                "are bound to this selection if their program group property is empty. " +
                "This screen will not be shown if the \"Create standard program group\" is not present.", ScreenCategories.standardCategory,
                false, false, ScreenSorter.getSortKey(programGroupScreenClass), programGroupScreenClass);
        // Both options are registered by property name against the screen bean class, and
        // PropertyCategories places each in the general category.
        addPropertyDescriptor(PropertyCategories.setGeneralCategory(Install4JPropertyDescriptor.create(allowUserChangeEnabledName, getBeanClass(),
                "User can disable creation", "If the user can disable all program group actions that rely on a default program group, " +
                "such as the \"Create standard program group action\".")));
        addPropertyDescriptor(PropertyCategories.setGeneralCategory(Install4JPropertyDescriptor.create(allowUserChangeAllUsersName, getBeanClass(),
                "User can change \"all users\"", "If the user can change the default value of the " +
                "\"All users\" property in the  \"Create standard program group action\". This change affects all " +
                "program group actions that rely on a default program group.")));
        // Associates the screen with CreateProgramGroupAction by class name, passing
        // InstallationScreen's class name as the second argument.
        setAssociatedAction(CreateProgramGroupAction.class.getName(), InstallationScreen.class.getName());
    }
}
