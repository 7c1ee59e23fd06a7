package com.install4j.runtime.beans.actions.net;

import java.util.LinkedHashMap;

/**
 * The "HTTP request" action; its properties are the ones its bean info describes. Form data are
 * a map of keys to values.
 */
public class HttpRequestAction extends AbstractHttpRequestAction {
    private HttpRequestMethod requestMethod = HttpRequestMethod.GET;
    private LinkedHashMap<String, String> formData = new LinkedHashMap<String, String>();
    private String responseVariableName;
    private String responseCodeVariableName;
    private String responseHeadersVariableName;
    private boolean performRollbackRequest;
    private String rollbackUrl;
    private HttpRequestMethod rollbackRequestMethod = HttpRequestMethod.GET;
    private LinkedHashMap<String, String> rollbackFormData = new LinkedHashMap<String, String>();

    public HttpRequestMethod getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(HttpRequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public LinkedHashMap<String, String> getFormData() {
        return formData;
    }

    public void setFormData(LinkedHashMap<String, String> formData) {
        this.formData = formData;
    }

    public String getResponseVariableName() {
        return responseVariableName;
    }

    public void setResponseVariableName(String responseVariableName) {
        this.responseVariableName = responseVariableName;
    }

    public String getResponseCodeVariableName() {
        return responseCodeVariableName;
    }

    public void setResponseCodeVariableName(String responseCodeVariableName) {
        this.responseCodeVariableName = responseCodeVariableName;
    }

    public String getResponseHeadersVariableName() {
        return responseHeadersVariableName;
    }

    public void setResponseHeadersVariableName(String responseHeadersVariableName) {
        this.responseHeadersVariableName = responseHeadersVariableName;
    }

    public boolean isPerformRollbackRequest() {
        return performRollbackRequest;
    }

    public void setPerformRollbackRequest(boolean performRollbackRequest) {
        this.performRollbackRequest = performRollbackRequest;
    }

    public String getRollbackUrl() {
        return rollbackUrl;
    }

    public void setRollbackUrl(String rollbackUrl) {
        this.rollbackUrl = rollbackUrl;
    }

    public HttpRequestMethod getRollbackRequestMethod() {
        return rollbackRequestMethod;
    }

    public void setRollbackRequestMethod(HttpRequestMethod rollbackRequestMethod) {
        this.rollbackRequestMethod = rollbackRequestMethod;
    }

    public LinkedHashMap<String, String> getRollbackFormData() {
        return rollbackFormData;
    }

    public void setRollbackFormData(LinkedHashMap<String, String> rollbackFormData) {
        this.rollbackFormData = rollbackFormData;
    }
}
