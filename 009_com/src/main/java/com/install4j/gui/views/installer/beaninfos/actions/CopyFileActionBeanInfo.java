/*
 * Describes the copy-file action and can also serve as a base for actions with the same source and
 * destination properties. The protected constructor takes all header values plus the source
 * tooltip, declares six properties and registers the OverwriteMode and UninstallMode types with
 * this bean info. The public constructor fills in the copy-file values. validateBean requires
 * source and destination, while the overwrite mode, uninstall mode, access mode and shared flag
 * may stay empty.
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
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoRegistrar;
import com.install4j.runtime.beans.actions.files.CopyFileAction;

public class CopyFileActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    private static final String SOURCE_FILE = "sourceFile";
    private static final String DESTINATION_FILE = "destinationFile";
    private static final String OVERWRITE_MODE = "overwriteMode";
    private static final String UNINSTALL_MODE = "uninstallMode";
    private static final String MODE = "mode";
    private static final String SHARED = "shared";

    /**
     * A subclass can pass its own name, category, icon and bean class. Only the source-file
     * tooltip varies, so the other five property texts are the same for every caller.
     */
    protected CopyFileActionBeanInfo(String name, String description, String category, boolean visibleInUninstaller,
                                     boolean shouldAddToContext, Integer icon, Class beanClass, String sourceFileTooltip) {
        super(name, description, category, visibleInUninstaller, shouldAddToContext, icon, beanClass);
        addPropertyDescriptor(FilePropertyDescriptor.create(SOURCE_FILE, getBeanClass(), "Source file", sourceFileTooltip, FileSelectionMode.FILES_ONLY));
        addPropertyDescriptor(FilePropertyDescriptor.create(DESTINATION_FILE, getBeanClass(), "Destination file", "The destination file.", FileSelectionMode.FILES_ONLY));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(OVERWRITE_MODE, getBeanClass(), "Overwrite mode", "How to handle an existing destination file."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(UNINSTALL_MODE, getBeanClass(), "Uninstall mode", "The mode how the uninstaller should handle the file created with this action."));
        // The access mode is placed in the UNIX property category and the shared flag in the
        // Windows one. The other four properties carry no platform category.
        addPropertyDescriptor(PropertyCategories.applyUnixCategory(Install4JPropertyDescriptor.create(MODE, getBeanClass(), "Access mode", "The UNIX access mode.")));
        addPropertyDescriptor(PropertyCategories.applyWindowsCategory(Install4JPropertyDescriptor.create(SHARED, getBeanClass(), "Shared file", "If the file should be registered as a shared file.")));
        // Each type is registered in its own call against this bean info, after all descriptors
        // have been added.
        BeanInfoRegistrar.registerClasses(new Class[]{OverwriteMode.class}, this);
        BeanInfoRegistrar.registerClasses(new Class[]{UninstallMode.class}, this);
    }

    /**
     * Copy-file values: File operations category, visible in the uninstaller, not added to the
     * context, and no icon.
     */
    public CopyFileActionBeanInfo() {
        this("Copy a file", "Copy a file. This action will be automatically reverted by the 'Uninstall files' action.",
                ActionCategories.FILE_OPERATIONS, true, false, null, CopyFileAction.class, "The file to be copied.");
    }

    /**
     * Only the two paths are checked. A destination equal to the source is not rejected here.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(SOURCE_FILE, bean);
        checkNotEmpty(DESTINATION_FILE, bean);
    }
}
