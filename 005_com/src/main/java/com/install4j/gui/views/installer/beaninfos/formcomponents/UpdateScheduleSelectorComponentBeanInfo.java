/*
 * Describes a drop-down that lets the user choose an update schedule, with one property for the
 * initially selected schedule. The description is built from several concatenated strings. After
 * the property is added, UpdateSchedule is registered with BeanInfoHelper, the same way
 * RadiobuttonsComponentBeanInfo registers AxisType. No validator is implemented.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.update.UpdateSchedule;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.runtime.beans.formcomponents.UpdateScheduleSelectorComponent;

public class UpdateScheduleSelectorComponentBeanInfo extends AbstractLabelComponentBeanInfo {
    private static final String initialUpdateScheduleProperty = "initialUpdateSchedule";

    public UpdateScheduleSelectorComponentBeanInfo() {
        super("Update schedule selector", "Drop-down box that lets the user select an update schedule for your application. " +
                "You can use the com.install4j.api.update.UpdateScheduleRegistry class in your application to check if you should launch an updater. " +
                "Please see the Javadoc for more information. " +
                "Please note that simply adding this form component does not automatically launch an updater at regular intervals.", "Special selectors and displays", null, UpdateScheduleSelectorComponent.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(initialUpdateScheduleProperty, getBeanClass(), "Initial update schedule",
                "The initially selected update schedule. If the user has already installed the application before, the currently active selection by the user will be selected and this value will be ignored."));
        BeanInfoHelper.registerMappersAndDelegates(new Class[] {UpdateSchedule.class}, this);
    }
}
