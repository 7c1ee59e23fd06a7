/*
 * Describes the customizable directory selection screen. It adds six properties covering the
 * description message, the target variable, the initial and appended directory, the writability
 * check and spaces on Unix, and it requires a variable name both by flag and in validation.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.runtime.beans.screens.CustomizableDirectoryScreen;

public class CustomizableDirectoryScreenBeanInfo extends CustomizableScreenBeanInfo {

    /**
     * Names of the bean properties described here; VARIABLE_NAME_PROPERTY is also the one
     * validateBean checks.
     */
    private static final String DIRECTORY_DESCRIPTION_PROPERTY = "directoryDescription";
    private static final String VARIABLE_NAME_PROPERTY = "variableName";
    private static final String INITIAL_DIRECTORY_PROPERTY = "initialDirectory";
    private static final String STANDARD_DIRECTORY_NAME_PROPERTY = "standardDirectoryName";
    private static final String ONLY_WRITABLE_PROPERTY = "onlyWritable";
    private static final String ALLOW_SPACES_ON_UNIX_PROPERTY = "allowSpacesOnUnix";

    public CustomizableDirectoryScreenBeanInfo() {
        super("Directory selection", "A screen that asks the user to select a directory. All displayed messages are configurable.",
                "Customizable screens", true, false, null, CustomizableDirectoryScreen.class);

        // The description goes to the Messages category and the spaces switch below goes to the
        // Unix category; the four properties in between get no category here.
        addPropertyDescriptor(PropertyCategories.setMessagesCategory(Install4JPropertyDescriptor.create(DIRECTORY_DESCRIPTION_PROPERTY, getBeanClass(), "Directory description", "The description of the kind of directory that use should select in a few words, e.g. \"ABC directory\".")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(VARIABLE_NAME_PROPERTY, getBeanClass(), "Variable name for selection", "The name of the variable to which the selected directory is saved when the user advances to the next screen."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(INITIAL_DIRECTORY_PROPERTY, getBeanClass(), "Initial directory", "The initially selected directory. Can be empty if no directory should be initially selected."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(STANDARD_DIRECTORY_NAME_PROPERTY, getBeanClass(), "Standard directory", "A directory name that should be appended to the user selection in the directory browser. Should be empty if an existing directory has to be selected."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ONLY_WRITABLE_PROPERTY, getBeanClass(), "Only accept writable directories", "If selected, non-writable directories will be rejected."));

        addPropertyDescriptor(PropertyCategories.setUnixCategory(Install4JPropertyDescriptor.create(ALLOW_SPACES_ON_UNIX_PROPERTY, getBeanClass(), "Allow spaces in directory name", "If selected, spaces are valid characters in the directory name for Unix/Linux installers, otherwise an error message is displayed if the user chooses a directory with spaces in it.")));
    }

    @Override
    protected boolean hasInfoText() {
        return false;
    }

    /**
     * Returns true, unlike the progress and form screens, which return false.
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
