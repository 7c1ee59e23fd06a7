/*
 * Describes the installation location screen to the configuration GUI: its name, its help text,
 * the standard screens category and a sort key looked up from ScreenSorter for the runtime screen
 * class. The constructor then registers five properties on that class in a fixed order: required
 * disk space display, insufficient space warning, appending the default application directory,
 * existing directory warning and application id validation. The order of the addPropertyDescriptor
 * calls is the order in which the descriptors are registered.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.runtime.beans.screens.InstallationDirectoryScreen;

public class InstallationDirectoryScreenBeanInfo extends ScreenBeanInfo {
    /**
     * A single reference feeds both the sort key lookup and the bean class argument, so the two
     * cannot diverge.
     */
    private static final Class SCREEN_CLASS = InstallationDirectoryScreen.class;

    /**
     * These are property names on the screen bean, not display labels. Each must stay equal to a
     * property of InstallationDirectoryScreen, since the descriptors below are created from these
     * names against that class.
     */
    private static final String SHOW_REQUIRED_DISK_SPACE = "showRequiredDiskSpace";
    private static final String CHECK_FREE_SPACE = "checkFreeSpace";
    private static final String SUGGEST_APP_DIR = "suggestAppDir";
    private static final String EXISTING_DIR_WARNING = "existingDirWarning";
    private static final String VALIDATE_APPLICATION_ID = "validateApplicationId";

    public InstallationDirectoryScreenBeanInfo() {
        super("Installation location",
                "The screen that asks the user where to install the application. This determines the principal installation directory.",
                ScreenCategories.STANDARD_SCREENS,
                false,
                false,
                ScreenSorter.getSortKey(SCREEN_CLASS),
                SCREEN_CLASS);

        Install4JPropertyDescriptor showRequiredDiskSpaceProperty = Install4JPropertyDescriptor.create(SHOW_REQUIRED_DISK_SPACE,
                getBeanClass(), "Show required disk space", "Show the disk space that is required for the installation. You should switch this off if your installation includes other data sources.");
        addPropertyDescriptor(showRequiredDiskSpaceProperty);

        Install4JPropertyDescriptor checkFreeSpaceProperty = Install4JPropertyDescriptor.create(CHECK_FREE_SPACE,
                getBeanClass(), "Insufficient disk space warning", "Show a warning message if there is not sufficent disk space for the installation on the selected target drive.");
        addPropertyDescriptor(checkFreeSpaceProperty);

        // According to the help text, this option interacts with screen validation: switching it
        // off fits only when the validation substitutes its own directory.
        Install4JPropertyDescriptor suggestApplicationDirectoryProperty = Install4JPropertyDescriptor.create(SUGGEST_APP_DIR,
                getBeanClass(), "Suggest application directory", "When the user chooses a directory, always append the default application directory configured in the " +
                "media file wizard. You should only switch this off if you substitute a different installation directory in the screen validation.");
        addPropertyDescriptor(suggestApplicationDirectoryProperty);

        Install4JPropertyDescriptor warnExistingDirProperty = Install4JPropertyDescriptor.create(EXISTING_DIR_WARNING,
                getBeanClass(), "Existing directory warning", "Ask the user whether to install the application in the selected directory if it already exists and the installation " +
                "is not an update.");
        addPropertyDescriptor(warnExistingDirProperty);

        // Validation covers two cases: another application already installed in the chosen
        // directory, and an add-on installer pointed at the wrong target.
        Install4JPropertyDescriptor validateApplicationIdProperty = Install4JPropertyDescriptor.create(VALIDATE_APPLICATION_ID,
                getBeanClass(), "Validate application id", "Check if another application is installed in the selected directory or if the application is not the correct " +
                "target for an add-on installer.");
        addPropertyDescriptor(validateApplicationIdProperty);
    }
}
