package com.core.model;

import com.common.config.AbstractVariableReplacer;
import com.framework.config.ConfigContext;
import com.launcherkit.config.BuildInfo;
import com.launcherkit.config.elements.FileEntry;
import com.welrovan.model.LauncherSettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * All settings of one launcher: its executable, its Java requirements, its splash screen and
 * launcher descriptor, the files that go into the executable and its build information. The
 * owner gives the project the settings belong to; the observer hears of every change of them.
 */
public class ProjectSettings extends JreSettings {
    private static final String FILES_ELEMENT = "files";
    private static final String CONFIGURED_ELEMENT = "file";
    private static final String ENFORCED_ELEMENT = "enforcedFile";

    private final Owner owner;
    private final AbstractVariableReplacer variables;
    private final LauncherSettings launcherSettings;
    private final LauncherDescriptor descriptor;
    private final BuildInfo buildInfo = new BuildInfo();
    private final FileSettings fileSettings = new FileSettings();
    private final DataSettings dataSettings = new DataSettings();
    private File projectFile;

    public ProjectSettings(Owner owner, final Observer observer, AbstractVariableReplacer variables) {
        super(owner == null ? null : owner.getContext());
        this.owner = owner;
        this.variables = variables;
        launcherSettings = new LauncherSettings(getContext());
        descriptor = new LauncherDescriptor(getContext(), "splashScreen");
        if (observer != null) {
            PropertyChangeListener forwarder = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    observer.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
                }
            };
            addListener(forwarder);
            launcherSettings.addListener(forwarder);
            launcherSettings.getVersionInfo().addListener(forwarder);
            descriptor.addListener(forwarder);
            getJvmRequirements().addListener(forwarder);
        }
    }

    /**
     * Reads the settings of a launcher configuration file, whose root element holds them.
     */
    public static ProjectSettings read(String fileName, AbstractVariableReplacer variables) throws JDOMException, IOException {
        ProjectSettings settings = new ProjectSettings(null, null, variables);
        File file = new File(fileName);
        settings.readSettings(new SAXBuilder().build(file).getRootElement());
        settings.setProjectFile(file);
        return settings;
    }

    public Owner getOwner() {
        return owner;
    }

    public AbstractVariableReplacer getVariables() {
        return variables;
    }

    public LauncherSettings getLauncherSettings() {
        return launcherSettings;
    }

    public LauncherSettings getExecutable() {
        return launcherSettings;
    }

    public LauncherSettings getExecutableInfo() {
        return launcherSettings;
    }

    public LauncherSettings getExecutableSettings() {
        return launcherSettings;
    }

    public LauncherSettings getCompleteSettings() {
        return launcherSettings;
    }

    public LauncherDescriptor getDescriptor() {
        return descriptor;
    }

    public LauncherDescriptor getLauncherDescriptor() {
        return descriptor;
    }

    public LauncherDescriptor getSplashDescriptor() {
        return descriptor;
    }

    public JreSettings getJreSettings() {
        return this;
    }

    public BuildInfo getBuildInfo() {
        return buildInfo;
    }

    public FileSettings getFileSettings() {
        return fileSettings;
    }

    public DataSettings getDataSettings() {
        return dataSettings;
    }

    /**
     * The file that relative paths of the settings refer to.
     */
    public File getProjectFile() {
        return projectFile;
    }

    public void setProjectFile(File projectFile) {
        this.projectFile = projectFile;
    }

    /**
     * Takes over all saved settings of the other launcher.
     */
    public void copyFrom(ProjectSettings other) {
        Element element = new Element("copy");
        other.writeSettings(element);
        readSettings(element);
        projectFile = other.projectFile;
    }

    public void writeSettings(Element element) {
        launcherSettings.saveToXml(element);
        getJvmRequirements().saveToXml(element);
        descriptor.saveToXml(element);
        Element files = new Element(FILES_ELEMENT);
        writeFiles(files, CONFIGURED_ELEMENT, fileSettings.getConfiguredFiles());
        writeFiles(files, ENFORCED_ELEMENT, fileSettings.getEnforcedFiles());
        element.addContent(files);
    }

    public void readSettings(Element element) {
        launcherSettings.loadFromXml(element);
        getJvmRequirements().loadFromXml(element);
        descriptor.loadFromXml(element);
        Element files = element.getChild(FILES_ELEMENT);
        if (files != null) {
            readFiles(files, CONFIGURED_ELEMENT, fileSettings.getConfiguredFiles());
            readFiles(files, ENFORCED_ELEMENT, fileSettings.getEnforcedFiles());
        }
    }

    private static void writeFiles(Element parent, String name, List<FileEntry> files) {
        for (FileEntry file : files) {
            Element element = new Element(name);
            file.saveToXml(element);
            parent.addContent(element);
        }
    }

    private void readFiles(Element parent, String name, List<FileEntry> files) {
        files.clear();
        for (Iterator it = parent.getChildren(name).iterator(); it.hasNext();) {
            FileEntry file = new FileEntry(getContext(), name);
            file.loadFromXml((Element)it.next());
            files.add(file);
        }
    }

    /**
     * Gives the project the settings belong to.
     */
    public interface Owner {
        ConfigContext getContext();
    }

    /**
     * Hears of every change of the settings.
     */
    public interface Observer {
        void firePropertyChange(String name, Object oldValue, Object newValue);
    }

    /**
     * The files that go into the executable. Enforced files are extracted even when a file of
     * the same name exists.
     */
    public static class FileSettings {
        private final List<FileEntry> configuredFiles = new ArrayList<FileEntry>();
        private final List<FileEntry> enforcedFiles = new ArrayList<FileEntry>();

        public List<FileEntry> getConfiguredFiles() {
            return configuredFiles;
        }

        public List<FileEntry> getEnforcedFiles() {
            return enforcedFiles;
        }
    }

    /**
     * The data files of an installer executable.
     */
    public static class DataSettings {
        private List dataFiles = new ArrayList();

        public List getDataFiles() {
            return dataFiles;
        }

        public void setDataFiles(List dataFiles) {
            this.dataFiles = dataFiles;
        }
    }
}
