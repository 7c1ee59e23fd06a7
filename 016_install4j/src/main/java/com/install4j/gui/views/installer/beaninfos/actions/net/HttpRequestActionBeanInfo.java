/*
 * Describes the "HTTP request" action for the installer editor and groups its descriptors into
 * Request and Response categories. The base constructor calls the overridden addRequestProperties.
 * That method adds the method and form data, lets the superclass add the request headers, and then
 * adds a rollback option with its URL, method and form data as children. The constructor body then
 * adds three response variable names. Both form-data descriptors share one editor name that is
 * bound to KeyValuePairsModel. Validation extends the URL check with a rollback URL check, which
 * applies only when a rollback request is selected.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.google.common.base.Joiner;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helper.BeanInfoHelper;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.registry.EditorBinding;
import com.install4j.gui.views.installer.beaninfos.models.KeyValuePairsModel;
import com.install4j.runtime.beans.actions.net.HttpRequestAction;
import com.install4j.runtime.beans.actions.net.HttpRequestMethod;

import java.util.Map;

@AutoRegisteredBeanInfo
public class HttpRequestActionBeanInfo extends AbstractHttpRequestActionBeanInfo {

    private static final String REQUEST_METHOD_PROPERTY = "requestMethod";
    private static final String FORM_DATA_PROPERTY = "formData";
    private static final String RESPONSE_VARIABLE_NAME_PROPERTY = "responseVariableName";
    private static final String RESPONSE_CODE_VARIABLE_NAME_PROPERTY = "responseCodeVariableName";
    private static final String KEY_VALUE_PAIRS_PROPERTY = "keyValuePairs";
    private static final String RESPONSE_HEADERS_VARIABLE_NAME_PROPERTY = "responseHeadersVariableName";
    private static final String PERFORM_ROLLBACK_REQUEST_PROPERTY = "performRollbackRequest";
    private static final String ROLLBACK_URL_PROPERTY = "rollbackUrl";
    private static final String ROLLBACK_REQUEST_METHOD_PROPERTY = "rollbackRequestMethod";
    private static final String ROLLBACK_FORM_DATA_PROPERTY = "rollbackFormData";

    public HttpRequestActionBeanInfo() {
        super("HTTP request", "Make an HTTP request to a specified URL. All common HTTP request methods are supported for REST calls. For mime types starting with <tt>text</tt> " +
                "or containing \"charset\" information, the response body can be saved to an " +
                "installer variable. To download large files, use the \"Download file\" action instead." +
                "<p>The action will succeed if a HTTP response code in the 2xx range is received, otherwise it will fail. You can save the response code to a variable to inspect it in a later action.", "HTTP and network", true, false, null, HttpRequestAction.class);
        // Each response descriptor uses the "variableName" editor and declares the type of the
        // stored value: String for the body, Integer for the code and Map for the headers.
        addPropertyDescriptor(categoryResponse(Install4JPropertyDescriptor.create(RESPONSE_VARIABLE_NAME_PROPERTY, getBeanClass(), "Variable name for response body", "Optionally, you can enter a " +
                "variable name that will be set with the text of the response body as an instance of <tt>java.lang.String</tt>. The variable value will not be written to the log file." +
                "Enter the variable without the installer prefix and the dollar sign." +
                "<p>The variable will not be set if the mime type does not start with <tt>text/</tt> or contain \"charset\" information.", "variableName").setVariableValueClass(String.class)));
        addPropertyDescriptor(categoryResponse(Install4JPropertyDescriptor.create(RESPONSE_CODE_VARIABLE_NAME_PROPERTY, getBeanClass(), "Variable name for response code", "Optionally, you can enter a " +
                "variable name that will be set with the response code as an instance of <tt>java.lang.Integer</tt>. " +
                "Enter the variable without the installer prefix and the dollar sign.", "variableName").setVariableValueClass(Integer.class)));
        addPropertyDescriptor(categoryResponse(Install4JPropertyDescriptor.create(RESPONSE_HEADERS_VARIABLE_NAME_PROPERTY, getBeanClass(), "Variable name for response headers", "Optionally, you can enter a " +
                "variable name that will be set with the response headers as an instance of <tt>java.util.Map</tt>. " +
                "The keys in the map are the header names, and the values are instances of <tt>java.util.List&lt;String&gt;</tt> with the header values. The variable value will not be written to the log file." +
                "Enter the variable without the installer prefix and the dollar sign.", "variableName").setVariableValueClass(Map.class)));
    }

    @Override
    protected String getUrlShortDescription() {
        // Appends the shared format note and points users to the form data property for encoded
        // query parameters.
        return "The URL for the HTTP request." + TEXT_URL_FORMAT + "<p>To post a query string with URL-encoded key-value pairs, use the \"Form data\" property instead of adding the query string here.";
    }

    /**
     * This is called from the base constructor after the URL descriptor, so everything added here
     * follows the URL.
     */
    @Override
    protected void addRequestProperties() {
        // The method list comes from HttpRequestMethod.values() joined with ", ", so adding an
        // enum constant updates this text. The same string is reused for the rollback method.
        String requestMethodShortDescription = "The request method for the HTTP protocol can be one of " + Joiner.on(", ").join(HttpRequestMethod.values()) + ". " +
                "For " + HttpRequestMethod.POST + " and " + HttpRequestMethod.PUT + ", the values entered in the \"Form data\" " +
                "property are transmitted in the HTTP message body with the mime type \"application/x-www-form-urlencoded\". " +
                "For other request methods, the data is appended as a query string to the URL.";
        addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(REQUEST_METHOD_PROPERTY, getBeanClass(), "HTTP request method", requestMethodShortDescription)));

        String formDataDescription = "A list of key-value pairs that should be transmitted with this request. Depending on the request method, they are either appended as a query string to the URL or transmitted in the HTTP message body." +
                "<p>Use the button on the right side to open a dialog for easy entry or enter a list of key-value pairs separated by semicolons like <tt>key1=value1;key1=value2</tt>." +
                "<p>" + BeanInfoHelper.descriptionSuffix("key-value pairs");
        // KEY_VALUE_PAIRS_PROPERTY is an editor name here, not a bean property. It must match the
        // binding registered at the end of this method.
        addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(FORM_DATA_PROPERTY, getBeanClass(), "Form data", formDataDescription, KEY_VALUE_PAIRS_PROPERTY)));
        // The superclass adds the request-headers descriptor and its editor binding at this point,
        // so the headers sit between the form data and the rollback options.
        super.addRequestProperties();

        addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(PERFORM_ROLLBACK_REQUEST_PROPERTY, getBeanClass(), "Perform rollback request", "If selected, a request is performed in case of a rollback.  " +
                "You can configure the rollback request with the child properties. All other properties, such as error handling are shared with the regular request.")));
        // dependOnRollbackRequest only sets the parent; unlike the md5 options of the download
        // action, no visibility discriminator is attached.
        addPropertyDescriptor(dependOnRollbackRequest(Install4JPropertyDescriptor.create(ROLLBACK_URL_PROPERTY, getBeanClass(), "Rollback URL", "The URL for the rollback request." + TEXT_URL_FORMAT)));
        addPropertyDescriptor(dependOnRollbackRequest(Install4JPropertyDescriptor.create(ROLLBACK_REQUEST_METHOD_PROPERTY, getBeanClass(), "Rollback HTTP request method", requestMethodShortDescription)));
        addPropertyDescriptor(dependOnRollbackRequest(Install4JPropertyDescriptor.create(ROLLBACK_FORM_DATA_PROPERTY, getBeanClass(), "Rollback form data", formDataDescription, KEY_VALUE_PAIRS_PROPERTY)));

        // One binding serves both form-data descriptors because they use the same editor name.
        BeanInfoHelper.registerEditor(new EditorBinding(KEY_VALUE_PAIRS_PROPERTY, KeyValuePairsModel.class), this);
    }

    /**
     * Nests the descriptor under the rollback option and returns the same instance for inline use.
     */
    private Install4JPropertyDescriptor dependOnRollbackRequest(Install4JPropertyDescriptor d) {
        d.setParentProperty(PERFORM_ROLLBACK_REQUEST_PROPERTY);
        return d;
    }

    /**
     * Overrides the hook so the inherited URL and request-headers descriptors are also placed in
     * the Request category. It runs during the base constructor and uses no instance state.
     */
    @Override
    protected Install4JPropertyDescriptor categoryRequest(Install4JPropertyDescriptor d) {
        d.setPropertyCategory("Request");
        return d;
    }

    /**
     * Private counterpart of categoryRequest, used only for the response variable names.
     */
    private Install4JPropertyDescriptor categoryResponse(Install4JPropertyDescriptor d) {
        d.setPropertyCategory("Response");
        return d;
    }

    /**
     * The cast requires the validated bean to be an HttpRequestAction; any other bean type throws
     * ClassCastException. The rollback URL gets the same emptiness and expression checks as the
     * main URL, but only when isPerformRollbackRequest returns true. Otherwise a rollback URL that
     * is still set is not checked.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        if (((HttpRequestAction) bean).isPerformRollbackRequest()) {
            checkNotEmpty(ROLLBACK_URL_PROPERTY, bean);
            BeanInfoHelper.validateExpressionProperty(ROLLBACK_URL_PROPERTY, this, bean);
        }
    }
}
