package com.install4j.gui.views.installer.beaninfos.models;

/**
 * Edit dialog model of the request headers of the HTTP actions.
 */
public class RequestHeadersModel extends KeyValuePairsModel {
    public RequestHeadersModel() {
        super("Header name", "Header value");
    }
}
