/*
 * Base bean info for actions that grant Windows access rights on some object. The constructor
 * fixes the shared superclass settings and registers WindowsGroup for enumeration mapping and
 * persistence. A subclass constructor then adds its own location properties and calls
 * addRightsProperties, which appends the group and the four right flags, all placed in the Rights
 * category.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.runtime.beans.actions.files.WindowsGroup;

public abstract class AbstractAddWindowsRightsActionBeanInfo extends ActionBeanInfo {

    protected AbstractAddWindowsRightsActionBeanInfo(String displayName, String shortDescription, String propertyCategory, Class beanClass) {
        // The two boolean flags are fixed to true and false and the uninstaller level to null, so
        // subclasses supply only texts, category and action class.
        super(displayName, shortDescription, propertyCategory, true, false, null, beanClass);
        // Makes WindowsGroup values selectable from its uppercase public constants and saves them
        // as reads of those fields.
        BeanInfoHelper.registerMappersAndDelegates(new Class[]{WindowsGroup.class}, this);
    }

    protected final void addRightsProperties() {
        addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create("group", getBeanClass(),
                "Group", "The group for which the access right should be granted.")));
        addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create("read", getBeanClass(),
                "Read", "The right to read the object.")));
        addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create("write", getBeanClass(),
                "Write", "The right to write to the object.")));
        addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create("execute", getBeanClass(),
                "Execute", "The right to execute the object.")));
        addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create("all", getBeanClass(),
                "All", "All available rights.")));
    }

    /**
     * Sets the category and returns the same descriptor, so each call can be nested inside
     * addPropertyDescriptor.
     */
    private static Install4JPropertyDescriptor setRightsCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Rights");
        return descriptor;
    }
}
