package com.install4j.runtime.beans.actions.net;

import java.io.File;

/**
 * The "Download file" action; its properties are the ones its bean info describes.
 */
public class DownloadFileAction extends DownloadAction {
    private File targetFile;
    private boolean retryIfInterrupted = true;
    private boolean checkForMd5Sums;
    private String md5Url;
    private boolean dontAskForRetry;
    private boolean showProgress = true;
    private boolean showFileName = true;
    private boolean deleteOnExit;

    public File getTargetFile() {
        return targetFile;
    }

    public void setTargetFile(File targetFile) {
        this.targetFile = targetFile;
    }

    public boolean isRetryIfInterrupted() {
        return retryIfInterrupted;
    }

    public void setRetryIfInterrupted(boolean retryIfInterrupted) {
        this.retryIfInterrupted = retryIfInterrupted;
    }

    public boolean isCheckForMd5Sums() {
        return checkForMd5Sums;
    }

    public void setCheckForMd5Sums(boolean checkForMd5Sums) {
        this.checkForMd5Sums = checkForMd5Sums;
    }

    public String getMd5Url() {
        return md5Url;
    }

    public void setMd5Url(String md5Url) {
        this.md5Url = md5Url;
    }

    public boolean isDontAskForRetry() {
        return dontAskForRetry;
    }

    public void setDontAskForRetry(boolean dontAskForRetry) {
        this.dontAskForRetry = dontAskForRetry;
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

    public boolean isDeleteOnExit() {
        return deleteOnExit;
    }

    public void setDeleteOnExit(boolean deleteOnExit) {
        this.deleteOnExit = deleteOnExit;
    }
}
