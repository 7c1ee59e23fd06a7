/*
 * Describes the set-messages action. It has four general-category properties, a flag and a text
 * for each of the status and detail messages, and no validator, so empty messages are accepted.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.runtime.beans.actions.control.SetMessageAction;

public class SetMessageActionBeanInfo extends ActionBeanInfo {
   

    /**
     * These names must match SetMessageAction properties, because each is paired with
     * getBeanClass().
     */
    private static final String statusMessageProperty = "statusMessage";
    private static final String detailMessageProperty = "detailMessage";
    private static final String useStatusProperty = "useStatus";
    private static final String useDetailProperty = "useDetail";

    public SetMessageActionBeanInfo() {
        super("Set messages", "Sets the messages in the progress interface.", "Control", true, false, null, SetMessageAction.class);
        
        // Each "use" flag is registered immediately before the message it governs: use status,
        // status message, use detail, detail message.
        addPropertyDescriptor(PropertyCategories.setGeneralCategory(
                Install4JPropertyDescriptor.create(useStatusProperty, getBeanClass(), "Use status", "If the status message should be set.")));
        addPropertyDescriptor(PropertyCategories.setGeneralCategory(
                Install4JPropertyDescriptor.create(statusMessageProperty, getBeanClass(), "Status message", "The status message.")));
        addPropertyDescriptor(PropertyCategories.setGeneralCategory(
                Install4JPropertyDescriptor.create(useDetailProperty, getBeanClass(), "Use detail", "If the detail message should be set.")));
        addPropertyDescriptor(PropertyCategories.setGeneralCategory(
                Install4JPropertyDescriptor.create(detailMessageProperty, getBeanClass(), "Detail message", "The detail message.")));
    }
}
