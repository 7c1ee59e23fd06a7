package com.welrovan.config;

import org.jdom2.Element;

/**
 * The resources written into a launcher executable: the file description, the directory its
 * resource files are taken from and the strings of its version resource.
 */
public class LauncherResources {
    private String fileDescription = "";
    private String baseDirectory = "";
    private final VersionResources versionResources = new VersionResources();

    public String getFileDescription() {
        return fileDescription;
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    public String getBaseDirectory() {
        return baseDirectory;
    }

    public void setBaseDirectory(String baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    public VersionResources getVersionResources() {
        return versionResources;
    }

    public LauncherResources copy() {
        LauncherResources copy = new LauncherResources();
        copy.fileDescription = fileDescription;
        copy.baseDirectory = baseDirectory;
        copy.versionResources.stringSettings.entryName = versionResources.stringSettings.entryName;
        copy.versionResources.stringSettings.entryValue = versionResources.stringSettings.entryValue;
        return copy;
    }

    void write(Element element) {
        element.setAttribute("fileDescription", fileDescription);
        element.setAttribute("baseDirectory", baseDirectory);
        StringSettings strings = versionResources.getStringSettings();
        if (strings.getEntryName() != null && strings.getEntryName().length() > 0) {
            element.addContent(new Element("versionString").setAttribute("name", strings.getEntryName())
                    .setAttribute("value", strings.getEntryValue() == null ? "" : strings.getEntryValue()));
        }
    }

    public static class VersionResources {
        private final StringSettings stringSettings = new StringSettings();

        public StringSettings getStringSettings() {
            return stringSettings;
        }
    }

    /**
     * An additional string of the version resource, by name.
     */
    public static class StringSettings {
        private String entryName = "";
        private String entryValue = "";

        public String getEntryName() {
            return entryName;
        }

        public void setEntryName(String entryName) {
            this.entryName = entryName;
        }

        public String getEntryValue() {
            return entryValue;
        }

        public void setEntryValue(String entryValue) {
            this.entryValue = entryValue;
        }
    }
}
