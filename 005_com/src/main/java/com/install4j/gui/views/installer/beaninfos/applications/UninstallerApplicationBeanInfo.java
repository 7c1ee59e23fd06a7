/*
 * Builds the uninstaller application by passing true so the common properties follow the
 * executable name and directory, and sets its icons from images loaded once per class.
 */
package com.install4j.gui.views.installer.beaninfos.applications;

import com.install4j.Install4jGui;
import com.install4j.runtime.beans.applications.UninstallerApplication;

import javax.swing.Icon;

/**
 * Bean information for the <code>UninstallerApplication</code> class.
 *
 */
public class UninstallerApplicationBeanInfo extends ApplicationWithPathBeanInfo {
    private static final Icon smallIcon = Install4jGui.getIcon("uninstall_16.png"); // NOI18N
    private static final Icon largeIcon = Install4jGui.getIcon("uninstall_24.png"); // NOI18N

    public UninstallerApplicationBeanInfo() {
        super("Uninstaller", UninstallerApplication.class, true);
        setIcons(smallIcon, largeIcon);
    }
}
