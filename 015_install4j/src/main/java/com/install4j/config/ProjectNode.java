package com.install4j.config;

/**
 * A part of the project configuration. Getters with a resolve flag replace compiler variables
 * of the form ${compiler:name} in the value when the flag is set.
 */
public abstract class ProjectNode implements com.common.context.LocationContext {
    private final ProjectConfig project;

    protected ProjectNode(ProjectConfig project) {
        this.project = project;
    }

    public ProjectConfig getProject() {
        return project;
    }

    /**
     * Relative file names of this part are resolved against the project's directory.
     */
    public java.io.File getBaseDirectory() {
        return project == null ? null : project.getBaseDirectory();
    }

    protected String resolve(String value, boolean resolve) {
        return resolve && value != null && project != null ? project.resolve(value) : value;
    }
}
