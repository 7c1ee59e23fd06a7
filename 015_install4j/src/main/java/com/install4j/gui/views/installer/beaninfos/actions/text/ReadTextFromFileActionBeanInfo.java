/*
 * Describes the action that reads a text file into an installer variable, for the installer
 * editor. The constructor registers the file, encoding, variable name and array flag properties in
 * that order. validateBean requires the file and the variable name, while the encoding and the
 * array flag may stay empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions.text;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helper.BeanInfoHelper;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.text.ReadTextFromFileAction;

@RegisteredBeanInfo
public class ReadTextFromFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    private static final String fileProperty = "file";
    private static final String encodingProperty = "encoding";
    private static final String variableNameProperty = "variableName";
    private static final String saveAsArrayProperty = "saveAsArray";

    public ReadTextFromFileActionBeanInfo() {
        super("Read text from file", "Read the content of a text file and save it to an installer variable. The variable value will be of type <tt>String</tt>.", "Text files", true, false, null, ReadTextFromFileAction.class);

        addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "File",
                "The file from which the text should be read. If the file does not exist, the variable value will not be set.", FileSelectionMode.FILES_ONLY));
        BeanInfoHelper.addStringProperty(this, encodingProperty, null, "File encoding");
        addPropertyDescriptor(Install4JPropertyDescriptor.create(variableNameProperty, getBeanClass(), "Variable name",
                "The name of the variable whose value will be set to the text content of the file. If the file cannot be found, the variable " +
                        "value will not be set.", "variableName"));
        // This flag switches the stored value from a single String to a String[] of lines, so code
        // that reads the variable has to expect either type depending on the setting.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(saveAsArrayProperty, getBeanClass(), "Save as string array",
                "If selected, text will be split into separate lines and saved as a value of type <tt>String[]</tt>."));
    }

    /**
     * Only the file and the variable name are required, because without either one the action has
     * nothing to read or nowhere to store the text; a missing value is reported as
     * BeanValidationException.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(fileProperty, bean );
        checkNotEmpty(variableNameProperty, bean );
    }
}
