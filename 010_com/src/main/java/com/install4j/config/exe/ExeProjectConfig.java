package com.install4j.config.exe;

import com.install4j.config.launcher.LauncherDefinition;
import com.melmedor.config.ExeProject;

/**
 * A launcher whose executable is compiled from an executable project.
 */
public class ExeProjectConfig extends LauncherDefinition {
    private final ExeProject project;

    public ExeProjectConfig(String id, String name, String mainClass, ExeProject project) {
        super(id, name, mainClass);
        this.project = project;
    }

    public ExeProject getProject() {
        return project;
    }
}
