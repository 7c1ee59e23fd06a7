package com.core.model;

import com.core.language.settings.PrincipalLanguage;
import com.framework.config.ConfigContext;

import java.io.File;

/**
 * What the running build keeps at hand: the project it builds and the message files of the
 * installer languages.
 */
public class ProjectCache {
    private static final ProjectCache instance = new ProjectCache();

    private ConfigContext currentProject;

    public static ProjectCache getInstance() {
        return instance;
    }

    /**
     * The project of the running build, or null outside a build.
     */
    public ConfigContext getCurrentProject() {
        return currentProject;
    }

    public void setCurrentProject(ConfigContext currentProject) {
        this.currentProject = currentProject;
    }

    /**
     * The message file of the installer runtime for the language.
     */
    public File getMessagesFile(PrincipalLanguage language) {
        return LanguageRegistry.getInstance().getMessageFile(language.getId());
    }
}
