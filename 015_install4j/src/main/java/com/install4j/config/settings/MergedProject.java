package com.install4j.config.settings;

import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectNode;

import java.io.File;

/**
 * Another project whose screens, actions and files are merged into this one.
 */
public class MergedProject extends ProjectNode {
    private final String projectFile;
    private boolean enabled = true;
    private String id = "";

    public MergedProject(ProjectConfig project, String projectFile) {
        super(project);
        this.projectFile = projectFile;
    }

    public File getProjectFile(boolean resolve) {
        return new File(resolve(projectFile, resolve));
    }

    public String getName(boolean resolve) {
        return getProjectFile(resolve).getName();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The id under which links and launcher references of this project name the merged project.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
