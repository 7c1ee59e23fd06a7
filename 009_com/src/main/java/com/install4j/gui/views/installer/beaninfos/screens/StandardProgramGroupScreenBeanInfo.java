/*
 * Describes the program group selection screen. It registers two properties that control what the
 * user may change, both filed under the general category through PropertyCategories. It then
 * associates the screen with CreateProgramGroupAction. The property name constants must match
 * properties of StandardProgramGroupScreen, because the descriptors are created against that
 * class.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.runtime.beans.actions.desktop.CreateProgramGroupAction;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.install4j.runtime.beans.screens.StandardProgramGroupScreen;

public class StandardProgramGroupScreenBeanInfo extends ScreenBeanInfo {
    private static final Class SCREEN_CLASS = StandardProgramGroupScreen.class;

    /**
     * Property names on the screen bean, not display labels.
     */
    private static final String ALLOW_USER_CHANGE_ENABLED = "allowUserChangeEnabled";
    private static final String ALLOW_USER_CHANGE_ALL_USERS = "allowUserChangeAllUsers";

    public StandardProgramGroupScreenBeanInfo() {
        super("Create program group",
                "A screen that allows the user to select the default program group. The \"Create standard program group\" action is bound to this " +
                        "selection, other program group actions are bound to this selection if their program group property is empty. This screen will not be " +
                        "shown if the \"Create standard program group\" is not present.",
                ScreenCategories.STANDARD_SCREENS,
                false,
                false,
                ScreenSorter.getSortKey(SCREEN_CLASS),
                SCREEN_CLASS);

        Install4JPropertyDescriptor allowUserChangeEnabledProperty = Install4JPropertyDescriptor.create(ALLOW_USER_CHANGE_ENABLED, getBeanClass(),
                "User can disable creation", "If the user can disable all program group actions that rely on a default program group, such as the \"Create standard " +
                "program group action\".");
        // The result of applyGeneralCategory is what gets registered, so the category is set
        // before the descriptor reaches the bean info.
        addPropertyDescriptor(PropertyCategories.applyGeneralCategory(allowUserChangeEnabledProperty));

        // The help text describes a change to the "All users" default that reaches every program
        // group action relying on the default program group, not only this screen's action.
        Install4JPropertyDescriptor allowUserChangeAllUsersProperty = Install4JPropertyDescriptor.create(ALLOW_USER_CHANGE_ALL_USERS, getBeanClass(),
                "User can change \"all users\"", "If the user can change the default value of the \"All users\" property in the  \"Create standard " +
                "program group action\". This change affects all program group actions that rely on a default program group.");
        addPropertyDescriptor(PropertyCategories.applyGeneralCategory(allowUserChangeAllUsersProperty));

        // Both arguments are class names passed as strings: the program group action first and the
        // installation screen second. Swapping them or renaming either class would break the link,
        // because the names are not checked here.
        setAssociatedAction(CreateProgramGroupAction.class.getName(), InstallationScreen.class.getName());
    }
}
