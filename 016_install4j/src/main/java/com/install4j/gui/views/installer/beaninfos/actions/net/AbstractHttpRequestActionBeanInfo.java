/*
 * Declares the editor metadata shared by the HTTP-based actions. The constructor registers the
 * proxy, certificate and timeout descriptors, then calls the addTopProperties hook, adds the URL
 * descriptor through categoryRequest, and finally calls the addRequestProperties hook. Subclasses
 * supply the URL description and may override these hooks to insert their own descriptors around
 * the URL, so the sequence in which descriptors are added follows this call order. validateBean
 * requires the URL to pass checkNotEmpty and validateExpressionProperty.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helper.BeanInfoHelper;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.registry.EditorBinding;
import com.install4j.gui.views.installer.beaninfos.models.RequestHeadersModel;
import com.install4j.runtime.beans.actions.net.AbstractHttpRequestAction;

@AutoRegisteredBeanInfo
public abstract class AbstractHttpRequestActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    private static final String URL_PROPERTY = "url";
    private static final String REQUEST_HEADERS_PROPERTY = "requestHeaders";
    private static final String ASK_FOR_PROXY_PROPERTY = "askForProxy";
    /**
     * This is an editor name, not a property name: addRequestProperties passes it to the
     * descriptor and binds it to RequestHeadersModel, so both uses must keep the same string.
     */
    private static final String REQUEST_HEADERS_NAME = "requestHeaders";
    private static final String CONNECT_TIMEOUT_PROPERTY = "connectTimeout";
    private static final String READ_TIMEOUT_PROPERTY = "readTimeout";
    private static final String ACCEPT_ALL_CERTIFICATES_PROPERTY = "acceptAllCertificates";

    /**
     * Starts with a space so it can be appended directly after a sentence that ends in a period,
     * as the subclasses' URL descriptions do.
     */
    public static final String TEXT_URL_FORMAT = " The URL must start with <tt>http://</tt> or <tt>https://</tt>." +
            " If you add a query string, it must already be URL encoded.";

    protected AbstractHttpRequestActionBeanInfo(String displayName, String shortDescription, String category, boolean showInDefaultToolBox, boolean hiddenInGui, Integer sortOrder, Class<? extends AbstractHttpRequestAction> actionClass) {
        super(displayName, shortDescription, category, showInDefaultToolBox, hiddenInGui, sortOrder, actionClass);
        addPropertyDescriptor(BeanInfoHelper.configureProperty(Install4JPropertyDescriptor.create(ASK_FOR_PROXY_PROPERTY, getBeanClass(), "Ask for proxy if necessary", "At first, the connection is attempted with the proxy information that is set for the default browser. " +
                "If that fails, and this property is selected, a proxy dialog will be shown where the user can configure the proxy that should be used to connect to the web server.")));
        addPropertyDescriptor(BeanInfoHelper.configureProperty(Install4JPropertyDescriptor.create(ACCEPT_ALL_CERTIFICATES_PROPERTY, getBeanClass(), "Accept all SSL certificates", "If the protocol of the URL starts with \"https\" and this property is selected, " +
                "the SSL certificate will not be checked for validity. This is only recommended for testing purposes when working with self-signed certificates.")));
        addPropertyDescriptor(BeanInfoHelper.configureProperty(Install4JPropertyDescriptor.create(CONNECT_TIMEOUT_PROPERTY, getBeanClass(), "Connect timeout", "The timeout for establishing the socket connection in milliseconds. " +
                "A timeout of zero is interpreted as an infinite timeout.")));
        addPropertyDescriptor(BeanInfoHelper.configureProperty(Install4JPropertyDescriptor.create(READ_TIMEOUT_PROPERTY, getBeanClass(), "Read timeout", "The timeout for reading data from the socket connection in milliseconds. " +
                "A timeout of zero is interpreted as an infinite timeout.")));
        // The hooks run from this constructor, before any subclass constructor body, so overrides
        // must not rely on instance fields the subclass sets up; the overrides shown use only
        // static constants.
        addTopProperties();
        // categoryRequest returns its argument unchanged here, so the URL gets a category only
        // where a subclass overrides that hook.
        addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(URL_PROPERTY, getBeanClass(), getUrlDisplayName(), getUrlShortDescription())));
        addRequestProperties();
    }

    /**
     * Empty by default; an override adds descriptors between the timeout properties and the URL.
     */
    protected void addTopProperties() {

    }

    protected String getUrlDisplayName() {
        return "URL";
    }

    protected abstract String getUrlShortDescription();

    /**
     * Overrides call this through super at the point where the request headers should appear among
     * their own request properties.
     */
    protected void addRequestProperties() {
        addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(REQUEST_HEADERS_PROPERTY, getBeanClass(), "Request headers", "A list of name-value pairs that should be set as additional headers for the request." +
                "<p>Use the button on the right side to open a dialog for easy entry or enter a list of name-value pairs separated by semicolons like <tt>X-header1=value1;X-header2=value2</tt>." +
                "<p>" + BeanInfoHelper.descriptionSuffix("request headers"), REQUEST_HEADERS_NAME)));
        BeanInfoHelper.registerEditor(new EditorBinding(REQUEST_HEADERS_NAME, RequestHeadersModel.class), this);
    }

    protected Install4JPropertyDescriptor categoryRequest(Install4JPropertyDescriptor d) {
        return d;
    }

    /**
     * The URL is checked for emptiness first and then as an expression; subclasses call this
     * through super before their own checks.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(URL_PROPERTY, bean);
        BeanInfoHelper.validateExpressionProperty(URL_PROPERTY, this, bean);
    }
}
