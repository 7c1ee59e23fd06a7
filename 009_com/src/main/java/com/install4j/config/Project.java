/*
 * Acts as the root configuration context. It owns the six parts of a project (application info,
 * distribution tree, actions, installer config, media sets and build settings) plus the variable
 * replacer, and passes each project-wide operation on to them. Loading, saving, listener
 * registration, path remapping and summary writing each call the parts in a fixed order.
 * loadProject creates a project from a given file or, when the name is null, from the template
 * file in the templates directory. resolvePath recomputes relative paths when a project file
 * moves.
 */
package com.install4j.config;

import com.install4j.model.ProjectSettings;
import com.common.config.AbstractVariableReplacer;
import com.framework.config.ConfigContext;
import com.common.config.paths.AbstractPathRemapper;
import com.install4j.Install4JApplication;
import com.install4j.beans.IdentifiedItem;
import com.install4j.gui.MainFrame;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import org.jdom.Element;
import org.jdom.JDOMException;

public class Project extends ConfigContext {
    public static final String applicationName = "install4j";
    private static final int fileFormatVersion = 1;
    private static final String applicationId = "install4j";
    private static final String templateFileName = "template.install4j";

    private ProjectSettings applicationInfo;
    private DistributionTree bundleSettings;
    private ActionList actions;
    private InstallerConfig platformSettings;
    private MediaSetList mediaSetList;
    private BuildMediaSettings components;
    private VariableReplacer variables;

    public static Project loadProject(String filename) throws IOException, JDOMException {
        // The id counter is reset before the project and its parts are constructed, so
        // construction and loading start from the reset value.
        IdentifiedItem.resetIdCounter();
        Project project = new Project();
        boolean loadTemplate = false;
        File file;
        // A null filename means a new project: the template file is loaded, and loadTemplate marks
        // it as a template.
        if (filename == null) {
            file = new File(Install4JApplication.getInstance().getTemplatesDir(), templateFileName);
            loadTemplate = true;
        } else {
            file = new File(filename);
        }
        project.loadFromFile(file, loadTemplate);
        return project;
    }

    public static String resolvePath(String expandedPath, File currentProjectFile, File oldProjectFile) {
        // Blank input yields an empty string rather than a path.
        if (expandedPath.trim().length() == 0) {
            return "";
        }
        File f = new File(expandedPath);
        // An absolute path is re-expressed relative to the directory of the current project file.
        if (f.isAbsolute()) {
            return relativize(new File(expandedPath), currentProjectFile.getParentFile()).getPath();
        }
        // A relative path written for an older project location is first resolved against the old
        // directory and then made relative to the new one. For example, with old project
        // /a/one.xml, new project /b/two.xml and path lib/x.jar, the path /a/lib/x.jar is
        // re-expressed relative to /b.
        if (oldProjectFile != null && !currentProjectFile.equals(oldProjectFile)) {
            return relativize(new File(oldProjectFile.getParentFile(), expandedPath),
                    currentProjectFile.getParentFile()).getPath();
        } else {
            // When there is no old file, or the file is the same, a relative path is kept exactly
            // as written.
            return expandedPath;
        }
    }

    public Project() {
        // Each part receives this project as its context. All parts are built in the constructor,
        // so the getters never return null.
        applicationInfo = new ProjectSettings(this);
        bundleSettings = new DistributionTree(this);
        actions = new ActionList(this);
        platformSettings = new InstallerConfig(this);
        mediaSetList = new MediaSetList(this);
        components = new BuildMediaSettings(this);
        variables = new VariableReplacer(this);
    }

    public VariableReplacer getVariables() {
        return variables;
    }

    public void writeSummary(PrintWriter writer, MainFrame mainFrame) {
        // The order of these calls fixes the order of the sections in the written report.
        applicationInfo.writeSummary(writer, mainFrame);
        bundleSettings.writeSummary(writer, mainFrame);
        actions.writeSummary(writer, mainFrame);
        platformSettings.printOptions(writer, mainFrame);
        mediaSetList.writeSummary(writer, mainFrame);
        components.writeDescription(writer, mainFrame);
    }

    public void updateFileReferences(File newProjectFile) {
        // A template project has no previous file location, so null is passed as the old project
        // file.
        File oldProjectFile = isTemplateProject() ? null : getProjectFile();
        applicationInfo.replacePaths(newProjectFile, oldProjectFile);
        bundleSettings.remapPaths(newProjectFile, oldProjectFile);
        actions.remapPaths(newProjectFile, oldProjectFile);
        platformSettings.replaceFilePaths(newProjectFile, oldProjectFile);
        mediaSetList.updateFilePaths(newProjectFile, oldProjectFile);
        ((FileRemapper)getPathRemapper()).remapPaths(newProjectFile, oldProjectFile);
    }

    public ProjectSettings getApplicationInfo() {
        return applicationInfo;
    }

    public DistributionTree getBundleSettings() {
        return bundleSettings;
    }

    public ActionList getActions() {
        return actions;
    }

    public InstallerConfig getPlatformSettings() {
        return platformSettings;
    }

    public MediaSetList getMediaSetList() {
        return mediaSetList;
    }

    public BuildMediaSettings getComponents() {
        return components;
    }

    @Override
    public void addListener(PropertyChangeListener listener) {
        // Each part has its own registration method. removeListener must mirror this list so that
        // a listener is detached from every part it was added to.
        super.addListener(listener);
        applicationInfo.addListener(listener);
        bundleSettings.addTreeListener(listener);
        actions.addActionListener(listener);
        platformSettings.addChangeListener(listener);
        mediaSetList.addMediaSetListener(listener);
        components.addBuildChangeListener(listener);
    }

    @Override
    public void removeListener(PropertyChangeListener listener) {
        super.removeListener(listener);
        applicationInfo.removeListener(listener);
        bundleSettings.removeTreeListener(listener);
        actions.removeActionListener(listener);
        platformSettings.removeChangeListener(listener);
        mediaSetList.removeMediaSetListener(listener);
        components.removeBuildChangeListener(listener);
    }

    @Override
    public AbstractVariableReplacer getVariableReplacer() {
        return variables;
    }

    @Override
    protected String getProjectName() {
        return applicationInfo.getName();
    }

    @Override
    protected String getNamespace() {
        return applicationName;
    }

    @Override
    protected void loadSettings(Element rootNode) {
        // The parts read their settings from the same root element, in the same order that
        // saveSettings writes them.
        applicationInfo.loadSettings(rootNode);
        bundleSettings.loadSettings(rootNode);
        actions.loadSettings(rootNode);
        platformSettings.loadSettings(rootNode);
        mediaSetList.loadSettings(rootNode);
        components.loadSettings(rootNode);
    }

    @Override
    protected void saveSettings(Element rootNode) {
        applicationInfo.saveSettings(rootNode);
        bundleSettings.saveSettings(rootNode);
        actions.saveSettings(rootNode);
        platformSettings.saveSettings(rootNode);
        mediaSetList.saveSettings(rootNode);
        components.saveSettings(rootNode);
    }

    @Override
    protected String getVersion() {
        return "4.0.8";
    }

    @Override
    protected int getFormatVersion() {
        return fileFormatVersion;
    }

    @Override
    protected File getDefaultDirectory() {
        return Install4JApplication.getInstance().getTemplatesDir();
    }

    @Override
    protected AbstractPathRemapper createRemapper() {
        // updateFileReferences casts getPathRemapper to FileRemapper, which works only because
        // this factory returns one.
        return new FileRemapper();
    }
}
