/*
 * Describes the modify-classpath action. The constructor registers descriptors for the launcher,
 * the classpath entries and the modification type, then registers ModifyStringType with this bean
 * info through BeanInfoRegistrar. The validator requires both the launcher and the entries to be
 * set.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoRegistrar;
import com.install4j.runtime.beans.actions.misc.ModifyClasspathAction;
import com.install4j.runtime.beans.actions.misc.ModifyStringType;

public class ModifyClasspathActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    /**
     * These names must equal ModifyClasspathAction property names, because they are paired with
     * getBeanClass().
     */
    private static final String launcherIdProperty = "launcherId";
    private static final String typeProperty = "type";
    private static final String entriesProperty = "entries";

    public ModifyClasspathActionBeanInfo() {
        super("Modify classpath", "Changes the classpath of a launcher by modifying or creating a *.vmoptions file or by changing the Info.plist file." +
                " This action will be automatically reverted by the 'Uninstall files' action.", "Miscellaneous", true, true, null, ModifyClasspathAction.class);
        
        addPropertyDescriptor(Install4JPropertyDescriptor.create(launcherIdProperty, getBeanClass(), "Launcher", "The launcher that the classpath should be changed for.", "launcher"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(entriesProperty, getBeanClass(), "Classpath entries", "The classpath entries.", "entry"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(typeProperty, getBeanClass(), "Modification type", "Modification type"));
        // ModifyEnvironmentVariableActionBeanInfo makes the same ModifyStringType registration,
        // and it also declares a "type" property.
        BeanInfoRegistrar.registerClasses(new Class[]{
            ModifyStringType.class,
        }, this);
    }

    /**
     * The checks run in order. An empty launcher id throws before the entries are looked at, and
     * the type property is never checked.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(launcherIdProperty, bean);
        checkNotEmpty(entriesProperty, bean);
    }
}
