/*
 * Builds the installer application's bean information with the base constructor that adds the
 * common properties at once, then appends two installer-specific options and sets its icons.
 */
package com.install4j.gui.views.installer.beaninfos.applications;

import com.install4j.Install4jGui;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.applications.InstallerApplication;

import javax.swing.Icon;

/**
 * Bean information for the <code>InstallerApplication</code> class.
 *
 */
public class InstallerApplicationBeanInfo extends ApplicationBeanInfo {
    /**
     * Both icons are loaded once when the class initializes and shared by every instance.
     */
    private static final Icon smallIcon = Install4jGui.getIcon("install_16.png"); // NOI18N
    private static final Icon largeIcon = Install4jGui.getIcon("install_24.png"); // NOI18N

    private static final String suppressProgressProp = "suppressProgressDialog";
    private static final String stderrLogProp = "createStderrLog";

    public InstallerApplicationBeanInfo() {
        // The two-argument base constructor has already added the common properties when it
        // returns, so the properties below come after them.
        super("Installer", InstallerApplication.class);

        addPropertyDescriptor(inExecutionOptions(Install4JPropertyDescriptor.create(suppressProgressProp, getBeanClass(),
                "Suppress initial progress dialog", "If selected, the inital native progress dialog of the installer is not displayed.")));

        addPropertyDescriptor(inWindowsCategory(Install4JPropertyDescriptor.create(stderrLogProp, getBeanClass(),
                "Create log file for stderr output", "If selected, and output on stderr is detected, an file named error.log" +
                        " will be created next to the installer and all output to stderr will be redirected to that file.")));

        setIcons(smallIcon, largeIcon);
    }

    /**
     * Like the base class helpers, it only sets the category name and returns the same descriptor.
     */
    private Install4JPropertyDescriptor inWindowsCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Windows");
        return descriptor;
    }
}
