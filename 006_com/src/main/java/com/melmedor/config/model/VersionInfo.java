package com.melmedor.config.model;

import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.config.ProjectConfig;

import org.jdom.Element;

public class VersionInfo extends ConfigNode {
    public static final String ATTR_INCLUDE = "include";
    public static final String ATTR_FILE_VERSION = "fileVersion";
    public static final String ATTR_COMPANY_NAME = "companyName";
    public static final String ATTR_FILE_DESCRIPTION = "fileDescription";
    public static final String ATTR_LEGAL_COPYRIGHT = "legalCopyright";
    public static final String ATTR_PRODUCT_VERSION = "productVersion";
    public static final String ATTR_INTERNAL_NAME = "internalName";

    public static final String TAG_VERSION_INFO = "versionInfo";

    /**
     * Null when the one-argument constructor is used; then every getter reads its own field.
     */
    private ProjectConfig2.VersionContext base;

    /**
     * Off by default; save writes it as "true" or "false".
     */
    private boolean include = false;
    private String fileVersion = "";
    private String companyName = "";
    private String fileDescription = "";
    private String legalCopyright = "";
    private String productVersion = "";
    private String internalName = "";

    public VersionInfo(final ProjectConfig aBaseConfig) {
        super(aBaseConfig);
    }

    public VersionInfo(final ProjectConfig aBaseConfig, final ProjectConfig2.VersionContext aBase) {
        super(aBaseConfig);
        base = aBase;
    }

    public boolean isInclude() {
        return include;
    }

    public void setInclude(final boolean aInclude) {
        firePropertyChange(ATTR_INCLUDE, include, aInclude);
        include = aInclude;
    }

    /**
     * Passes the stored value and the flag to resolveValue, the same pattern as the other getters
     * without a base override.
     */
    public String getInternalName(final boolean aResolved) {
        return resolveValue(internalName, aResolved);
    }

    public void setInternalName(final String aInternalName) {
        firePropertyChange(ATTR_INTERNAL_NAME, internalName, aInternalName);
        internalName = aInternalName;
    }

    public String getFileVersion(final boolean aResolved) {
        return resolveValue(fileVersion, aResolved);
    }

    public void setFileVersion(final String aFileVersion) {
        firePropertyChange(ATTR_FILE_VERSION, fileVersion, aFileVersion);
        fileVersion = aFileVersion;
    }

    /**
     * With base set this returns the context's product label and ignores companyName, so
     * setCompanyName then changes what save writes but not what this returns.
     */
    public String getCompanyName(final boolean aResolved) {
        if (base != null) {
            return base.getProductLabel(aResolved);
        }
        return resolveValue(companyName, aResolved);
    }

    public void setCompanyName(final String aCompanyName) {
        firePropertyChange(ATTR_COMPANY_NAME, companyName, aCompanyName);
        companyName = aCompanyName;
    }

    public String getFileDescription(final boolean aResolved) {
        return resolveValue(fileDescription, aResolved);
    }

    public void setFileDescription(final String aFileDescription) {
        firePropertyChange(ATTR_FILE_DESCRIPTION, fileDescription, aFileDescription);
        fileDescription = aFileDescription;
    }

    public String getLegalCopyright(final boolean aResolved) {
        return resolveValue(legalCopyright, aResolved);
    }

    public void setLegalCopyright(final String aLegalCopyright) {
        firePropertyChange(ATTR_LEGAL_COPYRIGHT, legalCopyright, aLegalCopyright);
        legalCopyright = aLegalCopyright;
    }

    /**
     * Likewise returns the context's version label when base is set, ignoring productVersion.
     */
    public String getProductVersion(final boolean aResolved) {
        if (base != null) {
            return base.getVersionLabel(aResolved);
        }
        return resolveValue(productVersion, aResolved);
    }

    public void setProductVersion(final String aProductVersion) {
        firePropertyChange(ATTR_PRODUCT_VERSION, productVersion, aProductVersion);
        productVersion = aProductVersion;
    }

    /**
     * Writes the stored fields, never the context values, so the element does not depend on base.
     */
    public void save(final Element aParent) {
        final Element versionInfoElement = new Element(TAG_VERSION_INFO);
        versionInfoElement.setAttribute(ATTR_INCLUDE, String.valueOf(include));
        versionInfoElement.setAttribute(ATTR_FILE_VERSION, fileVersion);
        versionInfoElement.setAttribute(ATTR_COMPANY_NAME, companyName);
        versionInfoElement.setAttribute(ATTR_FILE_DESCRIPTION, fileDescription);
        versionInfoElement.setAttribute(ATTR_LEGAL_COPYRIGHT, legalCopyright);
        versionInfoElement.setAttribute(ATTR_PRODUCT_VERSION, productVersion);
        versionInfoElement.setAttribute(ATTR_INTERNAL_NAME, internalName);
        aParent.addContent(versionInfoElement);
    }

    /**
     * Reads attributes from its argument directly, so the caller must pass the versionInfo element
     * itself, while save adds that element as a new child.
     */
    public void read(final Element aParent) {
        include = readAttribute(aParent, ATTR_INCLUDE, include);
        fileVersion = readAttribute(aParent, ATTR_FILE_VERSION, fileVersion);
        companyName = readAttribute(aParent, ATTR_COMPANY_NAME, companyName);
        fileDescription = readAttribute(aParent, ATTR_FILE_DESCRIPTION, fileDescription);
        legalCopyright = readAttribute(aParent, ATTR_LEGAL_COPYRIGHT, legalCopyright);
        productVersion = readAttribute(aParent, ATTR_PRODUCT_VERSION, productVersion);
        internalName = readAttribute(aParent, ATTR_INTERNAL_NAME, internalName);
    }
}
