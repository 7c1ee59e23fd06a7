package com.install4j.config;

import com.welrovan.config.entries.ResourceEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The version information that the project's Windows executables carry: company, description,
 * internal and executable name, an additional version resource string and the localized message
 * bundles. Empty names fall back to those of the application.
 */
public class VersionInfoSettings extends ProjectNode {
    private String companyName = "";
    private String fileDescription = "";
    private String internalName = "";
    private String executableName = "";
    private boolean computeDigest;
    private final ResourceSettings resourceSettings = new ResourceSettings();

    public VersionInfoSettings(ProjectConfig project) {
        super(project);
    }

    /**
     * The application id, which keys the registry entries of the installations.
     */
    public String getAppId(boolean resolve) {
        return getProject().getApplicationConfig().getApplicationId(resolve);
    }

    public String getCompanyName(boolean resolve) {
        return companyName.isEmpty() ? getProject().getApplicationConfig().getPublisher(resolve) : resolve(companyName, resolve);
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName == null ? "" : companyName;
    }

    public String getFileDescription(boolean resolve) {
        return fileDescription.isEmpty() ? getProject().getApplicationConfig().getFullName(resolve) : resolve(fileDescription, resolve);
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription == null ? "" : fileDescription;
    }

    public String getInternalName(boolean resolve) {
        return internalName.isEmpty() ? getProject().getApplicationConfig().getShortName(resolve) : resolve(internalName, resolve);
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName == null ? "" : internalName;
    }

    public String getExecutableName(boolean resolve) {
        return executableName.isEmpty() ? getProject().getApplicationConfig().getShortName(resolve) : resolve(executableName, resolve);
    }

    public void setExecutableName(String executableName) {
        this.executableName = executableName == null ? "" : executableName;
    }

    /**
     * True if the MD5 digest of the built installer executables is computed.
     */
    public boolean isComputeDigest() {
        return computeDigest;
    }

    public void setComputeDigest(boolean computeDigest) {
        this.computeDigest = computeDigest;
    }

    public ResourceSettings getResourceSettings() {
        return resourceSettings;
    }

    /**
     * The additional version resource string and the message bundles of the languages.
     */
    public class ResourceSettings {
        private final StringSettings stringSettings = new StringSettings();
        private final List<ResourceEntry> resourceEntries = new ArrayList<ResourceEntry>();

        public StringSettings getStringSettings() {
            return stringSettings;
        }

        public List<ResourceEntry> getResourceEntries() {
            return resourceEntries;
        }
    }

    /**
     * An additional string of the version resource: its name and value.
     */
    public class StringSettings {
        private String entryName = "";
        private String entryValue = "";

        public String getEntryName(boolean resolve) {
            return resolve(entryName, resolve);
        }

        public void setEntryName(String entryName) {
            this.entryName = entryName == null ? "" : entryName;
        }

        public String getEntryValue() {
            return entryValue;
        }

        public void setEntryValue(String entryValue) {
            this.entryValue = entryValue == null ? "" : entryValue;
        }
    }
}
