/*
 * Adds seven property descriptors to any Install4JBeanInfo: the disk space warning, the required
 * and free space display, three application directory and id checks, and a Unix option for spaces
 * in directory names. Each descriptor is created for the bean info's own bean class and given a
 * category. All except the disk space warning are nested under the caller's parent property when
 * one is given.
 */
package com.install4j.gui.views.installer.beaninfos.support;

import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;

public class DiskSpacePropertyHelper {
    /**
     * Private constructor, because the class offers only the static method.
     */
    private DiskSpacePropertyHelper() {
    }

    private static final String PROP_SHOW_REQUIRED_DISK_SPACE = "showRequiredDiskSpace";
    private static final String PROP_SHOW_FREE_DISK_SPACE = "showFreeDiskSpace";
    private static final String PROP_CHECK_FREE_SPACE = "checkFreeSpace";
    private static final String PROP_SUGGEST_APP_DIR = "suggestAppDir";
    private static final String PROP_EXISTING_DIR_WARNING = "existingDirWarning";
    private static final String PROP_VALIDATE_APPLICATION_ID = "validateApplicationId";
    private static final String PROP_ALLOW_SPACES_ON_UNIX = "allowSpacesOnUnix";

    /**
     * parentProperty may be null, in which case the descriptors stay at the top level.
     */
    public static void addDiskSpaceProperties(Install4JBeanInfo beanInfo, String parentProperty) {
        // The bean class is read once and used for all seven descriptors.
        Class beanClass = beanInfo.getBeanClass();
        // This first descriptor never receives the parent property, so it stays at the top level
        // even when the others are nested.
        beanInfo.addPropertyDescriptor(setDiskSpaceCategory(Install4JPropertyDescriptor.create(PROP_CHECK_FREE_SPACE, beanClass, "Insufficient disk space warning",
                "Show a warning message if there is not sufficent disk space for the installation on the selected target drive.")));
        beanInfo.addPropertyDescriptor(withParentProperty(setDiskSpaceCategory(Install4JPropertyDescriptor.create(PROP_SHOW_REQUIRED_DISK_SPACE, beanClass, "Show required disk space",
                "Show the disk space that is required for the installation. You should switch this off if your installation includes other data sources.")), parentProperty));
        beanInfo.addPropertyDescriptor(withParentProperty(setDiskSpaceCategory(Install4JPropertyDescriptor.create(PROP_SHOW_FREE_DISK_SPACE, beanClass, "Show free disk space",
                "Show the disk space that is available on the selected drive or partition. This setting is only effective for Windows, Mac OS X and Linux.")), parentProperty));
        // The next three share the Application ID category instead of Disk Space.
        beanInfo.addPropertyDescriptor(withParentProperty(setApplicationIdCategory(Install4JPropertyDescriptor.create(PROP_SUGGEST_APP_DIR, beanClass, "Suggest application directory",
                "When the user chooses a directory, always append the default application directory configured in the media file wizard. You should only switch this off if you substitute a different installation directory in the screen validation.")), parentProperty));
        beanInfo.addPropertyDescriptor(withParentProperty(setApplicationIdCategory(Install4JPropertyDescriptor.create(PROP_EXISTING_DIR_WARNING, beanClass, "Existing directory warning",
                "Ask the user whether to install the application in the selected directory if it already exists and the installation is not an update.")), parentProperty));
        beanInfo.addPropertyDescriptor(withParentProperty(setApplicationIdCategory(Install4JPropertyDescriptor.create(PROP_VALIDATE_APPLICATION_ID, beanClass, "Validate application id",
                "Check if another application is installed in the selected directory or if the application is not the correct target for an add-on installer.")), parentProperty));
        // Uses the shared Unix category from PropertyCategories rather than a local one, so it
        // shares its category name with the Unix options of other bean infos, such as the copy
        // action's access mode.
        beanInfo.addPropertyDescriptor(withParentProperty(PropertyCategories.setUnixCategory(Install4JPropertyDescriptor.create(PROP_ALLOW_SPACES_ON_UNIX, beanClass, "Allow spaces in directory name",
                "If selected, spaces are valid characters in the installation directory name for Unix/Linux installers, otherwise an error message is displayed if the user chooses a directory with spaces in it. Some JREs do no work on Unix if installed to a path that contains spaces, so spaces are disallowed by default.")), parentProperty));
    }

    /**
     * Each category helper sets the category and returns the same descriptor, so the calls can be
     * nested inside addPropertyDescriptor.
     */
    private static Install4JPropertyDescriptor setDiskSpaceCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Disk Space");
        return descriptor;
    }

    private static Install4JPropertyDescriptor setApplicationIdCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Application ID");
        return descriptor;
    }

    /**
     * A null value leaves the descriptor's parent untouched; any other value is set as its parent
     * property.
     */
    private static Install4JPropertyDescriptor withParentProperty(Install4JPropertyDescriptor descriptor, String parentProperty) {
        if (parentProperty != null) {
            descriptor.setParentProperty(parentProperty);
        }
        return descriptor;
    }
}
