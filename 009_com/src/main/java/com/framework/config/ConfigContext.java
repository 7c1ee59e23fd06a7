package com.framework.config;

import com.common.config.AbstractVariableReplacer;
import com.common.config.paths.AbstractPathRemapper;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The project as its parts see it: the file it is kept in, the compiler variables, and the
 * listeners of its sections. The file is an XML document whose root element is named by the
 * namespace and carries the program version and the file format version; the sections read and
 * write their own child elements.
 */
public abstract class ConfigContext {
    private static final String VERSION_ATTRIBUTE = "version";
    private static final String FORMAT_ATTRIBUTE = "formatVersion";

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private File projectFile;
    private boolean templateProject;
    private String fileVersion;
    private int projectFormat;
    private boolean transformed;
    private AbstractPathRemapper pathRemapper;

    protected ConfigContext() {
        fileVersion = getVersion();
        projectFormat = getFormatVersion();
    }

    public abstract AbstractVariableReplacer getVariableReplacer();

    protected abstract String getProjectName();

    /**
     * The name of the root element of the project file.
     */
    protected abstract String getNamespace();

    protected abstract void loadSettings(Element rootNode);

    protected abstract void saveSettings(Element rootNode);

    /**
     * The version of the program that writes the file.
     */
    protected abstract String getVersion();

    /**
     * The format version of the files the program writes.
     */
    protected abstract int getFormatVersion();

    protected abstract File getDefaultDirectory();

    protected abstract AbstractPathRemapper createRemapper();

    public void addListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Reads the project from the file. A template is read like a project, but saving it asks for
     * a new file. A file written in an older format is marked as transformed.
     */
    public void loadFromFile(File file, boolean template) throws IOException, JDOMException {
        Document document = new SAXBuilder().build(file);
        Element root = document.getRootElement();
        if (!root.getName().equals(getNamespace())) {
            throw new JDOMException("Not a " + getNamespace() + " project file: " + file);
        }
        String version = root.getAttributeValue(VERSION_ATTRIBUTE);
        fileVersion = version == null ? "" : version;
        String format = root.getAttributeValue(FORMAT_ATTRIBUTE);
        try {
            projectFormat = format == null ? 0 : Integer.parseInt(format.trim());
        } catch (NumberFormatException e) {
            projectFormat = 0;
        }
        transformed = projectFormat < getFormatVersion();
        projectFile = file.getAbsoluteFile();
        templateProject = template;
        loadSettings(root);
    }

    /**
     * Writes the project to the file; afterwards the file is the project's file and it is no
     * template any more.
     */
    public void saveToFile(File file) throws IOException {
        Element root = new Element(getNamespace());
        root.setAttribute(VERSION_ATTRIBUTE, getVersion());
        root.setAttribute(FORMAT_ATTRIBUTE, String.valueOf(getFormatVersion()));
        saveSettings(root);
        OutputStream out = new FileOutputStream(file);
        try {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        } finally {
            out.close();
        }
        projectFile = file.getAbsoluteFile();
        templateProject = false;
        transformed = false;
        fileVersion = getVersion();
        projectFormat = getFormatVersion();
    }

    /**
     * Makes this project a copy of the other one: its sections are written to an element and read
     * back here, and the file and its versions are taken over.
     */
    public void copyFrom(ConfigContext other) {
        Element root = new Element(getNamespace());
        other.saveSettings(root);
        projectFile = other.projectFile;
        templateProject = other.templateProject;
        fileVersion = other.fileVersion;
        projectFormat = other.projectFormat;
        transformed = other.transformed;
        loadSettings(root);
    }

    public File getProjectFile() {
        return projectFile;
    }

    public File getFile() {
        return getProjectFile();
    }

    public String getFilePath() {
        return projectFile == null ? null : projectFile.getPath();
    }

    public boolean isTemplateProject() {
        return templateProject;
    }

    public boolean isTemplate() {
        return isTemplateProject();
    }

    /**
     * Whether the project has no file of its own yet.
     */
    public boolean isUnsaved() {
        return projectFile == null || templateProject;
    }

    /**
     * The program version that wrote the file the project was read from.
     */
    public String getFileVersion() {
        return fileVersion;
    }

    /**
     * The format version of the file the project was read from.
     */
    public int getProjectFormat() {
        return projectFormat;
    }

    public boolean wasTransformed() {
        return transformed;
    }

    public AbstractPathRemapper getPathRemapper() {
        if (pathRemapper == null) {
            pathRemapper = createRemapper();
        }
        return pathRemapper;
    }

    /**
     * The file relative to the directory, with ".." where the file is outside it. A file on
     * another root than the directory stays absolute.
     */
    public static File relativize(File file, File directory) {
        try {
            java.nio.file.Path base = directory.getCanonicalFile().toPath();
            java.nio.file.Path target = file.getCanonicalFile().toPath();
            if (base.getRoot() == null || !base.getRoot().equals(target.getRoot())) {
                return file;
            }
            return base.relativize(target).toFile();
        } catch (IOException e) {
            return file;
        }
    }
}
