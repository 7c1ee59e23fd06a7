package com.core.model;

import com.app.model.LicenseManager;
import com.common.config.paths.AbstractPathRemapper;
import com.core.Application;
import com.launcherkit.config.ToolSettings;
import com.shared.common.license.LicenseInfo;
import com.toolkit.base.settings.SettingsFactory;
import com.welrovan.model.GeneratorContext;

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
 * Settings of the program kept in a file in the user's settings directory: the licence, the
 * recently opened projects and the directories last used. Subclasses add their own values in
 * readSettings and writeSettings.
 */
public abstract class AbstractSettings extends AbstractModel implements LicenseManager, ToolSettings, GeneratorContext {
    private static final String VERSION_ATTRIBUTE = "version";
    private static final String RECENT_ELEMENT = "recentProjects";
    private static final String PROJECT_ELEMENT = "project";
    private static final String PATH_ATTRIBUTE = "path";
    private static final String LAST_DIRECTORY_ATTRIBUTE = "lastDirectory";
    private static final String PROJECTS_DIRECTORY_ATTRIBUTE = "projectsDirectory";
    private static final int MAX_RECENT_PROJECTS = 10;

    private final LicenseInfo license = new LicenseInfo();
    private final List<String> recentProjects = new ArrayList<String>();
    private final ProjectHistory projectHistory = new ProjectHistory();
    private final DirectorySettings directorySettings = new DirectorySettings();
    private SettingsFactory settingsFactory;
    private AbstractPathRemapper configLoader;

    protected AbstractSettings() {
        super(null);
    }

    protected abstract AbstractPathRemapper createConfigLoader();

    /**
     * The name of the settings file and of its root element.
     */
    protected abstract String getSettingsName();

    protected abstract String getVersion();

    protected abstract Application getApplication();

    protected abstract SettingsFactory createSettingsFactory();

    protected abstract String getFileExtension();

    /**
     * Reads the settings file unless this is a new installation that has none yet.
     */
    protected void initialize(boolean isNewInstall) throws IOException, JDOMException {
        settingsFactory = createSettingsFactory();
        configLoader = createConfigLoader();
        if (!isNewInstall) {
            Document document = new SAXBuilder().build(getSettingsFile());
            readSettings(document.getRootElement());
        }
    }

    /**
     * The directory of the program's settings in the user's home directory.
     */
    public File getSettingsDir() {
        return new File(System.getProperty("user.home"), getFileExtension());
    }

    public File getSettingsFile() {
        return new File(getSettingsDir(), getSettingsName() + getFileExtension());
    }

    public SettingsFactory getSettingsFactory() {
        return settingsFactory;
    }

    public AbstractPathRemapper getConfigLoader() {
        return configLoader;
    }

    public void save() throws IOException {
        Element root = new Element(getSettingsName());
        root.setAttribute(VERSION_ATTRIBUTE, getVersion());
        writeSettings(root);
        getSettingsDir().mkdirs();
        OutputStream out = new FileOutputStream(getSettingsFile());
        try {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        } finally {
            out.close();
        }
    }

    protected void writeSettings(Element root) {
        license.save(root);
        Element recent = new Element(RECENT_ELEMENT);
        for (String path : recentProjects) {
            recent.addContent(new Element(PROJECT_ELEMENT).setAttribute(PATH_ATTRIBUTE, path));
        }
        writeFilePath(recent, LAST_DIRECTORY_ATTRIBUTE, projectHistory.getLastDirectory());
        writeFilePath(recent, PROJECTS_DIRECTORY_ATTRIBUTE, directorySettings.getProjectsDirectory());
        root.addContent(recent);
    }

    protected void readSettings(Element root) {
        license.read(root);
        Element recent = root.getChild(RECENT_ELEMENT);
        if (recent != null) {
            recentProjects.clear();
            for (Iterator it = recent.getChildren(PROJECT_ELEMENT).iterator(); it.hasNext();) {
                String path = ((Element)it.next()).getAttributeValue(PATH_ATTRIBUTE);
                if (path != null) {
                    recentProjects.add(path);
                }
            }
            projectHistory.lastDirectory = readFilePath(recent, LAST_DIRECTORY_ATTRIBUTE, projectHistory.lastDirectory);
            directorySettings.projectsDirectory = readFilePath(recent, PROJECTS_DIRECTORY_ATTRIBUTE, directorySettings.projectsDirectory);
        }
    }

    public LicenseInfo getLicense() {
        return license;
    }

    public LicenseInfo getLicenseInfo() {
        return getLicense();
    }

    /**
     * The recently opened projects, the last one first.
     */
    public List<String> getRecentFiles() {
        return recentProjects;
    }

    public List<String> getRecentProjects() {
        return getRecentFiles();
    }

    public void clearRecentFiles() {
        recentProjects.clear();
    }

    /**
     * Puts the project first in the recent projects and remembers its directory.
     */
    public void setLastProjectPath(String path) {
        recentProjects.remove(path);
        recentProjects.add(0, path);
        while (recentProjects.size() > MAX_RECENT_PROJECTS) {
            recentProjects.remove(recentProjects.size() - 1);
        }
        File parent = new File(path).getAbsoluteFile().getParentFile();
        if (parent != null) {
            projectHistory.lastDirectory = parent.getPath();
        }
    }

    public ProjectHistory getProjectHistory() {
        return projectHistory;
    }

    public DirectorySettings getDirectorySettings() {
        return directorySettings;
    }

    /**
     * The templates of executables are in the resource directory of the installation.
     */
    public File getToolDir() {
        return getApplication().getResourceDirectory();
    }

    /**
     * Where the last project was opened from.
     */
    public static class ProjectHistory {
        private String lastDirectory = "";

        public String getLastDirectory() {
            return lastDirectory;
        }

        public void setLastDirectory(String lastDirectory) {
            this.lastDirectory = lastDirectory;
        }
    }

    /**
     * Where new projects are saved by default.
     */
    public static class DirectorySettings {
        private String projectsDirectory = System.getProperty("user.home");

        public String getProjectsDirectory() {
            return projectsDirectory;
        }

        public void setProjectsDirectory(String projectsDirectory) {
            this.projectsDirectory = projectsDirectory;
        }
    }
}
