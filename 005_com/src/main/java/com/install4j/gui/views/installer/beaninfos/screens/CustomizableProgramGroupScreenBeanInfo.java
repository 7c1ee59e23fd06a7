/*
 * Describes the customizable program group screen. It adds three properties: the variable that
 * receives the chosen group, the initial group, and whether the groups of all users are listed. A
 * variable name is required.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.screens.CustomizableProgramGroupScreen;

public class CustomizableProgramGroupScreenBeanInfo extends CustomizableScreenBeanInfo {

    /**
     * Bean property names; VARIABLE_NAME_PROPERTY has the same value as in the directory screen.
     */
    private static final String ALL_USERS_PROPERTY = "allUsers";
    private static final String VARIABLE_NAME_PROPERTY = "variableName";
    private static final String INITIAL_PROGRAM_GROUP_PROPERTY = "initialProgramGroup";

    public CustomizableProgramGroupScreenBeanInfo() {
        super("Program group selection", "A screen that allows the user to select a program group on Microsoft Windows. All displayed messages are configurable.",
                "Customizable screens", true, false, null, CustomizableProgramGroupScreen.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(VARIABLE_NAME_PROPERTY, getBeanClass(), "Variable name for selection", "The name of the variable to which the selected program group is saved when the user advances to the next screen."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(INITIAL_PROGRAM_GROUP_PROPERTY, getBeanClass(), "Initial program group", "The initially selected program group. Can be empty if no program group should be initially selected."));
        // None of these three properties gets a category here, unlike the directory screen's
        // description and Unix switch.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ALL_USERS_PROPERTY, getBeanClass(), "Program groups for all users", "If selected, the program groups for all users are shown, otherwise the program groups for the current user are shown."));
    }

    @Override
    protected boolean hasInfoText() {
        return false;
    }

    /**
     * Returns true, in line with the variableName check in validateBean.
     */
    protected boolean isVariableNameRequired() {
        return true;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        checkNotEmpty(VARIABLE_NAME_PROPERTY, bean);
    }
}
