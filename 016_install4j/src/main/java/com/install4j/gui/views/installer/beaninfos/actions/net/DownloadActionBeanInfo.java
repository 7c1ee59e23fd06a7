/*
 * Adds the "Show error message" descriptor to the HTTP request metadata for download actions, and
 * restricts the action class to DownloadAction subtypes.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.helper.BeanInfoHelper;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.actions.net.DownloadAction;

@AutoRegisteredBeanInfo
public abstract class DownloadActionBeanInfo extends AbstractHttpRequestActionBeanInfo {

    private static final String SHOW_ERROR_PROPERTY = "showError";

    protected DownloadActionBeanInfo(String displayName, String shortDescription, String category, boolean showInDefaultToolBox, boolean hiddenInGui, Integer sortOrder, Class<? extends DownloadAction> actionClass) {
        super(displayName, shortDescription, category, showInDefaultToolBox, hiddenInGui, sortOrder, actionClass);
        // This is added after the whole superclass constructor has run, so the descriptor follows
        // the URL and request properties.
        addPropertyDescriptor(BeanInfoHelper.configureProperty(Install4JPropertyDescriptor.create(SHOW_ERROR_PROPERTY, getBeanClass(), "Show error message", "Show a default error message if the download fails.")));
    }
}
