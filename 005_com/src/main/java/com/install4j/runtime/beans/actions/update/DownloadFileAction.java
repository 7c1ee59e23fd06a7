package com.install4j.runtime.beans.actions.update;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;

/**
 * The "Download file" action; its properties are the ones its bean info describes.
 */
public class DownloadFileAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private String url;
    private File targetFile;
    private boolean showProgress;
    private boolean showFileName;
    private boolean showError;
    private boolean deleteOnExit;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getTargetFile() {
        return targetFile;
    }

    public void setTargetFile(File targetFile) {
        this.targetFile = targetFile;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isShowFileName() {
        return showFileName;
    }

    public void setShowFileName(boolean showFileName) {
        this.showFileName = showFileName;
    }

    public boolean isShowError() {
        return showError;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    public boolean isDeleteOnExit() {
        return deleteOnExit;
    }

    public void setDeleteOnExit(boolean deleteOnExit) {
        this.deleteOnExit = deleteOnExit;
    }
}
