package com.install4j.config.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The projects merged into this one.
 */
public class MergedProjects {
    private final List<MergedProject> projects = new ArrayList<>();

    public List<MergedProject> getProjects() {
        return projects;
    }

    public void setProjects(List<MergedProject> projects) {
        this.projects.clear();
        this.projects.addAll(projects);
    }

    /**
     * The merged project with the given id, or null.
     */
    public MergedProject getById(String id) {
        for (MergedProject project : projects) {
            if (project.getId().equals(id)) {
                return project;
            }
        }
        return null;
    }
}
