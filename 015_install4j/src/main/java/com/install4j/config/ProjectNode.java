package com.install4j.config;

/**
 * A part of the project configuration. Getters with a resolve flag replace compiler variables
 * of the form ${compiler:name} in the value when the flag is set.
 */
public abstract class ProjectNode {
    private final ProjectConfig project;

    protected ProjectNode(ProjectConfig project) {
        this.project = project;
    }

    public ProjectConfig getProject() {
        return project;
    }

    protected String resolve(String value, boolean resolve) {
        return resolve && value != null && project != null ? project.resolve(value) : value;
    }
}
