/*
 * Base for group bean infos that adds a boolean condition expression and a boolean loop
 * expression, both in the Control Flow category, with help texts built from the group name and the
 * subclass's element name and trigger phrase.
 */
package com.install4j.gui.views.installer.beaninfos.groups;

import com.install4j.actions.ConfigType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;

public abstract class ControlFlowGroupBeanInfo extends GroupBeanInfo {

    protected ControlFlowGroupBeanInfo(String name, Class beanClass, ConfigType contentBeanType) {
        super(name, beanClass, contentBeanType);
        // getElementName and getTriggerPhrase run here, inside the superclass constructor, before
        // any subclass instance field is initialized, so overrides must not need instance state;
        // the shown ones return literals. For the name "Screen group" the text reads "...just
        // before the screen is displayed. ...the entire screen group will be skipped."
        addPropertyDescriptor(applyControlFlowCategory(ScriptPropertyDescriptor.create("conditionExpression", getBeanClass(), "Condition expression", "This expression is evaluated just before the " + getElementName() + " " + getTriggerPhrase() + ". If the expression or script returns false, the entire " + name.toLowerCase() + " will be skipped.", boolean.class, null)));
        addPropertyDescriptor(applyControlFlowCategory(ScriptPropertyDescriptor.create("loopExpression", getBeanClass(), "Loop expression", "This expression is evaluated when the end of the " + name.toLowerCase() + " is reached. If it returns true all " + getElementName() + "s will be repeated.", boolean.class, null)));
    }

    protected abstract String getTriggerPhrase();

    protected abstract String getElementName();

    protected Install4JPropertyDescriptor applyControlFlowCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Control Flow");
        return descriptor;
    }
}
