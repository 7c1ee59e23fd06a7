/*
 * Bean info for the file copy action and a base for related actions. The protected constructor
 * builds the full property set: source and destination as file-only choosers, overwrite and
 * uninstall modes, a Unix access mode and three Windows options. Only the source file's help text
 * comes from the caller. The public constructor fills in the copy action's own texts, and
 * validateBean requires both file paths.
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
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.runtime.beans.actions.files.CopyFileAction;

public class CopyFileActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    private static final String SOURCE_FILE_PROPERTY = "sourceFile";
    private static final String DESTINATION_FILE_PROPERTY = "destinationFile";
    private static final String OVERWRITE_MODE_PROPERTY = "overwriteMode";
    private static final String UNINSTALL_MODE_PROPERTY = "uninstallMode";
    private static final String MODE_PROPERTY = "mode";
    private static final String SHARED_PROPERTY = "shared";
    private static final String DELAY_PROPERTY = "delay";
    private static final String TRIGGER_REBOOT_PROPERTY = "triggerReboot";

    /**
     * Subclasses pass their own action class and source text, and reuse every descriptor and both
     * enum registrations. The property name constants are private, so subclasses rely on the
     * inherited validateBean.
     */
    protected CopyFileActionBeanInfo(String displayName, String shortDescription, String category,
                                     boolean debugAction, boolean serverAction, Integer uninstallerLevel,
                                     Class actionClass, String sourceFileText) {
        super(displayName, shortDescription, category, debugAction, serverAction, uninstallerLevel, actionClass);
        // Only this help text varies between subclasses; the destination's help text is fixed.
        addPropertyDescriptor(FilePropertyDescriptor.create(SOURCE_FILE_PROPERTY, getBeanClass(),
                "Source file", sourceFileText,
                FileSelectionMode.FILES_ONLY));
        addPropertyDescriptor(FilePropertyDescriptor.create(DESTINATION_FILE_PROPERTY,
                getBeanClass(), "Destination file", "The destination file.", FileSelectionMode.FILES_ONLY));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(OVERWRITE_MODE_PROPERTY,
                getBeanClass(), "Overwrite mode", "How to handle an existing destination file."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(UNINSTALL_MODE_PROPERTY,
                getBeanClass(), "Uninstall mode", "The mode how the uninstaller should handle the file created with this action."));
        // PropertyCategories places this property in the Unix category and the next three in the
        // Windows category, so platform-specific options are grouped apart from the general ones.
        addPropertyDescriptor(PropertyCategories.setUnixCategory(Install4JPropertyDescriptor.create(MODE_PROPERTY,
                getBeanClass(), "Access mode", "The UNIX access mode.")));
        addPropertyDescriptor(PropertyCategories.setWindowsCategory(Install4JPropertyDescriptor.create(SHARED_PROPERTY,
                getBeanClass(), "Shared file", "If the file should be registered as a shared file.")));
        addPropertyDescriptor(PropertyCategories.setWindowsCategory(Install4JPropertyDescriptor.create(DELAY_PROPERTY,
                getBeanClass(), "Delay if necessary", "If selected and the destination file cannot be replaced, the operation will be scheduled for the next reboot. The variable sys.rebootRequired will be set to Boolean.TRUE in this case.")));
        addPropertyDescriptor(PropertyCategories.setWindowsCategory(Install4JPropertyDescriptor.create(TRIGGER_REBOOT_PROPERTY,
                getBeanClass(), "Trigger reboot if required", "If selected and the operation is delayed until reboot, the user will be asked for a reboot automatically at the end of installation.")));
        // Two separate calls, each merging with what is already registered. Trace: after the first
        // call the mappers are [OverwriteMode]. The second builds [UninstallMode] and appends the
        // existing ones, giving [UninstallMode, OverwriteMode], and the delegate map then holds
        // both classes.
        BeanInfoHelper.registerMappersAndDelegates(new Class[]{OverwriteMode.class}, this);
        BeanInfoHelper.registerMappersAndDelegates(new Class[]{UninstallMode.class}, this);
    }

    /**
     * Supplies the copy action's display texts, FILE_OPERATIONS, true and false for the two flags,
     * and no uninstaller level.
     */
    public CopyFileActionBeanInfo() {
        this("Copy a file",
                "Copy a file." + BeanInfoHelper.REVERT_NOTE,
                ActionCategories.FILE_OPERATIONS, true, false, null, CopyFileAction.class,
                "The file to be copied.");
    }

    /**
     * The modes, the access mode and the Windows options are optional; only the two paths must be
     * non-empty.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(SOURCE_FILE_PROPERTY, bean);
        checkNotEmpty(DESTINATION_FILE_PROPERTY, bean);
    }

}
