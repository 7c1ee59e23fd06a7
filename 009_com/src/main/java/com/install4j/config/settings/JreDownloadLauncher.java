package com.install4j.config.settings;

import com.framework.config.ConfigContext;

import org.jdom.Element;

/**
 * Settings of an installer that may download a JRE when none is found: the download mode (0 no
 * download, 1 automatic, 2 after asking), its URL, and whether the JRE is shared between
 * applications.
 */
public class JreDownloadLauncher extends ExecutableLauncher {
    private int downloadMode;
    private String downloadUrl = "";
    private boolean jreShared;

    public JreDownloadLauncher(ConfigContext context) {
        super(context);
    }

    public int getDownloadMode() {
        return downloadMode;
    }

    public void setDownloadMode(int downloadMode) {
        notifyIntChange("downloadMode", this.downloadMode, downloadMode);
        this.downloadMode = downloadMode;
    }

    @Override
    public boolean isJreDownload() {
        return downloadMode != 0;
    }

    public boolean isNoDownload() {
        return downloadMode == 0;
    }

    public String getDownloadUrl(boolean resolve) {
        return resolveValue(downloadUrl, resolve);
    }

    public void setDownloadUrl(String downloadUrl) {
        notifyChange("downloadUrl", this.downloadUrl, downloadUrl);
        this.downloadUrl = downloadUrl;
    }

    public boolean isJreShared() {
        return jreShared;
    }

    public void setJreShared(boolean jreShared) {
        notifyBooleanChange("jreShared", this.jreShared, jreShared);
        this.jreShared = jreShared;
    }

    @Override
    protected void writeElement(Element element) {
        super.writeElement(element);
        writeInt(element, "downloadMode", downloadMode);
        writeStringAttribute(element, "downloadUrl", downloadUrl);
        writeBooleanAttribute(element, "jreShared", jreShared);
    }

    @Override
    protected void readElement(Element element) {
        super.readElement(element);
        downloadMode = readInt(element, "downloadMode", downloadMode);
        downloadUrl = readStringAttribute(element, "downloadUrl", downloadUrl);
        jreShared = readBooleanAttribute(element, "jreShared", jreShared);
    }
}
