/*
 * Describes the set-progress action. The constructor registers four plain descriptors, for change
 * type, percent value, timer period and timer maximum, and then registers ProgressChangeType with
 * this bean info. There is no validator, so nothing is required.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoRegistrar;
import com.install4j.runtime.beans.actions.control.ProgressChangeType;
import com.install4j.runtime.beans.actions.control.SetProgressAction;

public class SetProgressActionBeanInfo extends ActionBeanInfo {


    /**
     * These names must match SetProgressAction properties, because each is paired with
     * getBeanClass().
     */
    private static final String progressChangeTypeProperty = "progressChangeType";
    private static final String percentValueProperty = "percentValue";
    private static final String timerPeriodProperty = "timerPeriod";
    private static final String timerMaxPercentValueProperty = "timerMaxPercentValue";

    public SetProgressActionBeanInfo() {
        super("Set the progress bar", "Change the value of the progress bar or set it to indeterminate mode.", "Control", true, false, null, SetProgressAction.class);
        
        addPropertyDescriptor(Install4JPropertyDescriptor.create(progressChangeTypeProperty, getBeanClass(), "Type of change", "Change the progress bar either to a percentage value, add progress, set it to indeterminate mode, start a timer, or return from indeterminate mode and show the last percentage value."));
        // No validator is declared in this class, so neither the 0 to 100 range stated in the text
        // nor any timer value is checked here.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(percentValueProperty, getBeanClass(), "Percent value", "The progress value from 0 to 100. This property is only used when a percentage value is set or added."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(timerPeriodProperty, getBeanClass(), "Timer period", "The time in milliseconds for one percent. This property is only used when the timer is started."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(timerMaxPercentValueProperty, getBeanClass(), "Timer maximum value", "The maximum progress value to be set by the timer. This property is only used when the timer is started."));
        // ProgressChangeType is registered after the four descriptors have been added.
        BeanInfoRegistrar.registerClasses(new Class[]{
            ProgressChangeType.class,
        }, this);
    }
}
