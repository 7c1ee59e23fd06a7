package com.install4j.config.launcher;

import com.melmedor.model.Document;
import com.melmedor.project.ExecutableType;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.PrintWriter;
import java.util.UUID;

import org.jdom2.Element;

/**
 * A launcher of the project. Services and external launchers (existing executables that are
 * only referenced) are launchers too.
 */
public class LauncherConfig {

    public static class Executable {
        private final ExecutableType type;

        public Executable(ExecutableType type) {
            this.type = type;
        }

        public ExecutableType getType() {
            return type;
        }
    }

    public static class ExecutableSettings {
        private final Executable executable;

        public ExecutableSettings(Executable executable) {
            this.executable = executable;
        }

        public Executable getExecutable() {
            return executable;
        }
    }

    private String id;
    private final ExecutableSettings executableSettings;
    private String name = "";
    private String alternateId = "";
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private boolean service;
    private boolean external;

    public LauncherConfig(String id, ExecutableType type) {
        this.id = id;
        this.executableSettings = new ExecutableSettings(new Executable(type));
    }

    /**
     * A new launcher of a project document, with a generated id.
     */
    public LauncherConfig(Document document) {
        this(UUID.randomUUID().toString().substring(0, 8), ExecutableType.LAUNCHER);
    }

    public String getId() {
        return id;
    }

    /**
     * The id a launcher had in an older project, under which it is still found; may be empty.
     */
    public String getAlternateId() {
        return alternateId;
    }

    public String getName(boolean resolve) {
        return name;
    }

    public void setName(String name) {
        String oldName = this.name;
        this.name = name;
        changeSupport.firePropertyChange("name", oldName, name);
    }

    public void addChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * The launcher holds no paths relative to the project file, so nothing changes when the
     * project directory moves.
     */
    public void makePathsRelative(File oldProjectsDir, File newProjectsDir) {
    }

    public void readConfig(Element element) {
        id = element.getAttributeValue("id", id);
        name = element.getAttributeValue("name", "");
        alternateId = element.getAttributeValue("alternateId", "");
        service = Boolean.parseBoolean(element.getAttributeValue("service", "false"));
        external = Boolean.parseBoolean(element.getAttributeValue("external", "false"));
    }

    /**
     * Adds a launcher element for this launcher to the given element.
     */
    public void writeConfig(Element parent) {
        Element element = new Element("launcher");
        element.setAttribute("id", id);
        element.setAttribute("name", name);
        element.setAttribute("alternateId", alternateId);
        element.setAttribute("service", String.valueOf(service));
        element.setAttribute("external", String.valueOf(external));
        parent.addContent(element);
    }

    public void writeSummary(PrintWriter writer) {
        writer.print("<table border=\"0\" cellspacing=\"3\">");
        writer.print("<tr><td>Type:</td><td>" + (service ? "Service" : external ? "External launcher" : "Launcher") + "</td></tr>");
        writer.print("</table>");
    }

    public String getDisplayedId() {
        return id;
    }

    public ExecutableSettings getExecutableSettings() {
        return executableSettings;
    }

    public boolean isService() {
        return service;
    }

    public void setService(boolean service) {
        this.service = service;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }
}
