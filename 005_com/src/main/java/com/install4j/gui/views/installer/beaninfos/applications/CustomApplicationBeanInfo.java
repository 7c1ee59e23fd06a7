/*
 * Builds a custom application on the executable-path base. It passes false upward so that its
 * window-title, working-directory and Vista execution-level properties are registered after the
 * executable properties and before the common ones, which it adds at the end of its constructor.
 * As a BeanInitializer it also gives each new bean a default window title.
 */
package com.install4j.gui.views.installer.beaninfos.applications;

import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.beans.applications.VistaExecutionLevel;

/**
 * Bean information for the <code>CustomApplication</code> class.
 *
 */
public class CustomApplicationBeanInfo extends ApplicationWithPathBeanInfo implements BeanInitializer {
    /**
     * These names are used only for registering descriptors here; validation in this class uses
     * the inherited executableNameProp.
     */
    private static final String windowTitleProp = "windowTitle";
    private static final String changeWorkingDirProp = "changeWorkingDir";
    private static final String workingDirProp = "workingDir";
    private static final String vistaLevelProp = "vistaExecutionLevel";

    public CustomApplicationBeanInfo() {
        super("Custom application", CustomApplication.class, false);

        addPropertyDescriptor(inGuiOptions(Install4JPropertyDescriptor.create(windowTitleProp, getBeanClass(),
                "Window title", "The title of the application window.")));

        addPropertyDescriptor(inExecutionOptions(Install4JPropertyDescriptor.create(changeWorkingDirProp, getBeanClass(),
                "Change working directory", "If selected the working directory will be changed to the value in 'Working directory' at startup.")));
        addPropertyDescriptor(inExecutionOptions(FilePropertyDescriptor.create(workingDirProp, getBeanClass(),
                "Working directory", "The working directory to be used when 'Change working directory' is selected.",
                FileSelectionMode.DIRECTORIES_ONLY)));

        addPropertyDescriptor(inWindowsVistaCategory(Install4JPropertyDescriptor.create(vistaLevelProp, getBeanClass(),
                "Vista execution level", "The execution level for this application. " +
                        "If you want to modify files in the instalation direction, you most likely need administrator rights.")));

        // Passes the VistaExecutionLevel enum class, the value type of the vistaExecutionLevel
        // property, to the helper together with this bean info.
        BeanInfoHelper.registerMappersAndDelegates(new Class[]{VistaExecutionLevel.class}, this);

        // Must be the last registration step, because the superclass skipped it when false was
        // passed.
        addCommonProperties();
    }

    private Install4JPropertyDescriptor inWindowsVistaCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Windows Vista");
        return descriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The inherited validation runs first and covers the icon settings and the executable
        // name.
        super.validateBean(bean);
        checkNotEmpty(executableNameProp, bean);
    }

    /**
     * Sets the title to a compiler-variable placeholder rather than a literal name; the cast
     * assumes the bean is a CustomApplication and throws ClassCastException otherwise.
     */
    public void initializeBean(Bean bean) {
        ((CustomApplication)bean).setWindowTitle("${compiler:sys.fullName}");
    }
}
