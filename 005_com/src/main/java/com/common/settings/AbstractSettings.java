package com.common.settings;

import com.appframework.model.InstallerSettings;
import com.common.Application;
import com.common.framework.license.LicenseInfo;
import com.common.settings.xml.DocumentHandler;
import com.framework.config.IdGenerator;
import com.framework.config.paths.PathSettings;
import com.framework.core.licensing.LicenseSettings;
import com.toolkit.base.config.Persistence;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The settings of a user, kept as an XML file in a folder of the user's home directory (the
 * system property "settings.dir" points elsewhere). Beside the subclass's own values the file holds
 * the recent projects, the directories last used, the licence (the persistence part) and the
 * document handler's part. The settings also hand out ids for the entries they hold.
 */
public abstract class AbstractSettings implements IdGenerator, InstallerSettings {
    private static final int MAX_RECENT_PROJECTS = 10;
    private static final String RECENT_PROJECTS = "recentProjects";
    private static final String RECENT_PROJECT = "project";
    private static final String DIRECTORIES = "directories";
    private static final String PATHS = "paths";
    private static final String VERSION = "version";

    private static File settingsDirectory;

    private final List<String> recentProjects = new ArrayList<String>();
    private final DirectorySettings directorySettings = new DirectorySettings();
    private final PathSettings settingsStore = new PathSettings();
    private Persistence persistence;
    private DocumentHandler documentHandler;
    private boolean floatingEnterprise;
    private int lastId;

    protected AbstractSettings() {
        settingsDirectory = new File(System.getProperty("settings.dir", new File(System.getProperty("user.home"), getSettingsFolderName()).getPath()));
    }

    protected abstract DocumentHandler createDocumentHandler();

    protected abstract String getRootElementName();

    protected abstract String getVersion();

    protected abstract Application getApplication();

    protected abstract Persistence createPersistence();

    protected abstract String getSettingsFolderName();

    public static File getSettingsDirectory() {
        return settingsDirectory;
    }

    public File getSettingsFile() {
        return new File(settingsDirectory, getRootElementName() + ".xml");
    }

    /**
     * The folder the application is installed in.
     */
    public File getInstallDir() {
        return new File(System.getProperty("install.dir", System.getProperty("user.dir")));
    }

    // loading and saving

    /**
     * Reads the file; a new file (newFile) starts with the defaults.
     */
    public void load(boolean newFile) throws IOException, JDOMException {
        persistence = createPersistence();
        documentHandler = createDocumentHandler();
        if (newFile || !getSettingsFile().exists()) {
            return;
        }
        Element root = new SAXBuilder().build(getSettingsFile()).getRootElement();
        readSettings(root);
    }

    public void save() throws IOException {
        if (getApplication() != null && getApplication().isTestRun()) {
            return;
        }
        Element root = new Element(getRootElementName());
        root.setAttribute(VERSION, getVersion());
        writeSettings(root);
        settingsDirectory.mkdirs();
        OutputStream out = new FileOutputStream(getSettingsFile());
        try {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        } finally {
            out.close();
        }
    }

    public void saveSettings() throws IOException {
        save();
    }

    public void saveConfig() throws IOException {
        save();
    }

    protected void writeSettings(Element documentElement) {
        Element recent = new Element(RECENT_PROJECTS);
        for (String path : recentProjects) {
            Element element = new Element(RECENT_PROJECT);
            element.setText(path);
            recent.addContent(element);
        }
        documentElement.addContent(recent);
        Element directories = new Element(DIRECTORIES);
        writeString(directories, "project", directorySettings.getProjectDirectory());
        writeString(directories, "last", directorySettings.getLastDirectory());
        documentElement.addContent(directories);
        Element paths = new Element(PATHS);
        settingsStore.write(paths);
        documentElement.addContent(paths);
        writeBoolean(documentElement, "floatingEnterprise", floatingEnterprise);
        writeInt(documentElement, "lastId", lastId);
        if (persistence != null) {
            persistence.write(documentElement);
        }
        if (documentHandler != null) {
            Element element = new Element("document");
            documentHandler.write(element);
            documentElement.addContent(element);
        }
    }

