package com.install4j.project;

/**
 * The localization settings of a project: the custom localization file whose keys the installer
 * messages can use as ${i18n:key}.
 */
public class Translations {
    private final BundleSource bundleSource;
    private String customLocalizationFile = "";

    public Translations(Project project) {
        bundleSource = new BundleSource(project, this);
    }

    /**
     * A path relative to the project directory, or empty for none.
     */
    public String getCustomLocalizationFile() {
        return customLocalizationFile;
    }

    public void setCustomLocalizationFile(String customLocalizationFile) {
        this.customLocalizationFile = customLocalizationFile;
    }

    public BundleSource getBundleSource() {
        return bundleSource;
    }
}
