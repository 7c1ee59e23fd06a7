/*
 * Describes the launcher-execution action to the installer editor. The constructor passes its
 * display name, description and ExecuteLauncherAction class up to SystemActionBeanInfo, then
 * registers two editable properties and defaults aimed at the finish screen. validateBean receives
 * a configured action bean and passes only the launcher id to checkNotEmpty.
 */
package com.install4j.gui.views.installer.beaninfos.actions.finish;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helper.BeanInfoHelper;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.finish.ExecuteLauncherAction;
import com.install4j.runtime.beans.screens.FinishedScreen;

@AutoRegisteredBeanInfo
public class ExecuteLauncherActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    /**
     * The action class handed to the superclass constructor as its last argument.
     */
    private static final Class<ExecuteLauncherAction> launcherActionClass = ExecuteLauncherAction.class;

    /**
     * The same constants feed both the descriptors and validation, so renaming one changes both
     * places at once.
     */
    private static final String PROPERTY_LAUNCHER_ID = "launcherId",
                                PROPERTY_ARGUMENTS = "arguments";

    public ExecuteLauncherActionBeanInfo() {
        super("Execute launcher", "Execute an installed launcher and return immediately. " +
                "This action is intended to be placed on the \"Finish\" screen. A confirmation can be added " +
                "automatically to the \"Finish\" screen." +
                "<p>If the main installation process has been elevated by the \"Request privileges\" action, " +
                "this action is pushed to the original process with limited rights. Please see the help topic " +
                "on \"Elevation Of Privileges\" for more information.", "Final options", true, true, null, launcherActionClass);
        setDefaultActionElevationType(ActionElevationType.NONE);

        // The trailing "nonServiceLauncher" argument is passed to create after the label and
        // description; the description says service launchers are left out of the choice.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_LAUNCHER_ID, getBeanClass(), "Launcher",
                "The launcher that will be executed. Service launchers are not shown.", "nonServiceLauncher"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ARGUMENTS, getBeanClass(), "Arguments",
                "The arguments passed to the launcher. Please note that in the property sheet, arguments have to be " +
                        "separated by semicolons (;) and in the edit dialog each argument starts on a new line." +
                        BeanInfoHelper.propertyHint(PROPERTY_ARGUMENTS)));

        setInstallerTargetScreen(FinishedScreen.class.getName());
        setAssociatedConfirmation("${i18n:RunEntryExec(\"${compiler:sys.fullName}\")}", null);
        // The default condition negates context.isUnattended(), so unless the user changes it, the
        // action is conditioned on an interactive run.
        setDefaultConditionExpression("!context.isUnattended()");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the launcher is checked; the arguments may stay empty.
        checkNotEmpty(PROPERTY_LAUNCHER_ID, bean);
    }
}
