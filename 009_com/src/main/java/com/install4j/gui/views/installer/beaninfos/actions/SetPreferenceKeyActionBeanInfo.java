/*
 * Describes the action that writes a key into the Java preference store. The constructor registers
 * descriptors for the package name, key, value and preference root, registers PreferenceWriteType
 * with this bean info, and sets "1.4" as the minimum Java version. The validator requires only the
 * key.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoRegistrar;
import com.install4j.runtime.beans.actions.registry.PreferenceWriteType;
import com.install4j.runtime.beans.actions.registry.SetPreferenceKeyAction;

public class SetPreferenceKeyActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    /**
     * Each name must equal a SetPreferenceKeyAction property, because it is paired with
     * getBeanClass().
     */
    private static final String packageNameProperty = "packageName";
    private static final String keyProperty = "key";
    private static final String valueProperty = "value";
    private static final String preferenceWriteTypeProperty = "preferenceWriteType";

    public SetPreferenceKeyActionBeanInfo() {
        super("Set a key in the Java preference store", "Set a key-value pair in the Java preference store. The package node is created if necessary. This is the most convenient way to communicate settings to your launchers.", "Registry modifications", true, false, null, SetPreferenceKeyAction.class);
        
        addPropertyDescriptor(Install4JPropertyDescriptor.create(packageNameProperty, getBeanClass(), "Package name", "The name of the package node in the preference store where the key-value pair should be set."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(keyProperty, getBeanClass(), "Key", "The key for which a value should be set."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(valueProperty, getBeanClass(), "Value", "The string value that should be set for the key."));
        // Only this descriptor's text mentions falling back from system to user preferences.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(preferenceWriteTypeProperty, getBeanClass(), "Preference root", "If you want to set the key for the current user only or for all users. Due to access rights it can happen that the system preference registry is not writable, in that case a fallback to the user specific registry can be tried."));
        // PreferenceWriteType is registered after all the descriptors. No other bean info in these
        // files registers it.
        BeanInfoRegistrar.registerClasses(new Class[]{
            PreferenceWriteType.class,
        }, this);        
        // The version is given as the string "1.4". No other bean info in these files sets a
        // minimum version.
        setMinimumJavaVersion("1.4");
    }

    /**
     * Only the key is required, so an empty package name or value still passes here, and
     * preferenceWriteType is not checked.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(keyProperty, bean);
    }
}
