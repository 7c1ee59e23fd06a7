package com.common.config.elements;


import org.jdom.Element;

/**
 * The version resource of a Windows executable.
 */
public class VersionInfo implements Cloneable {
    private boolean generateVersionInfo = false;
    private String fileVersion = "";
    private String internalName = "";
    private String fileDescription = "";
    private String legalCopyright = "";
    private transient com.common.project.VariableResolver resolver;

    public VersionInfo() {
    }

    public VersionInfo(com.common.project.VariableResolver resolver) {
        this.resolver = resolver;
    }

    public void setResolver(com.common.project.VariableResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * The value with its compiler variables replaced when resolve is set; an unknown variable
     * leaves the value as stored.
     */
    protected String resolve(String value, boolean resolve) {
        if (!resolve || resolver == null || value == null) {
            return value;
        }
        try {
            return resolver.resolveVariables(value, false);
        } catch (com.common.config.VariableException e) {
            return value;
        }
    }

    public boolean isGenerateVersionInfo() {
        return generateVersionInfo;
    }

    public void setGenerateVersionInfo(boolean generateVersionInfo) {
        this.generateVersionInfo = generateVersionInfo;
    }

    public String getFileVersion(boolean resolve) {
        return resolve(fileVersion, resolve);
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getInternalName(boolean resolve) {
        return resolve(internalName, resolve);
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public String getFileDescription(boolean resolve) {
        return resolve(fileDescription, resolve);
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    public String getLegalCopyright(boolean resolve) {
        return resolve(legalCopyright, resolve);
    }

    public void setLegalCopyright(String legalCopyright) {
        this.legalCopyright = legalCopyright;
    }

    public void write(Element element) {
        element.setAttribute("generateVersionInfo", String.valueOf(generateVersionInfo));
        element.setAttribute("fileVersion", fileVersion == null ? "" : fileVersion);
        element.setAttribute("internalName", internalName == null ? "" : internalName);
        element.setAttribute("fileDescription", fileDescription == null ? "" : fileDescription);
        element.setAttribute("legalCopyright", legalCopyright == null ? "" : legalCopyright);
    }

    public void read(Element element) {
        generateVersionInfo = Boolean.valueOf(valueOf(element, "generateVersionInfo", String.valueOf(generateVersionInfo))).booleanValue();
        fileVersion = valueOf(element, "fileVersion", fileVersion);
        internalName = valueOf(element, "internalName", internalName);
        fileDescription = valueOf(element, "fileDescription", fileDescription);
        legalCopyright = valueOf(element, "legalCopyright", legalCopyright);
    }

    private static String valueOf(Element element, String name, String defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : value;
    }

    private static int intValue(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
