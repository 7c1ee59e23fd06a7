/*
 * Describes the "Modify classpath" action, which has a launcher choice, a list of classpath
 * entries and a modification type. Mappers and delegates are registered for ModifyStringType.
 * Validation requires both a launcher and at least some entries.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.runtime.beans.actions.misc.ModifyClasspathAction;
import com.install4j.runtime.beans.actions.misc.ModifyStringType;

public class ModifyClasspathActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    /**
     * The property-name constants must match bean properties of ModifyClasspathAction. launcherId
     * and entries are also read by validateBean.
     */
    private static final String launcherIdProperty = "launcherId";
    private static final String entriesProperty = "entries";
    private static final String typeProperty = "type";

    public ModifyClasspathActionBeanInfo() {
        super("Modify classpath", "Changes the classpath of a launcher by modifying or creating a *.vmoptions file " +
                "or by changing the Info.plist file. This action will be automatically reverted by the 'Uninstall files' action.",
                "Miscellaneous", true, true, null, ModifyClasspathAction.class);
        // The help text is created with a trailing "launcher" argument.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(launcherIdProperty, getBeanClass(),
                "Launcher", "The launcher that the classpath should be changed for.", "launcher"));
        // The entries help text is followed by BeanInfoHelper's list-separator note for the same
        // property name.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(entriesProperty, getBeanClass(),
                "Classpath entries", "The classpath entries." + BeanInfoHelper.listSeparatorHelp(entriesProperty), "entry"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(typeProperty, getBeanClass(),
                "Modification type", "Modification type"));
        // Registers mappers and delegates for ModifyStringType, the same type registered by the
        // environment variable action.
        BeanInfoHelper.registerMappersAndDelegates(new Class[] {ModifyStringType.class}, this);
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        // Runs first and can throw, so a missing launcher is reported before the entries are
        // examined.
        checkNotEmpty(launcherIdProperty, bean);
        checkNotEmpty(entriesProperty, bean);
    }
}
