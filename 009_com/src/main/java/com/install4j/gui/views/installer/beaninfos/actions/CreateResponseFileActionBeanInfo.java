/*
 * Describes the response-file action to the installer editor: a target file and a list of excluded
 * variables. It is placed by default after the finished screen of the installer or after the
 * success screen of the uninstaller. validateBean requires only the file.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.misc.CreateResponseFileAction;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;

public class CreateResponseFileActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    private static final String fileProperty = "file";
    private static final String excludedVariablesProperty = "excludedVariables";

    public CreateResponseFileActionBeanInfo() {
        super("Create a response file", "Create a response file at an arbitrary location to save " +
                "user input for subsequent installations. This file can be used with the -varfile command line option.",
                "Final options", true, false, null, CreateResponseFileAction.class);

        // FILES_ONLY restricts the chooser to files; its help text says a missing file is created.
        addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "File", "The file that the text should be appended to. If it doesn't exist it will be created.", FileSelectionMode.FILES_ONLY));
        // Empty is meaningful here: by the help text it means no variable is excluded.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(excludedVariablesProperty, getBeanClass(), "Excluded variables", "The variable that should be excluded from the response file. If empty all variables will be used."));

        // Installer and uninstaller get separate target screens, FinishedScreen and
        // UninstallSuccessScreen respectively.
        setInstallerTargetScreen(FinishedScreen.class.getName());
        setUninstallerTargetScreen(UninstallSuccessScreen.class.getName());

    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(fileProperty, bean);
    }

}
