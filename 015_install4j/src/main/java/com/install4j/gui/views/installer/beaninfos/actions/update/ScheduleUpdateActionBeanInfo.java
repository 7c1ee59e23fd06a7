/*
 * Describes the action that schedules a downloaded installer to run at a later launcher start, for
 * the installer editor. The constructor sets the default elevation type to NONE. It then registers
 * the installer file, version, newer-version check and arguments properties, followed by three
 * retry settings grouped under one category. validateBean requires only the installer file and the
 * version, so the arguments and the retry settings may be left empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions.update;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.update.ScheduleUpdateAction;

@RegisteredBeanInfo
public class ScheduleUpdateActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    private static final String installerFileProperty = "installerFile";
    private static final String versionProperty = "version";
    private static final String argumentsProperty = "arguments";
    private static final String maxTriesProperty = "maxTries";
    private static final String maxCancelCountProperty = "maxCancelCount";
    private static final String retryInhibitionMinutesProperty = "retryInhibitionMinutes";
    private static final String checkNewerVersionProperty = "checkNewerVersion";

    /**
     * Category shared by the maximum retries, maximum cancel retries and retry inhibition
     * properties, so the editor shows the three of them together.
     */
    private static final String installationErrorHandlingCategory = "Installation Error Handling";

    public ScheduleUpdateActionBeanInfo() {
        super("Schedule update installation", "Schedule a downloaded media file to be started upon the next start of a launcher configured accordingly or by calling UpdateChecker.executeScheduledUpdate().", "Update", true, false, null, ScheduleUpdateAction.class);
        // Sets NONE as this action's default elevation type.
        setDefaultActionElevationType(ActionElevationType.NONE, true);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(installerFileProperty, getBeanClass(), "Installer file", "The downloaded installer or macOS single bundle archive."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(versionProperty, getBeanClass(), "Version", "The version of the new installer."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(checkNewerVersionProperty, getBeanClass(), "Check for newer installation", "Check directly before execution of the installation if a newer version has been installed in the meantime."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(argumentsProperty, getBeanClass(), "Installer arguments", "Optional additional arguments that should be passed to the installer."));
        // maxTries counts executions after an error, while maxCancelCount on the next descriptor
        // counts executions after a user cancel; the two limits are kept separate.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(maxTriesProperty, getBeanClass(), "Maximum retries on error",
                "The maximum number of the times the installer will be executed if an error occurs during installation.").setPropertyCategory(installationErrorHandlingCategory));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(maxCancelCountProperty, getBeanClass(), "Maximum retries on cancel",
                "The maximum number of the times the installer will be executed if it was cancelled by the user.").setPropertyCategory(installationErrorHandlingCategory));
        // The value is measured in minutes and covers both the error case and the cancel case.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(retryInhibitionMinutesProperty, getBeanClass(), "Retry inhibition in minutes",
                "The duration without retry after an error or cancel event.").setPropertyCategory(installationErrorHandlingCategory));
    }

    /**
     * The installer file and the version are the only required values; a missing one is reported
     * as BeanValidationException.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(installerFileProperty, bean );
        checkNotEmpty(versionProperty, bean );
    }
}
