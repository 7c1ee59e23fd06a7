/*
 * Loads the install and uninstall icons once, at class initialization, and sets the _16 and _24
 * files as a pair on a given bean info.
 */
package com.install4j.gui.views.installer.beaninfos.support;

import com.install4j.Install4jGui;
import com.install4j.api.beaninfo.Install4JBeanInfo;

import javax.swing.Icon;

public class InstallerIcons {
    public static final Icon INSTALL_ICON_16 = Install4jGui.loadIcon("files_install_16.png");
    public static final Icon UNINSTALL_ICON_16 = Install4jGui.loadIcon("files_uninstall_16.png");
    public static final Icon INSTALL_ICON_24 = Install4jGui.loadIcon("files_install_24.png");
    public static final Icon UNINSTALL_ICON_24 = Install4jGui.loadIcon("files_uninstall_24.png");

    /**
     * Passes the small icon first and the large one second.
     */
    public static void setInstallIcons(Install4JBeanInfo beanInfo) {
        beanInfo.setIcons(INSTALL_ICON_16, INSTALL_ICON_24);
    }

    public static void setUninstallIcons(Install4JBeanInfo beanInfo) {
        beanInfo.setIcons(UNINSTALL_ICON_16, UNINSTALL_ICON_24);
    }
}
