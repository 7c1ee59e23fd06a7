package com.install4j.gui.views.installer.applications;

import com.install4j.gui.views.common.icons.ExecutableIcon;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;

/**
 * The view of the installer's applications, screens and actions that bean editors work in.
 */
public interface InstallerView extends InstallerContext2 {
    /**
     * The icon of the executable of the selected installer application.
     */
    ExecutableIcon getInstallerIcon();
}
