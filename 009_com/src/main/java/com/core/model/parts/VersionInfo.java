package com.core.model.parts;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;

import org.jdom.Element;

/**
 * The version information resource of a Windows executable.
 */
public class VersionInfo extends AbstractModel {
    private static final String ELEMENT = "versionInfo";

    private boolean enabled;
    private String fileVersion = "";
    private String internalName = "";
    private String fileDescription = "";
    private String legalCopyright = "";
    private String productName = "";
    private String productVersion = "";
    private String companyName = "";

    public VersionInfo(ConfigContext context) {
        super(context);
    }

    /**
     * Whether the executable gets a version information resource.
     */
    public boolean isGenerateVersionInfo() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        notifyBooleanChange("include", this.enabled, enabled);
        this.enabled = enabled;
    }

    public String getFileVersion(boolean resolve) {
        return resolveValue(fileVersion, resolve);
    }

    public String getInternalName(boolean resolve) {
        return resolveValue(internalName, resolve);
    }

    public String getFileDescription(boolean resolve) {
        return resolveValue(fileDescription, resolve);
    }

    public String getLegalCopyright(boolean resolve) {
        return resolveValue(legalCopyright, resolve);
    }

    public void setCopyright(String legalCopyright) {
        notifyStringChange("legalCopyright", this.legalCopyright, legalCopyright);
        this.legalCopyright = legalCopyright;
    }

    public void setProductName(String productName) {
        notifyStringChange("productName", this.productName, productName);
        this.productName = productName;
    }

    public void setProductVersion(String productVersion) {
        notifyStringChange("productVersion", this.productVersion, productVersion);
        this.productVersion = productVersion;
    }

    public void setCompanyName(String companyName) {
        notifyStringChange("companyName", this.companyName, companyName);
        this.companyName = companyName;
    }

    @Override
    public void saveToXml(Element parent) {
        Element element = new Element(ELEMENT);
        writeBoolean(element, "include", enabled);
        writeString(element, "fileVersion", fileVersion);
        writeString(element, "internalName", internalName);
        writeString(element, "fileDescription", fileDescription);
        writeString(element, "legalCopyright", legalCopyright);
        writeString(element, "productName", productName);
        writeString(element, "productVersion", productVersion);
        writeString(element, "companyName", companyName);
        parent.addContent(element);
    }

    @Override
    public void loadFromXml(Element parent) {
        Element element = parent.getChild(ELEMENT);
        if (element == null) {
            return;
        }
        enabled = readBoolean(element, "include", enabled);
        fileVersion = readString(element, "fileVersion", fileVersion);
        internalName = readString(element, "internalName", internalName);
        fileDescription = readString(element, "fileDescription", fileDescription);
        legalCopyright = readString(element, "legalCopyright", legalCopyright);
        productName = readString(element, "productName", productName);
        productVersion = readString(element, "productVersion", productVersion);
        companyName = readString(element, "companyName", companyName);
    }
}
