/*
 * Builds the bean information for the show-file action on the finish screen. The constructor
 * registers one file property limited to files, fixes the installer target screen, and attaches a
 * confirmation label and a default condition. validateBean then requires the file to be set.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.finish.ShowFileAction;
import com.install4j.runtime.beans.screens.FinishedScreen;

/**
 * Bean information for the <code>ShowFileAction</code> class.
 *
 */
public class ShowFileActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    private static final Class actionClass = ShowFileAction.class;

    private static final String fileProp = "file";

    public ShowFileActionBeanInfo() {
        super("Show file", 
                "Show a file with the associated application. Usually, a text file or an HTML file is appropriate. This " +
                        "action is intended to be placed on the \"Finish\" screen. A confirmation can be added automatically to " +
                        "the \"Finish\" screen.",
                "Final options", true, true, null, actionClass);

        // FILES_ONLY keeps directories out of the selection for this property.
        addPropertyDescriptor(FilePropertyDescriptor.create(fileProp, getBeanClass(), "File",
                "The file that will be shown.", FileSelectionMode.FILES_ONLY));

        setInstallerTargetScreen(FinishedScreen.class.getName());
        // The confirmation text is an i18n placeholder resolved at run time; the second argument
        // is left null.
        setAssociatedConfirmation("${i18n:ShowReadmeCheck}", null);

        // The default condition is an expression negating context.isUnattended(), so it evaluates
        // to false in unattended runs.
        setDefaultConditionExpression("!context.isUnattended()");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(fileProp, bean);
    }
}
