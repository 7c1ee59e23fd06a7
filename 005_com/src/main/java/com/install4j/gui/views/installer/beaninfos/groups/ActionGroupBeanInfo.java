/*
 * Describes the action group bean for the installer GUI: it ties the group to ActionGroup and
 * ConfigType.ACTION, sets its icons, and adds two error-handling properties on top of the
 * control-flow ones its parent adds. The two overrides feed the parent's help texts, which then
 * read "just before the action is executed" and "all actions will be repeated".
 */
package com.install4j.gui.views.installer.beaninfos.groups;

import com.install4j.actions.ConfigType;
import com.install4j.Install4jGui;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.runtime.beans.groups.ActionGroup;

import javax.swing.Icon;

public class ActionGroupBeanInfo extends ControlFlowGroupBeanInfo {

    public static final Icon smallIcon = Install4jGui.loadIcon("action_group_16.png");
    public static final Icon largeIcon = Install4jGui.loadIcon("action_group_24.png");

    public ActionGroupBeanInfo() {
        super("Action group", ActionGroup.class, ConfigType.ACTION);

        setIcons(smallIcon, largeIcon);

        addPropertyDescriptor(applyErrorHandlingCategory(ScriptPropertyDescriptor.create("onErrorBreakGroup", getBeanClass(), "On error break group", "If true and the execution should continue after an error it will skip the rest of the group.", boolean.class, null)));
        addPropertyDescriptor(applyErrorHandlingCategory(ScriptPropertyDescriptor.create("defaultErrorMessage", getBeanClass(), "Default error message", "A default error message used by all actions that have no dedicated error message.", String.class, null)));
    }

    @Override
    protected String getElementName() {
        return "action";
    }

    @Override
    protected String getTriggerPhrase() {
        return "is executed";
    }

    /**
     * Sets the category on the given descriptor and returns that same object, so creating and
     * categorizing a descriptor fit in one addPropertyDescriptor call.
     */
    private Install4JPropertyDescriptor applyErrorHandlingCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Error Handling");
        return descriptor;
    }
}
