/*
 * Supplies editor metadata shared by actions that wait for a connection. The constructor fixes the
 * category to "HTTP and network", shows the action in the default tool box, leaves it visible with
 * no sort order, and then adds the timeout and indeterminate-progress descriptors through
 * addCommonProperties.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.net.AbstractWaitForConnectionAction;

@AutoRegisteredBeanInfo
public abstract class AbstractWaitForConnectionActionBeanInfo extends SystemActionBeanInfo {

    private static final String TIMEOUT_PROPERTY = "timeout";
    private static final String INDETERMINATE_PROGRESS_PROPERTY = "indeterminateProgress";

    protected AbstractWaitForConnectionActionBeanInfo(String displayName, String shortDescription, Class<? extends AbstractWaitForConnectionAction> actionClass) {
        super(displayName, shortDescription, "HTTP and network", true, false, null, actionClass);
        addCommonProperties();
    }

    /**
     * This method is protected and called from the constructor, so an override runs before the
     * subclass constructor body. The timeout description treats 0 or a negative value as waiting
     * indefinitely.
     */
    protected void addCommonProperties() {
        addPropertyDescriptor(Install4JPropertyDescriptor.create(TIMEOUT_PROPERTY, getBeanClass(), "Timeout", "The timeout in seconds." +
                " After this timeout, the action will give up waiting for the HTTP port and fail." +
                " A timeout of 0 or a negative value means that the action will wait indefinitely for the HTTP port."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(INDETERMINATE_PROGRESS_PROPERTY, getBeanClass(), "Set indeterminate progress",
                "If selected, the progress bar will be set to indeterminate mode while the action is running." +
                        " Note that this only has an effect if a progress bar is available on the current screen."));
    }
}
