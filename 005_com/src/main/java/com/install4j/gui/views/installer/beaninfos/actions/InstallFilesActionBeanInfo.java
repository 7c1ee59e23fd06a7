/*
 * Describes the built-in "Install files" action. The constructor sets icons and three script
 * handlers grouped under "Handlers", adds display, check and runtime flags plus Windows reboot
 * settings, and targets the installation screen. Each script descriptor fixes the return type and
 * the named parameters that the user's expression or script receives. The class does not implement
 * BeanValidator, so this bean info marks no property as required.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.context.FileInfo;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.gui.views.installer.beaninfos.support.InstallerIcons;
import com.install4j.runtime.beans.actions.InstallFilesAction;
import com.install4j.runtime.beans.screens.InstallationScreen;

import java.io.File;

public class InstallFilesActionBeanInfo extends ActionBeanInfo {
    /**
     * The property-name constants must match bean properties of InstallFilesAction.
     */
    private static final String directoryResolverScriptProperty = "directoryResolverScript";
    private static final String fileFilterScriptProperty = "fileFilterScript";
    private static final String showFileNamesProperty = "showFileNames";
    private static final String validateApplicationIdProperty = "validateApplicationId";
    private static final String checkFreeSpaceProperty = "checkFreeSpace";
    private static final String delayProperty = "delay";
    private static final String triggerRebootProperty = "triggerReboot";
    private static final String sizeCalculatorScriptProperty = "sizeCalculatorScript";
    private static final String installRuntimeProperty = "installRuntime";

    public InstallFilesActionBeanInfo() {
        super("Install files", "Install all files in the distribution tree that " +
                "are contained in the selected installation components.", null, false, false, null, InstallFilesAction.class);
        // Installer-specific icons are attached to this bean info before any property is added.
        InstallerIcons.setInstallIcons(this);

        // The filter receives one FileInfo parameter named fileInfo and must yield a boolean. Per
        // its text it is evaluated for each file to decide whether that file is installed.
        ScriptPropertyDescriptor fileFilterScript = ScriptPropertyDescriptor.create(fileFilterScriptProperty, getBeanClass(),
                "File filter", "Expression or script that is invoked for each file to decide whether to install the file or not.", boolean.class,
                new ScriptParameter[]{new ScriptParameter("fileInfo", FileInfo.class)});
        // The tag links this property to the "fileFilter" examples in the code gallery.
        fileFilterScript.setCodeGalleryTags(new String[]{"fileFilter"});
        addPropertyDescriptor(withHandlersCategory(fileFilterScript));

        // The resolver receives the same fileInfo parameter and returns a File. Per its text, a
        // null result keeps the standard installation directory for that file.
        ScriptPropertyDescriptor directoryResolverScript = ScriptPropertyDescriptor.create(directoryResolverScriptProperty, getBeanClass(),
                "Directory resolver", "Expression or script that resolves the actual installation directory separately " +
                        "for each installed file. Return null, if you would like to choose the standard installation directory for a file.",
                File.class, new ScriptParameter[]{new ScriptParameter("fileInfo", FileInfo.class)});
        directoryResolverScript.setCodeGalleryTags(new String[]{"directoryResolver"});
        addPropertyDescriptor(withHandlersCategory(directoryResolverScript));

        // The calculator receives the default size as a long named defaultSize and returns a long
        // byte count. For example, the expression defaultSize + 1048576 reports one extra
        // mebibyte.
        ScriptPropertyDescriptor sizeCalculatorScript = ScriptPropertyDescriptor.create(sizeCalculatorScriptProperty, getBeanClass(),
                "Installation size calculator", "Expression or script that calculates a custom installation size in bytes. The default " +
                "size in bytes is passed as a parameter." , long.class,
                new ScriptParameter[]{new ScriptParameter("defaultSize", long.class)});
        sizeCalculatorScript.setCodeGalleryTags(new String[]{"sizeCalculator"});
        addPropertyDescriptor(withHandlersCategory(sizeCalculatorScript));

        // Plain flag properties follow, outside any category.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(showFileNamesProperty, getBeanClass(),
                "Show file names", "If set, the names of the files that are installed will be shown during the installation."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(validateApplicationIdProperty, getBeanClass(),
                "Validate application id", "Check if another application is installed in the selected directory " +
                        "or if the application is not the correct target for an add-on installer. If you have an \"installation location\" screen, " +
                        "you don't have to select this option."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(checkFreeSpaceProperty, getBeanClass(),
                "Insufficient disk space warning", "Show a warning message if there is not sufficent disk space for the installation " +
                        "on the selected target drive."));
        // Per its text, clearing this flag skips creating the installation directory and the
        // install4j runtime.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(installRuntimeProperty, getBeanClass(),
                "Install runtime", "Create the installation directory and install the install4j runtime. If your installer just modifies some " +
                        "folders and does not need launchers, an uninstaller or custom installer applications, you can deselect this option and use " +
                        "other installation roots in the distribution tree to install files."));

        // The two reboot-related settings are tagged with the Windows category, as in the zip file
        // action.
        addPropertyDescriptor(PropertyCategories.setWindowsCategory(Install4JPropertyDescriptor.create(delayProperty, getBeanClass(),
                "Delay if necessary", "If selected and a destination file cannot be replaced, the operation will be scheduled " +
                "for the next reboot. The variable sys.rebootRequired will be set to Boolean.TRUE in this case.")));
        addPropertyDescriptor(PropertyCategories.setWindowsCategory(Install4JPropertyDescriptor.create(triggerRebootProperty, getBeanClass(),
                "Trigger reboot if required", "If selected and an operation is delayed until reboot, the user will be asked for a reboot " +
                        "automatically at the end of installation.")));
        // Sets InstallationScreen as the installer target screen, by class name.
        setInstallerTargetScreen(InstallationScreen.class.getName());
    }

    /**
     * Sets the "Handlers" category on the given descriptor and returns that same object, so it can
     * wrap the argument to addPropertyDescriptor. The argument itself is changed; no copy is made.
     */
    private Install4JPropertyDescriptor withHandlersCategory(Install4JPropertyDescriptor pd) {
        pd.setPropertyCategory("Handlers");
        return pd;
    }
}
