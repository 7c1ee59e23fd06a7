package com.install4j.config.beans;

import com.install4j.config.ProjectConfig;
import com.install4j.config.applications.ApplicationEntries;
import com.install4j.config.applications.ApplicationEntry;
import com.install4j.config.model.Config;
import com.install4j.config.model.GroupConfig;
import com.install4j.config.model.ScreenConfig;

/**
 * The installer of the project: the root of the installer tree with its applications.
 */
public class InstallerConfig extends Config {
    private final ApplicationEntries applications = new ApplicationEntries();
    private final Libraries libraries = new Libraries();
    private final CustomCodeConfig customCode = new CustomCodeConfig();

    public InstallerConfig(ProjectConfig project) {
        super(project, null);
    }

    public ApplicationEntries getApplications() {
        return applications;
    }

    /**
     * The libraries of the installer's scripts and custom code.
     */
    public Libraries getLibraries() {
        return libraries;
    }

    /**
     * The languages of the installer: those of the project.
     */
    public com.install4j.config.LanguageSettings getLanguageSettings() {
        return getProject().getApplicationConfig().getLanguageSettings();
    }

    /**
     * The custom code entries that are packed into the user jar.
     */
    public CustomCodeConfig getCustomCode() {
        return customCode;
    }

    /**
     * Visits the applications and, depth first, their screens, actions, groups and form
     * components until the visitor returns true.
     */
    public boolean visitConfigs(Config.Visitor visitor) {
        for (ApplicationEntry application : applications) {
            if (visit(application, visitor)) {
                return true;
            }
        }
        return false;
    }

    private static boolean visit(Config config, Config.Visitor visitor) {
        if (visitor.visit(config)) {
            return true;
        }
        Iterable<Config> children;
        if (config instanceof ApplicationEntry) {
            children = ((ApplicationEntry) config).getBeanConfigs();
        } else if (config instanceof GroupConfig) {
            children = ((GroupConfig) config).getBeanConfigs();
        } else if (config instanceof ScreenConfig) {
            children = ((ScreenConfig) config).getFormComponents();
        } else {
            return false;
        }
        for (Config child : children) {
            if (visit(child, visitor)) {
                return true;
            }
        }
        return false;
    }
}
