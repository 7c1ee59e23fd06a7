/*
 * Ties the parts of one project together: the application info, the file distribution, the
 * launcher list, the installer settings, the media sets, the build settings, and the variable
 * replacer that resolves compiler variables against them. The overridden hooks readContent,
 * writeContent and writeExtras pass the same XML element to each part in a fixed order.
 * addListener, removeListener, updateFilePaths and writeSummary fan out to the parts in the same
 * way. A project flagged as application templates saves only that flag and its installer settings.
 */
package com.install4j.config;

import com.framework.beans.InstallerContext2;
import com.common.project.settings.SettingsBean;
import com.install4j.Install4JApplication;
import com.install4j.gui.ExportSettings;
import com.install4j.gui.MainWindow;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import org.jdom.Element;
import org.jdom.JDOMException;

public class Project extends InstallerContext2 {
    public static final String INSTALL4J_NAME = "install4j";

    private static final int FORMAT_VERSION = 2;
    private static final String ROOT_ELEMENT_NAME = "install4j";
    private static final String APPLICATION_TEMPLATES_ELEMENT = "applicationTemplates";
    private static final String TEMPLATE_FILE_NAME = "template.install4j";

    private ApplicationInfo applicationInfo;
    private FileDistribution resources;
    private LauncherList launchers;
    private InstallerSettings installerSettings;
    private MediaSetList mediaSets;
    private MediaBuildSettings miscSettings;
    private ProjectVariableReplacer  variableReplacer;

    /**
     * Read from the project XML, and false when the element is absent. When true, writing keeps
     * only the flag and the installer settings and skips the extras that the base class writes.
     */
    private boolean applicationTemplates = false;

    // without a file name, the template project is loaded read-only
    public static Project loadProject(String fileName) throws IOException, JDOMException {
        // A null name loads the template project from the application's template directory and
        // marks it read-only. Any other name is used as a file path exactly as given.
        Project project = new Project();
        File file;
        boolean readOnly = false;
        if (fileName == null) {
            file = new File(Install4JApplication.getInstance().getTemplateDir(), TEMPLATE_FILE_NAME);
            readOnly = true;
        } else {
            file = new File(fileName);
        }
        project.load(file, readOnly);
        return project;
    }

    /**
     * Adjusts a path stored in a project for a move from sourceFile to destFile. Blank paths
     * become the empty string. Absolute paths go through canonicalizeFile with the destination
     * directory. Relative paths are first resolved against the source file's directory. For
     * example, lib/a.jar with source /old/p and destination /new/p hands /old/lib/a.jar and /new
     * to canonicalizeFile. With no source, or the same file, a relative path comes back unchanged.
     */
    public static String resolvePath(String path, File destFile, File sourceFile) {
        if (path.trim().length() == 0) {
            return "";
        }
        if (new File(path).isAbsolute()) {
            return canonicalizeFile(new File(path), destFile.getParentFile()).getPath();
        }
        if (sourceFile != null && !destFile.equals(sourceFile)) {
            return canonicalizeFile(new File(sourceFile.getParentFile(), path),
                    destFile.getParentFile()).getPath();
        } else {
            return path;
        }
    }

    /**
     * Each part gets this project as its context, which is how the variable replacer reaches the
     * application info and its variables.
     */
    public Project() {
        applicationInfo = new ApplicationInfo(this);
        resources = new FileDistribution(this);
        launchers = new LauncherList(this);
        installerSettings = new InstallerSettings(this);
        mediaSets = new MediaSetList(this);
        miscSettings = new MediaBuildSettings(this);
        variableReplacer = new ProjectVariableReplacer(this);
    }

    public ProjectVariableReplacer getVariableReplacer() {
        return variableReplacer;
    }

    public boolean isApplicationTemplates() {
        return applicationTemplates;
    }

    public void writeSummary(PrintWriter writer, MainWindow mainWindow, ExportSettings exportSettings) {
        applicationInfo.printHtml(writer, mainWindow);
        resources.writeHtml(writer, mainWindow, exportSettings);
        launchers.writeLauncherList(writer, mainWindow, exportSettings);
        installerSettings.writeHtml(writer, mainWindow, exportSettings);
        mediaSets.writeMediaSetList(writer, mainWindow, exportSettings);
        miscSettings.printHtml(writer, mainWindow);
    }

