/*
 * Bean info for the action that adds access rights to a Windows registry key. Construction runs in
 * a fixed order: the superclass registers WindowsGroup, and this constructor adds RegistryRoot to
 * the same bean descriptor. It then adds the registry root and key name properties, and
 * addRightsProperties appends the rights after them. validateBean requires both location
 * properties.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.windows.RegistryRoot;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.runtime.beans.actions.registry.AddRegistryRightsAction;

public class AddRegistryRightsActionBeanInfo extends AbstractAddWindowsRightsActionBeanInfo implements BeanValidator {
    private static final String REGISTRY_ROOT_PROPERTY = "registryRoot";
    private static final String KEY_NAME_PROPERTY = "keyName";

    public AddRegistryRightsActionBeanInfo() {
        super("Add access rights for a key in the Windows registry", "Add access rights for a key in the Windows registry.", ActionCategories.REGISTRY_MODIFICATIONS, AddRegistryRightsAction.class);
        // Merged with the WindowsGroup registration already made by the superclass rather than
        // replacing it.
        BeanInfoHelper.registerMappersAndDelegates(new Class[]{RegistryRoot.class}, this);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(REGISTRY_ROOT_PROPERTY, getBeanClass(),
                "Registry root", "The Windows registry root where the key is located."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(KEY_NAME_PROPERTY, getBeanClass(),
                "Key name", "The name of the registry key without a leading backslash."));
        addRightsProperties();
    }

    /**
     * Only the key location is checked; the group and the right flags are accepted as they are.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(REGISTRY_ROOT_PROPERTY, bean);
        checkNotEmpty(KEY_NAME_PROPERTY, bean);
    }
}
