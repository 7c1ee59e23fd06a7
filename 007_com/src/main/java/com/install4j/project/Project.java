package com.install4j.project;

import com.base.model.Configuration;
import com.install4j.config.InstallerProject;
import com.install4j.config.compiler.CompilerConfig;

import java.io.File;
import java.io.IOException;

import org.jdom.JDOMException;

/**
 * A project as the IDE edits it. Relative paths in it are relative to the directory of the
 * project file.
 */
public class Project implements Configuration {
    private final File projectFile;
    private final InstallerConfig installerConfig;
    private final CompilerConfig compilerConfig = new CompilerConfig(this);
    private final ApplicationInfo applicationInfo = new ApplicationInfo();
    private final Translations translations = new Translations(this);
    private boolean modified;

    public Project(File projectFile) {
        this.projectFile = projectFile;
        installerConfig = new InstallerConfig(this);
    }

    public File getBaseDirectory() {
        return projectFile.getAbsoluteFile().getParentFile();
    }

    public InstallerConfig getInstallerConfig() {
        return installerConfig;
    }

    /**
     * The configuration of the project: the project holds its settings itself.
     */
    public Project getConfig() {
        return this;
    }

    public CompilerConfig getCompilerConfig() {
        return compilerConfig;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public Translations getTranslations() {
        return translations;
    }

    /**
     * Reads a project file (see InstallerProject) for the settings that the views of other
     * projects use: its application ID.
     */
    public static Project load(String path) throws IOException, JDOMException {
        Project project = new Project(new File(path));
        project.getApplicationInfo().setApplicationId(InstallerProject.load(path).getProjectInfoSection().getApplicationId(false));
        return project;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }
}
