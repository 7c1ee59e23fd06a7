/*
 * Configures, in the editor, the action that deletes a node or a key from the Java preference
 * store. The constructor declares package name, key, preference root and an only-if-empty flag. It
 * then registers mappers and delegates for PreferenceDeleteType through BeanInfoHelper and sets a
 * minimum Java version. validateBean accepts any bean in which at least one of package name and
 * key is set.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.runtime.beans.actions.registry.DeletePreferenceItemAction;
import com.install4j.runtime.beans.actions.registry.PreferenceDeleteType;

public class DeletePreferenceItemActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    private static final String PACKAGE_NAME = "packageName";
    private static final String KEY = "key";
    private static final String PREFERENCE_DELETE_TYPE = "preferenceDeleteType";
    private static final String ONLY_IF_EMPTY = "onlyIfEmpty";

    public DeletePreferenceItemActionBeanInfo() {
        super(
                "Delete a node or key in the Java preference store",
                "Delete an entire package node or a key-value pair in the Java preference store.",
                "Registry modifications",
                true,
                false,
                null,
                DeletePreferenceItemAction.class
        );

        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(
                        PACKAGE_NAME,
                        getBeanClass(),
                        "Package name",
                        "The name of the package node in the preference store that should be deleted or contains " +
                                "the key-value pair to be deleted. The action does not return an error if this package node does not exist."
                )
        );

        // An empty key switches the action from deleting one key-value pair to deleting the whole
        // package node, which onlyIfEmpty can restrict to nodes without sub-nodes or keys.
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(
                        KEY,
                        getBeanClass(),
                        "Key",
                        "The key that should be deleted. If you leave this empty, the entire package node will be deleted instead. " +
                                "The action does not return an error if this key does not exist."
                )
        );

        // The choice between current user, all users or both is held in this property;
        // PreferenceDeleteType is registered with BeanInfoHelper further down.
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(
                        PREFERENCE_DELETE_TYPE,
                        getBeanClass(),
                        "Preference root",
                        "If you want to delete the node or key-value pair for the current user, all users, or both."
                )
        );

        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(
                        ONLY_IF_EMPTY,
                        getBeanClass(),
                        "Only if empty",
                        "If a node should only be deleted when it contains no sub-nodes or keys."
                )
        );

        // Registration happens after all descriptors are added; the array form accepts several
        // types in one call, and here it holds only PreferenceDeleteType.
        BeanInfoHelper.registerMappersAndDelegates(
                new Class[]{PreferenceDeleteType.class},
                this
        );

        // The minimum version is passed as the string "1.4", not as a number.
        setMinimumJavaVersion("1.4");
    }

    public void validateBean(final Bean bean) throws BeanValidationException {
        // Rejects only when both are empty: key "k" with an empty package passes, as does an empty
        // key with a package, which per the key text deletes the whole node.
        if (isEmpty(KEY, bean) && isEmpty(PACKAGE_NAME, bean)) {
            throw new BeanValidationException("Package name and key cannot both be empty.");
        }
    }
}
