/*
 * Describes the action that extracts an external zip file into a directory and is reverted by the
 * uninstall step. It registers the zip file and destination, overwrite and uninstall modes,
 * progress display, UNIX file and directory modes, and a Windows shared-file flag. It also
 * registers the OverwriteMode and UninstallMode classes with this bean info. validateBean requires
 * the zip file and the destination directory.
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
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoRegistrar;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.runtime.beans.actions.files.InstallExternalZipFileAction;

public class InstallExternalZipFileActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    /**
     * Name constants for the descriptors; zipFile and destinationDirectory are also used by
     * validateBean.
     */
    private static final String zipFileProperty = "zipFile";
    private static final String destinationDirectoryProperty = "destinationDirectory";
    private static final String overwriteModeProperty = "overwriteMode";
    private static final String uninstallModeProperty = "uninstallMode";
    private static final String modeProperty = "mode";
    private static final String dirModeProperty = "dirMode";
    private static final String sharedProperty = "shared";
    private static final String showProgressProperty = "showProgress";

    public InstallExternalZipFileActionBeanInfo() {
        super("Install content of a zip file", "Installs the content of an external zip file to an arbitrary location. " +
                "This action will be automatically reverted by the 'Uninstall files' action.", "File operations", true, true, null, InstallExternalZipFileAction.class);
        // FILES_ONLY keeps the chooser to a single archive file.
        addPropertyDescriptor(FilePropertyDescriptor.create(zipFileProperty, getBeanClass(), "Zip file", "The zip file that contains the content to be installed.", FileSelectionMode.FILES_ONLY));
        // DIRECTORIES_ONLY fits the help text: paths inside the zip are appended to this
        // directory, so an entry "lib/a.jar" with destination "app" lands in "app/lib/a.jar".
        addPropertyDescriptor(FilePropertyDescriptor.create(destinationDirectoryProperty, getBeanClass(), "Destination directory", "The destination directory. Relative directory information in the zip file will be added to this value", FileSelectionMode.DIRECTORIES_ONLY));
        // Overwrite and uninstall modes are typed by the classes registered at the end of the
        // constructor.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(overwriteModeProperty, getBeanClass(), "Overwrite mode", "How to handle an existing destination file."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(uninstallModeProperty, getBeanClass(), "Uninstall mode", "The mode how the uninstaller should handle files created with this action."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(showProgressProperty, getBeanClass(), "Show progress", "If the action should show its progress with the progress bar and the detail message."));
        // File and directory modes are separate properties, so installed files and created
        // directories can get different UNIX permissions.
        addPropertyDescriptor(PropertyCategories.applyUnixCategory(Install4JPropertyDescriptor.create(modeProperty, getBeanClass(), "File access mode", "The UNIX access mode of installed files.")));
        addPropertyDescriptor(PropertyCategories.applyUnixCategory(Install4JPropertyDescriptor.create(dirModeProperty, getBeanClass(), "Dir access mode", "The UNIX access mode of installed directories.")));
        // The shared-file flag is the only property here in the Windows category.
        addPropertyDescriptor(PropertyCategories.applyWindowsCategory(Install4JPropertyDescriptor.create(sharedProperty, getBeanClass(), "Shared file", "If the file should be registered as a shared file.")));
        // OverwriteMode and UninstallMode are registered in two separate calls, each with a
        // one-element array.
        BeanInfoRegistrar.registerClasses(new Class[]{OverwriteMode.class}, this);
        BeanInfoRegistrar.registerClasses(new Class[]{UninstallMode.class}, this);
    }

    /**
     * Checks the zip file, then the destination directory; the mode and flag properties are not
     * checked.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(zipFileProperty, bean);
        checkNotEmpty(destinationDirectoryProperty, bean);
    }

}
