package com.install4j.config.extension;

import com.install4j.config.ProjectConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The projects used as extensions of a project, in order.
 */
public class ProjectExtensions {
    private final List<ProjectExtension> extensions = new ArrayList<>();
    private final ProjectConfig project;

    public ProjectExtensions(ProjectConfig project) {
        this.project = project;
    }

    /**
     * The projects of the active extensions, loaded by the project that uses them.
     */
    public List<ProjectConfig> getMergedProjects() throws IOException {
        List<ProjectConfig> projects = new ArrayList<>();
        for (ProjectExtension extension : extensions) {
            if (extension.isActive()) {
                projects.add(project.getExtensionProject(extension));
            }
        }
        return projects;
    }

    public List<ProjectExtension> getAll() {
        return Collections.unmodifiableList(extensions);
    }

    public void add(ProjectExtension extension) {
        extensions.add(extension);
    }
}
