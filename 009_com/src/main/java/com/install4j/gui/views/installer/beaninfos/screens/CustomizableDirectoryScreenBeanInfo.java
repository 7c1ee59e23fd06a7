/*
 * Describes a screen that asks the user for a directory. After the setup in
 * CustomizableScreenBeanInfo, it adds five properties: the directory description, the variable
 * that receives the selection, the initial directory, a standard directory name appended to the
 * browser selection, and a flag that accepts only writable directories. Validation adds a required
 * variable name to the superclass checks, and showsInfoText answers true.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.runtime.beans.screens.CustomizableDirectoryScreen;

public class CustomizableDirectoryScreenBeanInfo extends CustomizableScreenBeanInfo {
    private static final String directoryDescriptionPropertyName = "directoryDescription";
    private static final String variableNamePropertyName = "variableName";
    private static final String initialDirectoryPropertyName = "initialDirectory";
    private static final String standardDirectoryNamePropertyName = "standardDirectoryName";
    private static final String onlyWritablePropertyName = "onlyWritable";

    public CustomizableDirectoryScreenBeanInfo() {
        super("Directory selection", "A screen that asks the user to select a directory. " +
                "All displayed messages are configurable.", "Customizable screens", true, false, null, CustomizableDirectoryScreen.class);
        // Only this descriptor goes to the messages category; the ones added after it are given no
        // category here.
        addPropertyDescriptor(PropertyCategories.applyMessagesCategory(Install4JPropertyDescriptor.create(directoryDescriptionPropertyName, getBeanClass(),
                "Directory description", "The description of the kind of directory that use should select in a few words, e.g. \"ABC directory\".")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(variableNamePropertyName, getBeanClass(),
                "Variable name for selection", "The name of the variable to which the selected directory is saved when the user advances to the next screen."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(initialDirectoryPropertyName, getBeanClass(),
                "Initial directory", "The initially selected directory. Can be empty if no directory should be initially selected."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(standardDirectoryNamePropertyName, getBeanClass(),
                "Standard directory", "A directory name that should be appended to the user selection in the directory browser. " +
                        "Should be empty if an existing directory has to be selected."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(onlyWritablePropertyName, getBeanClass(),
                "Only accept writable directories", "If selected, non-writable directories will be rejected."));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The superclass checks run first, so their errors are reported before a missing variable
        // name.
        super.validateBean(bean);
        // An empty variable name fails validation, since the selected directory is saved to that
        // variable.
        checkNotEmpty(variableNamePropertyName, bean);
    }

    @Override
    protected boolean showsInfoText() {
        return true;
    }
}
