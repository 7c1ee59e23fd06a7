/*
 * Base for screens that point at one project file. It keeps the path, fires a change event when
 * the path is set, rewrites it when the project's base directory moves, and stores it through the
 * file-attribute helpers after the base class's attributes.
 */
package com.install4j.export;

import com.melmedor.config.ProjectConfig;
import com.install4j.config.InstallerProject;

import java.io.File;

import org.jdom.Element;

public abstract class FileScreen extends ProjectScreen {

    public static final String FILE_KEY = "file";
    private String file = "";

    public FileScreen(ProjectConfig rootConfig, String id, String name, boolean enabled, boolean configurable) {
        super(rootConfig, id, name, enabled, configurable);
    }

    public void relocateFiles(File oldBaseDir, File newBaseDir) {
        // Goes through setFile, so relocation also notifies listeners; ProjectScreen's own
        // relocateFiles is empty, so not calling super loses nothing.
        setFile(InstallerProject.resolveRelativePath(file, oldBaseDir, newBaseDir));
    }

    public String getFile(boolean resolve) {
        return resolveValue(file, resolve);
    }

    public void setFile(String file) {
        firePropertyChange(FILE_KEY, this.file, file);
        this.file = file;
    }

    protected void saveExtra(Element element) {
        super.saveExtra(element);
        element.setAttribute(FILE_KEY, toFileAttribute(file));
    }

    protected void readExtra(Element element) {
        super.readExtra(element);
        file = readFileAttribute(element, FILE_KEY, file);
    }
}
