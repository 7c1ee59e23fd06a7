package com.install4j.runtime.beans.actions.net;

/**
 * The "Wait for HTTP server" action; its properties are the ones its bean info describes.
 */
public class WaitForHttpServerAction extends AbstractWaitForConnectionAction {
    private String url;
    private boolean acceptAllResponseCodes;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAcceptAllResponseCodes() {
        return acceptAllResponseCodes;
    }

    public void setAcceptAllResponseCodes(boolean acceptAllResponseCodes) {
        this.acceptAllResponseCodes = acceptAllResponseCodes;
    }
}
