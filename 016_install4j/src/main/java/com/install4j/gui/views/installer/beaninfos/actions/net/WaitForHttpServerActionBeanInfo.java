/*
 * Describes the "Wait for HTTP server" action for the installer editor. It adds the URL
 * descriptor, the shared timeout and progress descriptors, and an option to accept any response
 * code. It validates the URL the same way the HTTP request actions do.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helper.BeanInfoHelper;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.actions.net.WaitForHttpServerAction;

@AutoRegisteredBeanInfo
public class WaitForHttpServerActionBeanInfo extends AbstractWaitForConnectionActionBeanInfo implements BeanValidator {

    /**
     * Matches the "url" name used by the HTTP request base; this class does not inherit that
     * constant.
     */
    private static final String URL_PROPERTY = "url";
    private static final String ACCEPT_ALL_RESPONSE_CODES_PROPERTY = "acceptAllResponseCodes";

    public WaitForHttpServerActionBeanInfo() {
        super("Wait for HTTP server", "Wait until an HTTP or HTTPS port becomes available. This is useful if you start a server, for example with a \"Start a service\" action, and need to wait until the server is operational before proceeding with the installation.", WaitForHttpServerAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(URL_PROPERTY, getBeanClass(), "URL", "The URL that should be checked.  The URL must start with <tt>http://</tt> or <tt>https://</tt>. If you add a query string, it must already be URL encoded."));
        addCommonProperties();
        // Without this option, the action keeps waiting until it receives a 2xx code, as the
        // description states.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ACCEPT_ALL_RESPONSE_CODES_PROPERTY, getBeanClass(), "Accept all response codes", "If selected, all response codes returned by the HTTP server will by accepted for the action to succeed. Otherwise, the action will continue to wait for a 2xx response code."));
    }

    /**
     * Checks that the URL is not empty and then passes it to validateExpressionProperty; no other
     * property is validated.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(URL_PROPERTY, bean);
        BeanInfoHelper.validateExpressionProperty(URL_PROPERTY, this, bean);
    }
}
