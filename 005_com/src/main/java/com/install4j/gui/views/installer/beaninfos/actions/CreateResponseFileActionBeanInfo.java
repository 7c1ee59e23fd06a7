/*
 * Tells the editor how to configure the response file action. It declares a required output file
 * and an excluded-variables list, and names a target screen for the installer and one for the
 * uninstaller. validateBean only insists that the file path is set.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.runtime.beans.actions.misc.CreateResponseFileAction;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;

public class CreateResponseFileActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    private static final String FILE_PROPERTY = "file";
    private static final String EXCLUDED_VARIABLES = "excludedVariables";

    public CreateResponseFileActionBeanInfo() {
        super(
                "Create a response file",
                "Create a response file at an arbitrary location to save user input for subsequent installations. This " +
                        "file can be used with the -varfile command line option.",
                "Final options",
                true,
                false,
                null,
                CreateResponseFileAction.class);

        // FILES_ONLY keeps directories out of the selector, since the text is appended to, or
        // creates, a single file.
        addPropertyDescriptor(
                FilePropertyDescriptor.create(
                        FILE_PROPERTY,
                        getBeanClass(),
                        "File",
                        "The file that the text should be appended to. If it doesn't exist it will be created.",
                        FileSelectionMode.FILES_ONLY
                )
        );
        // The help text ends with whatever BeanInfoHelper.listSeparatorHelp("entries") returns,
        // explaining how several variable names are separated; per the text, an empty value
        // excludes nothing.
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(
                        EXCLUDED_VARIABLES,
                        getBeanClass(),
                        "Excluded variables",
                        "The variable that should be excluded from the response file. If empty all variables will be used." + BeanInfoHelper.listSeparatorHelp("entries")
                )
        );

        // Both target screens are given as fully qualified class names, one for installers and one
        // for uninstallers.
        setInstallerTargetScreen(FinishedScreen.class.getName());
        setUninstallerTargetScreen(UninstallSuccessScreen.class.getName());
    }

    public void validateBean(final Bean bean) throws BeanValidationException {
        checkNotEmpty(FILE_PROPERTY, bean);
    }
}
