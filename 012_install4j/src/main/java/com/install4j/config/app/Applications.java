package com.install4j.config.app;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * The applications of the installer by type; each is created on first use.
 */
public class Applications {
    private final Map<ApplicationType, ApplicationConfig> applications = new EnumMap<ApplicationType, ApplicationConfig>(ApplicationType.class);
    private final File baseDirectory;

    public Applications(File baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    public ApplicationConfig getApplication(ApplicationType type) {
        return applications.computeIfAbsent(type, t -> new ApplicationConfig(t, baseDirectory));
    }
}
