package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The "Set messages" action; its properties are the ones its bean info describes.
 */
public class SetMessageAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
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


    protected boolean execute(Context context) throws UserCanceledException {
        ProgressInterface progress = context.getProgressInterface();
        if (progress != null) {
            if (useStatus) {
                progress.setStatusMessage(statusMessage);
            }
            if (useDetail) {
                progress.setDetailMessage(detailMessage);
            }
        }
        return true;
    }
}
