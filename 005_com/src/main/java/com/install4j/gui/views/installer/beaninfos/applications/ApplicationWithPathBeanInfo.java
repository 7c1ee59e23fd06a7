/*
 * Extends the application base with an executable name and an executable directory, both in the
 * "Executable" category, and makes the name mandatory during validation. It calls the base
 * constructor with false so these two properties come before the common ones. It then adds the
 * common properties only if its own flag asks for them.
 */
package com.install4j.gui.views.installer.beaninfos.applications;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;

/**
 * Bean information base for applications that have an executable name and an executable directory.
 *
 */
public abstract class ApplicationWithPathBeanInfo extends ApplicationBeanInfo {
    public static final String executableNameProp = "executableName";
    public static final String executableDirProp = "executableDirectory";

    protected ApplicationWithPathBeanInfo(String displayName, Class beanClass, boolean addCommonProperties) {
        super(displayName, beanClass, false);

        addPropertyDescriptor(inExecutableCategory(Install4JPropertyDescriptor.create(executableNameProp,
                getBeanClass(),
                "Executable name",
                "The name of the executable for the " + getLowerCaseDisplayName() + ". Please enter a name without " +
                        "any path components and without a file extension.")));

        addPropertyDescriptor(inExecutableCategory(FilePropertyDescriptor.create(executableDirProp,
                getBeanClass(),
                "Executable directory",
                "The directory to which the executable of the " + getLowerCaseDisplayName() + " will be written. " +
                        "If empty, it will be placed in the .install4j directory.", FileSelectionMode.DIRECTORIES_ONLY)));
        if (addCommonProperties) {
            addCommonProperties();
        }
    }

    /**
     * Reads the display name back from the bean descriptor and lower-cases it for the two help
     * texts, so "Uninstaller" becomes "uninstaller"; it is only usable after the superclass
     * constructor has run.
     */
    private String getLowerCaseDisplayName() {
        return getBeanDescriptor().getDisplayName().toLowerCase();
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The base class icon checks run first, and then the executable name must be non-empty.
        super.validateBean(bean);
        checkNotEmpty(executableNameProp, bean);
    }

    protected Install4JPropertyDescriptor inExecutableCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Executable");
        return descriptor;
    }
}
