/*
 * Describes the install-files action to the installer editor. The constructor passes the
 * superclass a display name, a description and the runtime action class, sets the action's icons,
 * and then registers five property descriptors in a fixed order. Two of these are script
 * properties that each receive one FileInfo parameter named fileInfo: a filter with a boolean
 * result and a directory resolver with a File result. The private helper puts both of them in the
 * "Handlers" category. The other three are plain descriptors, and the action is tied to the
 * installation screen through that screen's class name.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.context.FileInfo;
import com.install4j.gui.views.installer.beaninfos.support.FileActionIcons;
import com.install4j.runtime.beans.actions.InstallFilesAction;
import com.install4j.runtime.beans.screens.InstallationScreen;

import java.io.File;

public class InstallFilesActionBeanInfo extends ActionBeanInfo {

    /**
     * Each name is passed with getBeanClass() to a descriptor factory, so it has to match a
     * property of InstallFilesAction.
     */
    private static final String directoryResolverScriptProperty = "directoryResolverScript";
    private static final String fileFilterScriptProperty = "fileFilterScript";
    private static final String showFileNamesProperty = "showFileNames";
    private static final String validateApplicationIdProperty = "validateApplicationId";
    private static final String checkFreeSpaceProperty = "checkFreeSpace";

    public InstallFilesActionBeanInfo() {
        super("Install files", "Install all files in the distribution tree that are contained in the selected installation components.", null, false, false, null, InstallFilesAction.class);
        FileActionIcons.setInstallIcons(this);
        // The filter is declared with a boolean result and a single FileInfo parameter named
        // fileInfo. Descriptors are registered in the order of these addPropertyDescriptor calls.
        addPropertyDescriptor(withHandlersCategory(ScriptPropertyDescriptor.create(fileFilterScriptProperty, getBeanClass(), "File filter",
                "Expression or script that is invoked for each file to decide whether to install the file or not.",
                boolean.class, new ScriptParameter[]{new ScriptParameter("fileInfo", FileInfo.class)})));
        // The resolver has the same single fileInfo parameter as the filter, but its declared
        // result type is File.
        addPropertyDescriptor(withHandlersCategory(ScriptPropertyDescriptor.create(directoryResolverScriptProperty, getBeanClass(), "Directory resolver",
                "Expression or script that resolves the actual installation directory separately for each installed file.",
                File.class, new ScriptParameter[]{new ScriptParameter("fileInfo", FileInfo.class)})));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(showFileNamesProperty, getBeanClass(), "Show file names", "If set, the names of the files that are installed will be shown during the installation."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(validateApplicationIdProperty, getBeanClass(), "Validate application id",
                "Check if another application is installed in the selected directory or if the application is not the correct target for an add-on installer. If you have an \"installation location\" screen, you don't have to select this option."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(checkFreeSpaceProperty, getBeanClass(), "Insufficient disk space warning", "Show a warning message if there is not sufficent disk space for the installation on the selected target drive."));
        // The target screen is given as a class-name string, not as a Class object.
        setInstallerTargetScreen(InstallationScreen.class.getName());
    }

    /**
     * Sets the category on the descriptor it receives and returns that same instance, so it can
     * wrap a factory call inline inside addPropertyDescriptor.
     */
    private Install4JPropertyDescriptor withHandlersCategory(Install4JPropertyDescriptor delegate) {
        delegate.setPropertyCategory("Handlers");
        return delegate;
    }
}
