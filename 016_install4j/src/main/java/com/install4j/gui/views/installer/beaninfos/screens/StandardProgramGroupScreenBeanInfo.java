/*
 * Describes the program group screen to the IDE with eight properties. Most are tagged by platform
 * through ProgramGroupPropertyHelper, and three are made dependent on a checkbox property through
 * BeanInfoHelper.dependsOn. The constructor also links the screen to CreateProgramGroupAction and
 * sets a default condition that skips it for confirmed update installations. As a BeanInitializer
 * it presets the program group name for new screens. As a BeanValidator it requires a link
 * directory whenever Unix symlinks are enabled.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helper.BeanInfoHelper;
import com.install4j.gui.views.installer.beaninfos.support.ProgramGroupPropertyHelper;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.actions.desktop.CreateProgramGroupAction;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.install4j.runtime.beans.screens.StandardProgramGroupScreen;

@AutoRegisteredBeanInfo
public class StandardProgramGroupScreenBeanInfo extends SystemScreenBeanInfo implements BeanInitializer, BeanValidator {

    private static final Class<StandardProgramGroupScreen> screenClass = StandardProgramGroupScreen.class;

    /**
     * Names are kept in constants because several appear twice: once to create a descriptor and
     * once as the controlling property in dependsOn. linkDirectory is used a third time in
     * validateBean.
     */
    private static final String allowUserChangeEnabledPropertyName = "allowUserChangeEnabled";
    private static final String allowUserChangeAllUsersPropertyName = "allowUserChangeAllUsers";
    private static final String programGroupEnabledPropertyName = "programGroupEnabled";
    private static final String programGroupNamePropertyName = "programGroupName";
    private static final String allUsersPropertyName = "allUsers";

    private static final String showWarningIfExistsPropertyName = "showWarningIfExists";
    private static final String unixSymlinksPropertyName = "unixSymlinks";
    private static final String linkDirectoryPropertyName = "linkDirectory";

    public StandardProgramGroupScreenBeanInfo() {
        super("Create program group",
                "A screen that allows the user to select the default program group. Under Windows, this screen sets installer variables that influence \"Create program group\" and \"Create start menu entry\" entry actions. Under Unix, the screen asks the user whether and where symbolic links to launchers should to be created. Under Mac OS X, the screen is not shown.",
                "Standard screens", false, false, ScreenSorter.getSortKey(screenClass), screenClass);

        // Windows-only; its starting value comes from initializeBean.
        addPropertyDescriptor(ProgramGroupPropertyHelper.windowsOnly(Install4JPropertyDescriptor.create(programGroupNamePropertyName, getBeanClass(),
                "Program group name",
                "The default value for the program group where entries for all relevant launchers (those with \"menu integration\" enabled) will be created. If the \"Create program group\" screen is present, the user can change this selection. If you leave this property empty, the links will be created at the top level. The user selection will be saved to the variable <tt>sys.programGroupName</tt>.")));

        addPropertyDescriptor(ProgramGroupPropertyHelper.unixOnly(Install4JPropertyDescriptor.create(unixSymlinksPropertyName, getBeanClass(),
                "Create symlinks",
                "If symbolic links for all relevant launchers (those with \"menu integration\" enabled) should be created on UNIX. If this property is deselected, the variable <tt>sys.programGroupDisabled</tt> will be set to <tt>Boolean.TRUE</tt> in Linux/Unix installers.")));

        // Depends on unixSymlinks rather than being tagged Unix-only itself. validateBean requires
        // it to be non-empty while that checkbox is on.
        addPropertyDescriptor(BeanInfoHelper.dependsOn(unixSymlinksPropertyName, Install4JPropertyDescriptor.create(linkDirectoryPropertyName, getBeanClass(),
                "Directory for links",
                "The default value for the directory in which links for all relevant launchers (those with \"menu integration\" enabled) will be created on UNIX. The user selection will be saved to the variable <tt>sys.symlinkDir</tt>.")));

        // The only property tagged for both Windows and Unix.
        addPropertyDescriptor(ProgramGroupPropertyHelper.windowsAndUnix(Install4JPropertyDescriptor.create(allowUserChangeEnabledPropertyName, getBeanClass(),
                "User can disable creation",
                "If the user can disable all program group actions that rely on a default program group, such as the \"Create standard program group action\". If the user disables program group creation, the variable <tt>sys.programGroupDisabled</tt> will be set to <tt>Boolean.TRUE</tt>.")));

        // Controlled by allowUserChangeEnabled, the property registered just above.
        addPropertyDescriptor(BeanInfoHelper.dependsOn(allowUserChangeEnabledPropertyName, Install4JPropertyDescriptor.create(programGroupEnabledPropertyName, getBeanClass(),
                "Initially enabled",
                "If the check box for enabling program group or launcher link creation should be selected by default.")));

        addPropertyDescriptor(ProgramGroupPropertyHelper.windowsOnly(Install4JPropertyDescriptor.create(allowUserChangeAllUsersPropertyName, getBeanClass(),
                "User can change \"all users\"",
                "If the user can override the default value of the \"Create for all users\" property in the  \"Create standard program group\" action. The user selection will be saved to the variable <tt>sys.programGroupAllUsers</tt>.")));

        // Controlled by allowUserChangeAllUsers, following the same pattern as the pair above.
        addPropertyDescriptor(BeanInfoHelper.dependsOn(allowUserChangeAllUsersPropertyName, Install4JPropertyDescriptor.create(allUsersPropertyName, getBeanClass(),
                "Initially selected",
                "If the \"Create for all users\" check box be selected by default.")));

        addPropertyDescriptor(ProgramGroupPropertyHelper.windowsOnly(Install4JPropertyDescriptor.create(showWarningIfExistsPropertyName, getBeanClass(),
                "Show warning if program group exists",
                "If selected, a warning will be shown if the selected program group already exists.")));

        // Passes class names as strings, not Class objects, linking the screen to
        // CreateProgramGroupAction and InstallationScreen.
        setAssociatedAction(CreateProgramGroupAction.class.getName(), InstallationScreen.class.getName());
        // Script expression that negates sys.confirmedUpdateInstallation. When the welcome
        // screen's update check sets that variable to true, the condition is false, and per the
        // welcome screen's help text this screen is skipped.
        setDefaultConditionExpression("!context.getBooleanVariable(\"sys.confirmedUpdateInstallation\")");
    }

    @Override
    public void initializeBean(Bean bean) {
        // The cast fails with ClassCastException for any other bean type.
        StandardProgramGroupScreen groupScreen = (StandardProgramGroupScreen) bean;
        // The default is the compiler variable placeholder for sys.fullName rather than a literal
        // group name.
        groupScreen.setProgramGroupName("${compiler:sys.fullName}");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Checked only while symlinks are on; with symlinks off, an empty link directory is
        // accepted.
        if (((StandardProgramGroupScreen) bean).isUnixSymlinks()) {
            checkNotEmpty(linkDirectoryPropertyName, bean);
        }
    }
}
