package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * The "Set messages" action; its properties are the ones its bean info describes.
 */
public class SetMessageAction extends AbstractInstallOrUninstallAction {
    private boolean useStatus;
    private String statusMessage;
    private boolean useDetail;
    private String detailMessage;

    public boolean isUseStatus() {
        return useStatus;
    }

    public void setUseStatus(boolean useStatus) {
        this.useStatus = useStatus;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public boolean isUseDetail() {
        return useDetail;
    }

    public void setUseDetail(boolean useDetail) {
        this.useDetail = useDetail;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }
}