    protected void readSettings(Element documentElement) {
        recentProjects.clear();
        Element recent = documentElement.getChild(RECENT_PROJECTS);
        if (recent != null) {
            for (Iterator it = recent.getChildren(RECENT_PROJECT).iterator(); it.hasNext(); ) {
                recentProjects.add(((Element)it.next()).getTextTrim());
            }
        }
        Element directories = documentElement.getChild(DIRECTORIES);
        if (directories != null) {
            directorySettings.setProjectDirectory(readString(directories, "project", directorySettings.getProjectDirectory()));
            directorySettings.setLastDirectory(readString(directories, "last", directorySettings.getLastDirectory()));
        }
        Element paths = documentElement.getChild(PATHS);
        if (paths != null) {
            settingsStore.read(paths);
        }
        floatingEnterprise = readBoolean(documentElement, "floatingEnterprise", floatingEnterprise);
        lastId = readInt(documentElement, "lastId", lastId);
        if (persistence != null) {
            persistence.read(documentElement);
        }
        Element document = documentElement.getChild("document");
        if (documentHandler != null && document != null) {
            documentHandler.read(document);
        }
    }

    // parts

    public Persistence getPersistence() {
        if (persistence == null) {
            persistence = createPersistence();
        }
        return persistence;
    }

    public DocumentHandler getDocumentHandler() {
        if (documentHandler == null) {
            documentHandler = createDocumentHandler();
        }
        return documentHandler;
    }

    /**
     * The licence part of the settings.
     */
    public LicenseSettings getEditionSettings() {
        return (LicenseSettings)getPersistence();
    }

    public LicenseInfo getLicenseInfo() {
        return new LicenseInfo(getEditionSettings());
    }

    public LicenseInfo getLicense() {
        return getLicenseInfo();
    }

    public DirectorySettings getDirectorySettings() {
        return directorySettings;
    }

    public PathSettings getSettingsStore() {
        return settingsStore;
    }

    public boolean isFloatingEnterprise() {
        return floatingEnterprise;
    }

    public void setFloatingEnterprise(boolean floatingEnterprise) {
        this.floatingEnterprise = floatingEnterprise;
    }

    // recent projects, newest first

    public List<String> getRecentProjects() {
        return recentProjects;
    }

    public void addRecentProject(String path) {
        recentProjects.remove(path);
        recentProjects.add(0, path);
        while (recentProjects.size() > MAX_RECENT_PROJECTS) {
            recentProjects.remove(recentProjects.size() - 1);
        }
    }

    public void clearRecentProjects() {
        recentProjects.clear();
    }

    // ids

    public synchronized int nextId() {
        return ++lastId;
    }

    public synchronized void registerId(String id) {
        try {
            lastId = Math.max(lastId, Integer.parseInt(id));
        } catch (NumberFormatException e) {
            // an id that is no number takes no part in the count
        }
    }

    // XML helpers

    protected static void writeString(Element element, String name, String value) {
        element.setAttribute(name, value == null ? "" : value);
    }

    protected static String readString(Element element, String name, String defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : value;
    }

    protected static void writeBoolean(Element element, String name, boolean value) {
        element.setAttribute(name, String.valueOf(value));
    }

    protected static boolean readBoolean(Element element, String name, boolean defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : Boolean.valueOf(value).booleanValue();
    }

    protected static void writeInt(Element element, String name, int value) {
        element.setAttribute(name, String.valueOf(value));
    }

    protected static int readInt(Element element, String name, int defaultValue) {
        String value = element.getAttributeValue(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    protected static void writeEnum(Element element, String name, Enum<?> value) {
        if (value != null) {
            element.setAttribute(name, value.name());
        }
    }

    protected static <E extends Enum<E>> E readEnum(Element element, String name, E defaultValue) {
        String value = element.getAttributeValue(name);
        if (value == null || defaultValue == null) {
            return defaultValue;
        }
        try {
            return Enum.valueOf(defaultValue.getDeclaringClass(), value);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    /**
     * The directories the user last chose projects in.
     */
    public static class DirectorySettings {
        private String projectDirectory = "";
        private String lastDirectory = "";

        public String getProjectDirectory() {
            return projectDirectory;
        }

        public void setProjectDirectory(String projectDirectory) {
            this.projectDirectory = projectDirectory;
        }

        public String getLastDirectory() {
            return lastDirectory;
        }

        public void setLastDirectory(String lastDirectory) {
            this.lastDirectory = lastDirectory;
        }
    }
}
