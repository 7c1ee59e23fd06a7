/*
 * Describes the add-VM-options action to the designer. The constructor gives its name, description
 * and Miscellaneous category, sets the uninstaller and context flags, passes no icon, and declares
 * two properties: a launcher choice and the option text. validateBean then rejects a bean where
 * either property is empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.misc.AddVmOptionsAction;

public class AddVmOptionsActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    /**
     * The descriptors and validateBean refer to each property by this one name, so a rename has to
     * keep it equal to the property of AddVmOptionsAction.
     */
    private static final String LAUNCHER_ID = "launcherId";
    private static final String VM_OPTIONS = "vmOptions";

    public AddVmOptionsActionBeanInfo() {
        super("Add VM options", "Adds VM options for a launcher by modifying or creating a *.vmoptions file or by " +
                "changing the Info.plist file. This action will be automatically reverted by the 'Uninstall files' action.",
                ActionCategories.MISCELLANEOUS, true, true, null, AddVmOptionsAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(LAUNCHER_ID, getBeanClass(), "Launcher", "The launcher that the VM options should be added for.", "launcher"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(VM_OPTIONS, getBeanClass(), "VM options", "The unquoted options that should be added."));
    }

    /**
     * Both properties are required; there is no further check of the option text's syntax.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(LAUNCHER_ID, bean);
        checkNotEmpty(VM_OPTIONS, bean);
    }

}
