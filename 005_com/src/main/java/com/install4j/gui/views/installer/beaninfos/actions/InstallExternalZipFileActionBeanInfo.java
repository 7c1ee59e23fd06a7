/*
 * Declares how the "Install content of a zip file" action is shown and edited. It adds chooser
 * properties for the source archive and destination, overwrite and uninstall modes, and a progress
 * flag. Unix-only and Windows-only settings are tagged with their platform categories. Mappers and
 * delegates are registered for the OverwriteMode and UninstallMode types. Validation requires the
 * zip file and the destination directory; every other property may stay empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.runtime.beans.actions.files.InstallExternalZipFileAction;

public class InstallExternalZipFileActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    /**
     * The property-name constants must match bean properties of InstallExternalZipFileAction.
     * zipFile and destinationDirectory are also read by validateBean.
     */
    private static final String zipFileProperty = "zipFile";
    private static final String destinationDirectoryProperty = "destinationDirectory";
    private static final String overwriteModeProperty = "overwriteMode";
    private static final String uninstallModeProperty = "uninstallMode";
    private static final String modeProperty = "mode";
    private static final String dirModeProperty = "dirMode";
    private static final String sharedProperty = "shared";
    private static final String showProgressProperty = "showProgress";
    private static final String delayProperty = "delay";
    private static final String triggerRebootProperty = "triggerReboot";

    public InstallExternalZipFileActionBeanInfo() {
        super("Install content of a zip file", "Installs the content of an external zip file to an arbitrary location. This action will be automatically reverted by the 'Uninstall files' action.",
                "File operations", true, true, null, InstallExternalZipFileAction.class);
        // FILES_ONLY limits the chooser to files, because the source is a single archive.
        addPropertyDescriptor(FilePropertyDescriptor.create(zipFileProperty, getBeanClass(),
                "Zip file", "The zip file that contains the content to be installed.", FileSelectionMode.FILES_ONLY));
        // DIRECTORIES_ONLY, because entries keep their relative paths beneath this directory. For
        // example, an entry lib/a.jar with a destination of /opt/app ends up at
        // /opt/app/lib/a.jar.
        addPropertyDescriptor(FilePropertyDescriptor.create(destinationDirectoryProperty, getBeanClass(),
                "Destination directory", "The destination directory. Relative directory information in the zip file will be added to this value",
                FileSelectionMode.DIRECTORIES_ONLY));
        // Mappers and delegates for OverwriteMode and UninstallMode are registered at the end of
        // the constructor.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(overwriteModeProperty, getBeanClass(),
                "Overwrite mode", "How to handle an existing destination file."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(uninstallModeProperty, getBeanClass(),
                "Uninstall mode", "The mode how the uninstaller should handle files created with this action."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(showProgressProperty, getBeanClass(),
                "Show progress", "If the action should show its progress with the progress bar and the detail message."));

        // setUnixCategory returns the descriptor it tags, which is why it can wrap create()
        // directly inside addPropertyDescriptor.
        addPropertyDescriptor(PropertyCategories.setUnixCategory(Install4JPropertyDescriptor.create(modeProperty, getBeanClass(),
                "File access mode", "The UNIX access mode of installed files.")));
        addPropertyDescriptor(PropertyCategories.setUnixCategory(Install4JPropertyDescriptor.create(dirModeProperty, getBeanClass(),
                "Dir access mode", "The UNIX access mode of installed directories.")));
        // The shared, delay and reboot settings are grouped under the Windows category in the same
        // way.
        addPropertyDescriptor(PropertyCategories.setWindowsCategory(Install4JPropertyDescriptor.create(sharedProperty, getBeanClass(),
                "Shared file", "If the file should be registered as a shared file.")));
        addPropertyDescriptor(PropertyCategories.setWindowsCategory(Install4JPropertyDescriptor.create(delayProperty, getBeanClass(),
                "Delay if necessary", "If selected and a destination file cannot be replaced, the operation will be scheduled " +
                "for the next reboot. The variable sys.rebootRequired will be set to Boolean.TRUE in this case.")));
        // Per its help text, this setting only has an effect when "Delay if necessary" has pushed
        // an operation to the next reboot.
        addPropertyDescriptor(PropertyCategories.setWindowsCategory(Install4JPropertyDescriptor.create(triggerRebootProperty, getBeanClass(),
                "Trigger reboot if required", "If selected and an operation is delayed until reboot, the user will be asked for a reboot " +
                        "automatically at the end of installation.")));

        // Each call registers mappers and delegates for the single enum type in its one-element
        // array, against this bean info.
        BeanInfoHelper.registerMappersAndDelegates(new Class[]{OverwriteMode.class}, this);
        BeanInfoHelper.registerMappersAndDelegates(new Class[]{UninstallMode.class}, this);
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        // The checks run in order, and each can throw. If the zip file is empty, validation fails
        // before the destination is examined.
        checkNotEmpty(zipFileProperty, bean);
        checkNotEmpty(destinationDirectoryProperty, bean);
    }
}
