package com.welrovan.config;

import com.common.config.AdditionalFileSettings;
import com.common.context.LocationContext;
import com.welrovan.config.entries.FileEntry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Everything a launcher executable is built from: its settings, what Java it starts, its splash
 * screen, menu entry, output location, resources and the files it carries. A template file holds
 * one in XML; the executable builder writes it into the executable.
 */
public class LauncherConfig extends PathBase implements Cloneable {
    private LauncherSettings settings;
    private JavaConfig javaConfig;
    private SplashSettings splashSettings;
    private MenuSettings menuSettings = new MenuSettings();
    private OutputSettings outputSettings = new OutputSettings();
    private RuntimeSettings runtimeSettings = new RuntimeSettings();
    private LauncherResources resources = new LauncherResources();
    private FileEntries fileEntries = new FileEntries();
    private String resourceFile = "";

    public LauncherConfig(LocationContext parentConfig) {
        super(parentConfig);
        settings = new LauncherSettings(parentConfig);
        javaConfig = new JavaConfig(parentConfig);
        splashSettings = new SplashSettings(parentConfig);
    }

    /**
     * Reads a launcher configuration from a template file.
     */
    public static LauncherConfig load(String fileName, LocationContext parentConfig) throws JDOMException, IOException {
        Element root = new SAXBuilder().build(new File(fileName)).getRootElement();
        LauncherConfig config = new LauncherConfig(parentConfig);
        Element element = root.getChild("settings");
        if (element != null) {
            config.settings.read(element);
        }
        element = root.getChild("java");
        if (element != null) {
            config.javaConfig.read(element);
        }
        element = root.getChild("splash");
        if (element != null) {
            config.splashSettings.read(element);
        }
        return config;
    }

    /**
     * A copy the build may change without changing this configuration.
     */
    public LauncherConfig copy() {
        try {
            LauncherConfig copy = (LauncherConfig)clone();
            copy.settings = settings.copy();
            copy.javaConfig = javaConfig.copy();
            copy.splashSettings = splashSettings.copy();
            copy.menuSettings = new MenuSettings();
            copy.menuSettings.menuName = menuSettings.menuName;
            copy.outputSettings = new OutputSettings();
            copy.outputSettings.name = outputSettings.name;
            copy.outputSettings.directory = outputSettings.directory;
            copy.runtimeSettings = new RuntimeSettings();
            copy.runtimeSettings.distributionPath = runtimeSettings.distributionPath;
            copy.resources = resources.copy();
            copy.fileEntries = new FileEntries();
            copy.fileEntries.requiredFiles.addAll(fileEntries.requiredFiles);
            copy.fileEntries.optionalFiles.addAll(fileEntries.optionalFiles);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public LauncherSettings getSettings() {
        return settings;
    }

    public LauncherSettings getLauncherSettings() {
        return settings;
    }

    public LauncherSettings getExecutableSettings() {
        return settings;
    }

    public LauncherSettings getExecutable() {
        return settings;
    }

    public JavaConfig getJavaConfig() {
        return javaConfig;
    }

    public SplashSettings getSplashSettings() {
        return splashSettings;
    }

    public SplashSettings getSplashScreen() {
        return splashSettings;
    }

    public MenuSettings getMenuSettings() {
        return menuSettings;
    }

    public OutputSettings getOutputSettings() {
        return outputSettings;
    }

    public RuntimeSettings getRuntimeSettings() {
        return runtimeSettings;
    }

    public LauncherResources getResources() {
        return resources;
    }

    public FileEntries getFileEntries() {
        return fileEntries;
    }

    public AdditionalFileSettings getAdditionalFileSettings() {
        return settings.getOptionalFile();
    }

    public String getExecutableName(boolean resolve) {
        return settings.getExecutableName(resolve);
    }

    /**
     * The resource file of the executable (e.g. the executable the macOS launcher runs).
     */
    public String getResourceFile(boolean resolve) {
        return resolve(resourceFile, resolve);
    }

    public void setResourceFile(String resourceFile) {
        this.resourceFile = resourceFile;
    }

    /**
     * Checks that the configuration can be built: it needs a main class and an executable name.
     */
    public void validate() {
        if (javaConfig.getMainClass().trim().length() == 0) {
            throw new IllegalStateException("The launcher has no main class.");
        }
        if (settings.getExecutableName(false).trim().length() == 0 && outputSettings.getName().trim().length() == 0) {
            throw new IllegalStateException("The launcher has no executable name.");
        }
    }

    /**
     * The configuration as the executable reads it.
     */
    public Element toElement() {
        Element root = new Element("launcher");
        Element element = new Element("settings");
        settings.write(element);
        root.addContent(element);
        element = new Element("java");
        javaConfig.write(element);
        root.addContent(element);
        element = new Element("splash");
        splashSettings.write(element);
        root.addContent(element);
        element = new Element("resources");
        resources.write(element);
        root.addContent(element);
        element = new Element("files");
        for (FileEntry entry : fileEntries.getRequiredFiles()) {
            element.addContent(entry.toElement().setAttribute("required", "true"));
        }
        for (FileEntry entry : fileEntries.getOptionalFiles()) {
            element.addContent(entry.toElement().setAttribute("required", "false"));
        }
        root.addContent(element);
        root.setAttribute("menuName", menuSettings.getMenuName());
        root.setAttribute("distributionPath", runtimeSettings.getDistributionPath());
        return root;
    }

    public static class MenuSettings {
        private String menuName = "";

        public String getMenuName() {
            return menuName;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }
    }

    /**
     * Where the executable is written and under which name.
     */
    public static class OutputSettings {
        private String name = "";
        private String directory = "";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDirectory() {
            return directory;
        }

        public void setDirectory(String directory) {
            this.directory = directory;
        }
    }

    /**
     * What the launcher knows about its installation when it runs.
     */
    public static class RuntimeSettings {
        private String distributionPath = "";

        public String getDistributionPath() {
            return distributionPath;
        }

        public void setDistributionPath(String distributionPath) {
            this.distributionPath = distributionPath;
        }
    }

    /**
     * The files the executable carries: required ones, and optional ones it starts without.
     */
    public static class FileEntries {
        private final List<FileEntry> requiredFiles = new ArrayList<FileEntry>();
        private final List<FileEntry> optionalFiles = new ArrayList<FileEntry>();

        public List<FileEntry> getRequiredFiles() {
            return requiredFiles;
        }

        public List<FileEntry> getOptionalFiles() {
            return optionalFiles;
        }
    }
}
