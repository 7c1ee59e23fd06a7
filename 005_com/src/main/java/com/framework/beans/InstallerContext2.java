package com.framework.beans;

import com.common.config.InstallerContext;
import com.common.project.VariableResolver;
import com.common.project.settings.SettingsBean;
import com.framework.config.ConfigContext;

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
 * A project document as its sections see it: the file it is kept in, the ids of its entries, the
 * settings kept beside it and the listeners of its sections. The file is an XML document whose
 * root element (getRootName) carries the program version and the format version; the subclass
 * reads and writes the content, and the settings bean is written as the "extras" element.
 */
public abstract class InstallerContext2 implements InstallerContext {
    private static final String VERSION_ATTRIBUTE = "version";
    private static final String FORMAT_ATTRIBUTE = "formatVersion";
    private static final String EXTRAS_ELEMENT = "extras";
    private static final String ID_ATTRIBUTE = "lastId";

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private File projectFile;
    private boolean readOnly;
    private String fileVersion;
    private int fileFormat;
    private int lastId;
    private SettingsBean settingsBean;

    protected InstallerContext2() {
        fileVersion = getProgramVersion();
        fileFormat = getFormatVersion();
    }

    public abstract VariableResolver getVariableResolver();

    protected abstract String getProjectName();

    protected abstract String getRootName();

    protected abstract void readContent(Element element);

    protected abstract void writeContent(Element element);

    protected abstract String getProgramVersion();

    protected abstract int getFormatVersion();

    protected abstract File getDefaultDirectory();

    protected abstract SettingsBean createSettings();

    /**
     * Rebases the relative paths of the project onto the given project file.
     */
    public abstract void updateFilePaths(File destFile);

    public void addListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public SettingsBean getSettingsBean() {
        if (settingsBean == null) {
            settingsBean = createSettings();
        }
        return settingsBean;
    }

    public void load(String fileName) throws IOException, JDOMException {
        load(new File(fileName), false);
    }

    /**
     * Reads the project. A read-only project (a template) is not saved to its file; saving asks
     * for a new one.
     */
    public void load(File file, boolean readOnly) throws IOException, JDOMException {
        Element root = new SAXBuilder().build(file).getRootElement();
        if (!root.getName().equals(getRootName())) {
            throw new JDOMException("Not a " + getRootName() + " project file: " + file);
        }
        String version = root.getAttributeValue(VERSION_ATTRIBUTE);
        fileVersion = version == null ? "" : version;
        fileFormat = parseInt(root.getAttributeValue(FORMAT_ATTRIBUTE), 0);
        lastId = parseInt(root.getAttributeValue(ID_ATTRIBUTE), 0);
        readContent(root);
        Element extras = root.getChild(EXTRAS_ELEMENT);
        settingsBean = createSettings();
        if (extras != null) {
            settingsBean.read(extras);
        }
        projectFile = file.getAbsoluteFile();
        this.readOnly = readOnly;
    }

    public void save(File file) throws IOException {
        Element root = new Element(getRootName());
        root.setAttribute(VERSION_ATTRIBUTE, getProgramVersion());
        root.setAttribute(FORMAT_ATTRIBUTE, String.valueOf(getFormatVersion()));
        writeContent(root);
        // after the content, which hands out the ids not asked for yet
        root.setAttribute(ID_ATTRIBUTE, String.valueOf(lastId));
        writeExtras(root);
        OutputStream out = new FileOutputStream(file);
        try {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        } finally {
            out.close();
        }
        projectFile = file.getAbsoluteFile();
        readOnly = false;
        fileVersion = getProgramVersion();
        fileFormat = getFormatVersion();
    }

    public void saveToFile(File file) throws IOException {
        save(file);
    }

    protected void writeExtras(Element element) {
        Element extras = new Element(EXTRAS_ELEMENT);
        getSettingsBean().write(extras);
        element.addContent(extras);
    }

    /**
     * Takes over the content of the other project, as read from what it writes.
     */
    public void copyFrom(InstallerContext2 other) {
        Element root = new Element(getRootName());
        other.writeContent(root);
        readContent(root);
        projectFile = other.projectFile;
        readOnly = other.readOnly;
        fileVersion = other.fileVersion;
        fileFormat = other.fileFormat;
        lastId = other.lastId;
        Element extras = new Element(EXTRAS_ELEMENT);
        other.getSettingsBean().write(extras);
        settingsBean = createSettings();
        settingsBean.read(extras);
    }

    public void adjustPaths(File newFile) {
        updateFilePaths(newFile);
    }

    public void updateFileReferences(File newFile) {
        updateFilePaths(newFile);
    }

    /**
     * Whether the project has no file yet (a new project or a template).
     */
    public boolean isUntitled() {
        return projectFile == null || readOnly;
    }

    public boolean isUnsaved() {
        return isUntitled();
    }

    public boolean isTemplate() {
        return readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public File getProjectFile() {
        return projectFile;
    }

    public File getFile() {
        return projectFile;
    }

    public String getFilePath() {
        return projectFile == null ? null : projectFile.getPath();
    }

    public String getPath() {
        return projectFile == null ? "" : projectFile.getPath();
    }

    /**
     * The program version that wrote the file the project was read from.
     */
    public String getVersion() {
        return fileVersion;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    /**
     * Whether the file was written in an older format and was transformed while reading.
     */
    public boolean isConverted() {
        return fileFormat < getFormatVersion();
    }

    public boolean wasTransformed() {
        return isConverted();
    }

    public File getDirectory() {
        return projectFile == null ? getDefaultDirectory() : projectFile.getParentFile();
    }

    public String getName() {
        return getProjectName();
    }

    public synchronized int nextId() {
        return ++lastId;
    }

    public synchronized void registerId(String id) {
        int value = parseInt(id, 0);
        if (value > lastId) {
            lastId = value;
        }
    }

    private static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    protected static boolean readBoolean(Element element, String name, boolean defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : Boolean.valueOf(value).booleanValue();
    }

    protected static void writeBoolean(Element element, String name, boolean value) {
        element.setAttribute(name, String.valueOf(value));
    }

    /**
     * The canonical file relative to the canonical directory, with ".." where it lies outside it
     * and "." for the directory itself; a file on another root than the directory stays absolute.
     */
    public static File canonicalizeFile(File file, File directory) {
        File relative = ConfigContext.relativize(file, directory);
        return relative.getPath().length() == 0 ? new File(".") : relative;
    }
}
