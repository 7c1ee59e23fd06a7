package com.welrovan.config;

import com.core.model.ProjectSettings;

import java.io.File;
import java.io.IOException;

import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * The launcher settings of a template file, from which an installer's launcher is made.
 */
public class LauncherProject extends ProjectSettings {
    private final int projectFormat;

    private LauncherProject(int projectFormat) {
        super(null, null, null);
        this.projectFormat = projectFormat;
    }

    /**
     * Reads the template; projectFormat is the format version of the project it is used for.
     */
    public static LauncherProject load(String fileName, int projectFormat) throws JDOMException, IOException {
        LauncherProject project = new LauncherProject(projectFormat);
        File file = new File(fileName);
        project.readSettings(new SAXBuilder().build(file).getRootElement());
        project.setProjectFile(file);
        return project;
    }

    public int getProjectFormat() {
        return projectFormat;
    }
}
