package com.install4j.runtime.beans.actions.update;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The "Check for update" action; its properties are the ones its bean info describes.
 */
public class CheckForUpdateAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private String updateDescriptorUrl;
    private boolean showError;
    private String variable;

    public String getUpdateDescriptorUrl() {
        return updateDescriptorUrl;
    }

    public void setUpdateDescriptorUrl(String updateDescriptorUrl) {
        this.updateDescriptorUrl = updateDescriptorUrl;
    }

    public boolean isShowError() {
        return showError;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }
}
