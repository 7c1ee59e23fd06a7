package com.welrovan.config;

import org.jdom2.Element;

/**
 * Options of the built Windows executable that do not depend on the launcher: how long the splash
 * of the template stays, whether a JRE may be downloaded and how the executable reports errors.
 */
public class ExecutableOptions {
    private boolean allowJreDownload;
    private boolean showErrorDialog = true;
    private int startTimeout = 20;

    public boolean isAllowJreDownload() {
        return allowJreDownload;
    }

    public void setAllowJreDownload(boolean allowJreDownload) {
        this.allowJreDownload = allowJreDownload;
    }

    public boolean isShowErrorDialog() {
        return showErrorDialog;
    }

    public void setShowErrorDialog(boolean showErrorDialog) {
        this.showErrorDialog = showErrorDialog;
    }

    public int getStartTimeout() {
        return startTimeout;
    }

    public void setStartTimeout(int startTimeout) {
        this.startTimeout = startTimeout;
    }

    public void write(Element element) {
        element.setAttribute("allowJreDownload", String.valueOf(allowJreDownload));
        element.setAttribute("showErrorDialog", String.valueOf(showErrorDialog));
        element.setAttribute("startTimeout", String.valueOf(startTimeout));
    }
}
