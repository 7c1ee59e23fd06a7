package com.melmedor.config;

/**
 * The application an executable belongs to: its name, the directory of the resources it is
 * compiled with and the languages of its messages.
 */
public class ApplicationInfo {
    private final ApplicationConfig2 application;
    private String resourceDirectory = "";
    private final Languages languages = new Languages();

    public ApplicationInfo(ApplicationConfig2 application) {
        this.application = application;
    }

    public String getApplicationName() {
        return application.getApplicationName(true);
    }

    public void setApplicationName(String applicationName) {
        application.setApplicationName(applicationName);
    }

    public String getResourceDirectory() {
        return resourceDirectory;
    }

    public void setResourceDirectory(String resourceDirectory) {
        this.resourceDirectory = resourceDirectory;
    }

    public Languages getLanguages() {
        return languages;
    }
}
