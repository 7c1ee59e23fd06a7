/*
 * Registers the progress-bar action's change-type property and three dependent properties, each
 * tied to that change type through dependOnChangeType. A dependent property is shown only while
 * the selected ProgressChangeType is one of the types listed for it. So percentValue appears for
 * ADD_PERCENT and SET_PERCENT, and both timer properties appear only for SET_TIMER.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.runtime.beans.actions.control.ProgressChangeType;
import com.install4j.runtime.beans.actions.control.SetProgressAction;

/**
 * Bean information for the <code>SetProgressAction</code> class.
 *
 */
public class SetProgressActionBeanInfo extends ActionBeanInfo {
    private static final String changeTypeProp = "progressChangeType";
    private static final String percentValueProp = "percentValue";
    private static final String timerPeriodProp = "timerPeriod";
    private static final String timerMaxPercentProp = "timerMaxPercentValue";

    public SetProgressActionBeanInfo() {
        super("Set the progress bar", "Change the value of the progress bar or set it to indeterminate mode.",
                "Control", true, false, null, SetProgressAction.class);

        // Registered first and without a parent; its property name is what dependOnChangeType sets
        // as the parent of the other three.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(changeTypeProp, getBeanClass(),
                "Type of change",
                "Change the progress bar either to a percentage value, add progress, set it to indeterminate mode, " +
                        "start a timer, or return from indeterminate mode and show the last percentage value."));

        addPropertyDescriptor(dependOnChangeType(Install4JPropertyDescriptor.create(percentValueProp, getBeanClass(),
                "Percent value", "The progress value from 0 to 100. This property is only used " +
                "when a percentage value is set or added."),
                new ProgressChangeType[] {ProgressChangeType.ADD_PERCENT, ProgressChangeType.SET_PERCENT}));

        addPropertyDescriptor(dependOnChangeType(Install4JPropertyDescriptor.create(timerPeriodProp, getBeanClass(),
                "Timer period", "The time in milliseconds for one percent. This property is only used " +
                "when the timer is started."),
                new ProgressChangeType[] {ProgressChangeType.SET_TIMER}));

        addPropertyDescriptor(dependOnChangeType(Install4JPropertyDescriptor.create(timerMaxPercentProp, getBeanClass(),
                "Timer maximum value", "The maximum progress value to be set by the timer. This property is only used " +
                "when the timer is started."),
                new ProgressChangeType[] {ProgressChangeType.SET_TIMER}));

        BeanInfoHelper.registerMappersAndDelegates(new Class[]{ProgressChangeType.class}, this);
    }

    /**
     * Makes the descriptor a child of the change-type property and installs a visibility check
     * that scans the captured types array for the parent's current value, comparing enum constants
     * by identity. For example, with types {SET_TIMER} and a current value of SET_PERCENT, no
     * element matches and the loop falls through to false. The same descriptor is returned so the
     * call can be nested inside addPropertyDescriptor.
     */
    private Install4JPropertyDescriptor dependOnChangeType(Install4JPropertyDescriptor descriptor, final ProgressChangeType[] types) {
        descriptor.setParentProperty(changeTypeProp);
        descriptor.setVisibilityDiscriminator(new VisibilityDiscriminator() {
            public boolean isVisible(Bean bean, Object parentPropertyValue) {
                // The parent value is cast directly, so it must be a ProgressChangeType or null; a
                // null never equals an array element, so the property is hidden.
                ProgressChangeType type = (ProgressChangeType) parentPropertyValue;
                for (ProgressChangeType progressChangeType : types) {
                    if (type == progressChangeType)
                        return true;
                }
                return false;
            }
        });
        return descriptor;
    }
}
