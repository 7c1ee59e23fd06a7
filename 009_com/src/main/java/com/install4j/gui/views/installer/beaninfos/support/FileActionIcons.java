/*
 * Loads install and uninstall file-action icons in 16 and 24 pixel sizes once, when the class is
 * initialized, and sets one pair on a bean info.
 */
package com.install4j.gui.views.installer.beaninfos.support;

import com.install4j.Dialogs;
import com.install4j.api.beaninfo.Install4JBeanInfo;

import javax.swing.Icon;

public class FileActionIcons {

    public static final Icon installIcon16 = Dialogs.loadIcon("files_install_16.png");
    public static final Icon uninstallIcon16 = Dialogs.loadIcon("files_uninstall_16.png");
    public static final Icon installIcon24 = Dialogs.loadIcon("files_install_24.png");
    public static final Icon uninstallIcon24 = Dialogs.loadIcon("files_uninstall_24.png");

    public static void setInstallIcons(Install4JBeanInfo bi) {
        // Passes the small icon first and the large icon second; the uninstall variant below does
        // the same.
        bi.setIcons(installIcon16, installIcon24);
    }

    public static void setUninstallIcons(Install4JBeanInfo bi) {
        bi.setIcons(uninstallIcon16, uninstallIcon24);
    }
}
