package com.install4j.config.compiler;

import com.install4j.project.Project;

/**
 * A compiler variable of a project: ${compiler:name} is replaced by its value.
 */
public class VariableConfig {
    private final Project project;
    private String name = "newVariable";
    private String value = "";

    public VariableConfig(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
