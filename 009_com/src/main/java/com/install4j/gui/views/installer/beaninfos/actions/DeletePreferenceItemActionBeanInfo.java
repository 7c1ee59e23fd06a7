/*
 * Describes the action that removes a node or a key from the Java preference store. It registers
 * the package name, key, delete type and only-if-empty flag, and registers the
 * PreferenceDeleteType class with this bean info. It marks Java 1.4 as the minimum version, the
 * release that introduced java.util.prefs. validateBean accepts the bean as long as at least one
 * of package name and key is filled in.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoRegistrar;
import com.install4j.runtime.beans.actions.registry.DeletePreferenceItemAction;
import com.install4j.runtime.beans.actions.registry.PreferenceDeleteType;

public class DeletePreferenceItemActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    private static final String packageNameProperty = "packageName";
    private static final String keyProperty = "key";
    private static final String preferenceDeleteTypeProperty = "preferenceDeleteType";
    private static final String onlyIfEmptyProperty = "onlyIfEmpty";

    public DeletePreferenceItemActionBeanInfo() {
        super("Delete a node or key in the Java preference store",
                "Delete an entire package node or a key-value pair in the Java preference store.", "Registry modifications", true, false, null, DeletePreferenceItemAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(packageNameProperty, getBeanClass(), "Package name",
                "The name of the package node in the preference store that should be deleted or contains the key-value pair to be deleted. " +
                        "The action does not return an error if this package node does not exist."));
        // An empty key switches the action from deleting a single key to deleting the whole
        // package node.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(keyProperty, getBeanClass(), "Key", "The key that should be deleted. If you leave this empty, the entire package node" +
                " will be deleted instead. The action does not return an error if this key does not exist."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(preferenceDeleteTypeProperty, getBeanClass(), "Preference root", "If you want to delete the node or key-value pair for the current user, all users, or both."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(onlyIfEmptyProperty, getBeanClass(), "Only if empty", "If a node should only be deleted when it contains no sub-nodes or keys."));
        // Registers the class whose name matches the preferenceDeleteType property, through the
        // same helper the zip action uses for its mode classes.
        BeanInfoRegistrar.registerClasses(new Class[]{PreferenceDeleteType.class}, this);
        setMinimumJavaVersion("1.4");
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        // Rejects the bean only when both are empty. For example, an empty key with package "a/b"
        // passes and means "delete node a/b", and a key with an empty package name also passes.
        if (isEmpty(keyProperty, bean) && isEmpty(packageNameProperty, bean)) {
            throw new BeanValidationException("Package name and key cannot both be empty.");
        }
    }

}
