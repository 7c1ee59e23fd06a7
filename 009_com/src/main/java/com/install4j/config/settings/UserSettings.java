package com.install4j.config.settings;

/**
 * Choices of the user that are kept between sessions in the program's settings: the directory
 * of the last exported project report.
 */
public class UserSettings {
    private String exportDirectory = System.getProperty("user.home");

    public String getExportDirectory() {
        return exportDirectory;
    }

    public void setExportDirectory(String exportDirectory) {
        this.exportDirectory = exportDirectory;
    }
}
