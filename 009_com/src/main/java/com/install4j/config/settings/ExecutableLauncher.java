package com.install4j.config.settings;

import com.framework.config.ConfigContext;

import org.jdom.Element;

/**
 * Settings of a media file that starts a generated executable: the VM parameters and the JRE
 * that may be bundled with it.
 */
public class ExecutableLauncher extends MediaSettings {
    private String vmParams = "";
    private boolean jreBundled;
    private String bundledJreName = "";
    private String jreVersion = "";

    public ExecutableLauncher(ConfigContext context) {
        super(context);
    }

    @Override
    public boolean isExecutable() {
        return true;
    }

    public String getVmParams(boolean resolve) {
        return resolveValue(vmParams, resolve);
    }

    public void setVmParams(String vmParams) {
        notifyChange("vmParams", this.vmParams, vmParams);
        this.vmParams = vmParams;
    }

    @Override
    public boolean isJreBundled() {
        return jreBundled;
    }

    public void setJreBundled(boolean jreBundled) {
        notifyBooleanChange("jreBundled", this.jreBundled, jreBundled);
        this.jreBundled = jreBundled;
    }

    /**
     * The file name of the JRE bundle that is shipped with the media file.
     */
    public String getBundledJreName(boolean resolve) {
        return resolveValue(bundledJreName, resolve);
    }

    public void setBundledJreName(String bundledJreName) {
        notifyChange("bundledJreName", this.bundledJreName, bundledJreName);
        this.bundledJreName = bundledJreName;
    }

    public String getJreVersion(boolean resolve) {
        return resolveValue(jreVersion, resolve);
    }

    public void setJreVersion(String jreVersion) {
        notifyChange("jreVersion", this.jreVersion, jreVersion);
        this.jreVersion = jreVersion;
    }

    @Override
    protected void writeElement(Element element) {
        super.writeElement(element);
        writeStringAttribute(element, "vmParams", vmParams);
        writeBooleanAttribute(element, "jreBundled", jreBundled);
        writeStringAttribute(element, "bundledJre", bundledJreName);
        writeStringAttribute(element, "jreVersion", jreVersion);
    }

    @Override
    protected void readElement(Element element) {
        super.readElement(element);
        vmParams = readStringAttribute(element, "vmParams", vmParams);
        jreBundled = readBooleanAttribute(element, "jreBundled", jreBundled);
        bundledJreName = readStringAttribute(element, "bundledJre", bundledJreName);
        jreVersion = readStringAttribute(element, "jreVersion", jreVersion);
    }
}