    /**
     * An untitled project passes null as the old location. The final step casts the settings bean,
     * relying on it being the RelocatableSettings object that createSettings makes.
     */
    public void updateFilePaths(File destDir) {
        File sourceDir = isUntitled() ? null : getProjectFile();
        applicationInfo.updatePaths(destDir, sourceDir);
        resources.updatePaths(destDir, sourceDir);
        launchers.updateFilePaths(destDir, sourceDir);
        installerSettings.updatePaths(destDir, sourceDir);
        mediaSets.updateFilePaths(destDir, sourceDir);
        ((RelocatableSettings)getSettingsBean()).updatePaths(destDir, sourceDir);
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    /**
     * Returns the same object as getApplicationInfo.
     */
    public ApplicationInfo getGeneralSettings() {
        return applicationInfo;
    }

    public FileDistribution getResourceList() {
        return resources;
    }

    public LauncherList getLauncherList() {
        return launchers;
    }

    public InstallerSettings getInstallerSettings() {
        return installerSettings;
    }

    public MediaSetList getMediaSetList() {
        return mediaSets;
    }

    public MediaBuildSettings getMiscSettings() {
        return miscSettings;
    }

    /**
     * Adds the listener to the base class and to every part, so a change anywhere in the project
     * reaches it. removeListener below undoes each of these steps.
     */
    @Override
    public void addListener(PropertyChangeListener listener) {
        super.addListener(listener);
        applicationInfo.addChangeListener(listener);
        resources.addDistributionListener(listener);
        launchers.addChangeListener(listener);
        installerSettings.addSettingsListener(listener);
        mediaSets.addChangeListener(listener);
        miscSettings.addBuildChangeListener(listener);
    }

    @Override
    public void removeListener(PropertyChangeListener listener) {
        super.removeListener(listener);
        applicationInfo.removeChangeListener(listener);
        resources.removeDistributionListener(listener);
        launchers.removeChangeListener(listener);
        installerSettings.removeSettingsListener(listener);
        mediaSets.removeChangeListener(listener);
        miscSettings.removeBuildChangeListener(listener);
    }

    @Override
    public com.common.project.VariableResolver getVariableResolver() {
        return variableReplacer;
    }

    @Override
    protected String getProjectName() {
        return applicationInfo.getApplicationName();
    }

    @Override
    protected String getRootName() {
        return ROOT_ELEMENT_NAME;
    }

    /**
     * The flag is read before the parts, and the parts read in the same order that writeContent
     * writes them. Each list part clears itself first, so a template file holding only installer
     * settings leaves the launcher and media set lists empty.
     */
    @Override
    protected void readContent(Element element) {
        applicationTemplates = readBoolean(element, APPLICATION_TEMPLATES_ELEMENT, false);
        this.applicationInfo.readXml(element);
        this.resources.readXml(element);
        this.launchers.readXml(element);
        this.installerSettings.readXml(element);
        this.mediaSets.readXml(element);
        this.miscSettings.readXml(element);
    }

    @Override
    protected void writeExtras(Element element) {
        if (!applicationTemplates) {
            super.writeExtras(element);
        }
    }

    // application templates only store the extra files section
    @Override
    protected void writeContent(Element element) {
        if (applicationTemplates) {
            writeBoolean(element, APPLICATION_TEMPLATES_ELEMENT, true);
            this.installerSettings.writeXml(element);
        } else {
            this.applicationInfo.writeXml(element);
            this.resources.writeXml(element);
            this.launchers.writeXml(element);
            this.installerSettings.writeXml(element);
            this.mediaSets.writeXml(element);
            this.miscSettings.writeXml(element);
        }
    }

    @Override
    protected String getProgramVersion() {
        return "4.1.5";
    }

    @Override
    public int getFormatVersion() {
        return FORMAT_VERSION;
    }

    @Override
    protected File getDefaultDirectory() {
        return Install4JApplication.getInstance().getTemplateDir();
    }

    /**
     * This concrete settings type is what allows updateFilePaths to cast the settings bean.
     */
    @Override
    protected SettingsBean createSettings() {
        return new RelocatableSettings();
    }
}
