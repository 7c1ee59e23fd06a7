/*
 * Supplies bean information for the action that sets a key in the Java preference store: the
 * constructor registers the display texts, four editable properties and a minimum Java version,
 * and validateBean later checks a configured bean. The property-name constants link the
 * registration in the constructor to the check in validateBean, so renaming one means changing it
 * in both places.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.runtime.beans.actions.registry.PreferenceWriteType;
import com.install4j.runtime.beans.actions.registry.SetPreferenceKeyAction;

/**
 * Bean information for the <code>SetPreferenceKeyAction</code> class.
 *
 */
public class SetPreferenceKeyActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    /**
     * Property names reused by the descriptor registration below and by validateBean;
     * preferenceWriteType is the property whose values come from the PreferenceWriteType enum.
     */
    private static final String packageNameProp = "packageName";
    private static final String keyProp = "key";
    private static final String valueProp = "value";
    private static final String writeTypeProp = "preferenceWriteType";

    public SetPreferenceKeyActionBeanInfo() {
        super("Set a key in the Java preference store",
                "Set a key-value pair in the Java preference store. " +
                        "The package node is created if necessary. This is the most convenient way to communicate settings " +
                        "to your launchers.",
                "Registry modifications",
                true, false, null, SetPreferenceKeyAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(packageNameProp, getBeanClass(),
                "Package name", "The name of the package node in the preference store where " +
                        "the key-value pair should be set."));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(keyProp, getBeanClass(),
                "Key", "The key for which a value should be set."));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(valueProp, getBeanClass(),
                "Value", "The string value that should be set for the key."));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(writeTypeProp, getBeanClass(),
                "Preference root", "If you want to set the key for the current user only or for all users. " +
                        "Due to access rights it can happen that the system preference registry is not writable, " +
                        "in that case a fallback to the user specific registry can be tried.")
        );
        // Hands the PreferenceWriteType enum class, which is the value type of the preference root
        // property registered just above, to the helper together with this bean info.
        BeanInfoHelper.registerMappersAndDelegates(new Class[]{PreferenceWriteType.class}, this);

        // The minimum Java version is given as the string "1.4".
        setMinimumJavaVersion("1.4");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the key is checked here; package name and value are not examined by this validator.
        checkNotEmpty(keyProp, bean);
    }
}
