/*
 * Describes the "Modify a text file" action as a subclass of AbstractModifyTextFileActionBeanInfo.
 * It adds a text file, a search value and a replace value, then the properties shared by text-file
 * actions. Validation requires the file and the search value.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.text.ModifyTextFileAction;

public class ModifyTextFileActionBeanInfo extends AbstractModifyTextFileActionBeanInfo implements BeanValidator {
    /**
     * The property-name constants must match bean properties of ModifyTextFileAction. file and
     * searchValue are also read by validateBean.
     */
    private static final String fileProperty = "file";
    private static final String searchValueProperty = "searchValue";
    private static final String replaceValueProperty = "replaceValue";

    public ModifyTextFileActionBeanInfo() {
        super("Modify a text file", "Modify an installed text file by replacing a search value in the file.", "Text files", true, true,
                null, ModifyTextFileAction.class);
        addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(),
                "Text file", "The text file that should be modified", FileSelectionMode.FILES_ONLY));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(searchValueProperty, getBeanClass(),
                "Search value", "The value that should be searched"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(replaceValueProperty, getBeanClass(),
                "Replace value", "The value that should be used instead"));

        // Called after this class's own three properties, so the shared text-file descriptors are
        // added after them.
        addTextFileProperties();
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(fileProperty, bean);
        // The replace value is not checked, so an empty replacement passes validation.
        checkNotEmpty(searchValueProperty, bean);
    }
}
