package com.welrovan.config.entries;

import org.jdom2.Element;

/**
 * The version resource of a Windows executable.
 */
public class VersionInfo implements Cloneable {
    private boolean enabled;
    private String companyName = "";
    private String copyright = "";
    private String fileDescription = "";
    private String internalName = "";
    private String originalFilename = "";
    private String fileVersion = "";
    private String productName = "";

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getFileDescription() {
        return fileDescription;
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public String getOriginalFilename() {
        return originalFilename;
    }

    public void setOriginalFilename(String originalFilename) {
        this.originalFilename = originalFilename;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public VersionInfo copy() {
        try {
            return (VersionInfo)clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(Element element) {
        element.setAttribute("enabled", String.valueOf(enabled));
        element.setAttribute("companyName", companyName);
        element.setAttribute("copyright", copyright);
        element.setAttribute("fileDescription", fileDescription);
        element.setAttribute("internalName", internalName);
        element.setAttribute("originalFilename", originalFilename);
        element.setAttribute("fileVersion", fileVersion);
        element.setAttribute("productName", productName);
    }
}
