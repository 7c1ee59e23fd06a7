package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * The "Show URL" action; its properties are the ones its bean info describes.
 */
public class ShowURLAction extends AbstractInstallOrUninstallAction {
    private String urlSpec;

    public String getUrlSpec() {
        return urlSpec;
    }

    public void setUrlSpec(String urlSpec) {
        this.urlSpec = urlSpec;
    }
}
