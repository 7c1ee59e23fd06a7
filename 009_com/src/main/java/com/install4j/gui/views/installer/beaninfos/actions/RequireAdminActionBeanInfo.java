/*
 * Describes the require-admin action. The constructor registers one macOS-category property,
 * sudoRestart, and sets StartupScreen as the target screen for both the installer and the
 * uninstaller. It then sets QUIT as the default failure strategy.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.FailureStrategy;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.runtime.beans.actions.misc.RequireAdminAction;
import com.install4j.runtime.beans.screens.StartupScreen;

public class RequireAdminActionBeanInfo extends ActionBeanInfo {


    private static final String sudoRestartProperty = "sudoRestart";

    public RequireAdminActionBeanInfo() {
        super("Require admin user", "Requires that an admin user executes the installer otherwise fails. On Mac OS X, you can optionally restart the installer as the root user.", "Miscellaneous", true, false, null, RequireAdminAction.class);
        
        // The only property is placed in the macOS category.
        addPropertyDescriptor(PropertyCategories.setMacOsCategory(
                Install4JPropertyDescriptor.create(sudoRestartProperty, getBeanClass(), "Restart as root user", "If selected and the user is an administrator, he will be asked for his password and the installer will be restarted with root privileges.")));
        setInstallerTargetScreen(StartupScreen.class.getName());
        // The installer and the uninstaller both use the same StartupScreen class name.
        setUninstallerTargetScreen(StartupScreen.class.getName());
        // The default failure strategy is set last and overrides nothing else in this constructor.
        setDefaultFailureStrategy(FailureStrategy.QUIT);
    }
}
