/*
 * Bean info for the action that adds VM options to a launcher: it describes a launcher selector
 * and a VM options list, and rejects a configuration where either one is empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.runtime.beans.actions.misc.AddVmOptionsAction;

public class AddVmOptionsActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    private static final String LAUNCHER_ID_PROPERTY = "launcherId";
    private static final String VM_OPTIONS_PROPERTY = "vmOptions";

    public AddVmOptionsActionBeanInfo() {
        // Both boolean flags are true here, unlike the rights actions. REVERT_NOTE, which starts
        // with a space, is appended so that the description names the action that undoes this one.
        super("Add VM options", "Adds VM options for a launcher by modifying or creating a *.vmoptions file or by changing the Info.plist file." + BeanInfoHelper.REVERT_NOTE, ActionCategories.MISCELLANEOUS, true, true, null, AddVmOptionsAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(LAUNCHER_ID_PROPERTY, getBeanClass(),
                "Launcher", "The launcher that the VM options should be added for.", "launcher"));
        // The appended help text comes from listSeparatorHelp, so it explains semicolon separation
        // and array-valued variables using the phrase VM options.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(VM_OPTIONS_PROPERTY, getBeanClass(),
                "VM options", "The unquoted options that should be added. Note that system property defnitions must be prefixed with -D just as on the command line, e.g. -Dkey=value." + BeanInfoHelper.listSeparatorHelp("VM options")));
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(LAUNCHER_ID_PROPERTY, bean);
        checkNotEmpty(VM_OPTIONS_PROPERTY, bean);
    }

}
