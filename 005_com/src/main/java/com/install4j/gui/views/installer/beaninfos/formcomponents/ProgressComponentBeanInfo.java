/*
 * Describes a progress display form component for the installer editor and registers three
 * options: hide the bar until the screen's actions run, show the status line and show the detail
 * line. Unlike the label-based components, it extends FormComponentBeanInfo directly, adds no
 * variable descriptor and does not implement BeanValidator, so no property of this bean is checked
 * by this class.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.FormComponentBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.formcomponents.ProgressComponent;

public class ProgressComponentBeanInfo extends FormComponentBeanInfo {
    private static final String hideInitiallyProperty = "hideInitially";
    private static final String statusVisibleProperty = "statusVisible";
    private static final String detailVisibleProperty = "detailVisible";

    public ProgressComponentBeanInfo() {
        super("Progress display", "An progress display that can show the progress of the actions attached to the containing screen.", "Special selectors and displays", null, ProgressComponent.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(hideInitiallyProperty, getBeanClass(), "Hide initially",
                "If selected, the progress bar is hidden when the form is shown. When the actions attached to the screen are executed, the progrss bar is made visible."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(statusVisibleProperty, getBeanClass(), "Status line visible", "If selected, the status line is visible."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(detailVisibleProperty, getBeanClass(), "Detail line visible", "If selected, the detail line is visible."));
    }
}
