package com.common.config;

import com.common.config.elements.StartupType;
import com.common.launcher.SplashSettings;
import com.common.project.VariableResolver;

import org.jdom.Element;

/**
 * The settings of one launcher: its executable, its Java settings, its splash screen and the
 * options it takes over from the project. The owner is the launcher, the parent gives the
 * values the project defines for all launchers. They are kept as child elements of the
 * launcher's element.
 */
public class LauncherSettings extends com.framework.beans.InstallerContext2 {
    private static final String EXECUTABLE = "executable";
    private static final String JAVA = "java";
    private static final String SPLASH = "splashScreen";
    private static final String NAME = "name";

    /**
     * The launcher the settings belong to.
     */
    public interface Owner {
        LauncherOptions cloneOptions();

        boolean isMultiLaunch();
    }

    /**
     * The values of the project that all launchers share.
     */
    public interface Parent {
        String getWorkDirName(boolean storageForm);

        String getExecutableName(boolean storageForm);

        String getDirectoryName(boolean storageForm);

        String getDescriptionText(boolean storageForm);

        StartupType getStartupType();

        boolean isSingleInstance();
    }

    private final Owner owner;
    private final Parent parent;
    private final VariableResolver resolver;
    private ExecutableSettings executableSettings;
    private JavaSettings javaSettings;
    private SplashSettings splashSettings;
    private LauncherOptions nameSettings;

    public LauncherSettings(Owner owner, Parent parent, VariableResolver resolver) {
        this.owner = owner;
        this.parent = parent;
        this.resolver = resolver;
        executableSettings = new ExecutableSettings(resolver);
        javaSettings = new JavaSettings(resolver);
        splashSettings = new SplashSettings(resolver);
        nameSettings = new LauncherOptions(resolver);
    }

    public Owner getOwner() {
        return owner;
    }

    public Parent getParent() {
        return parent;
    }

    public ExecutableSettings getExecutableSettings() {
        return executableSettings;
    }

    public ExecutableSettings getExecutable() {
        return executableSettings;
    }

    public JavaSettings getJavaSettings() {
        return javaSettings;
    }

    public SplashSettings getSplashSettings() {
        return splashSettings;
    }

    public SplashSettings getSplash() {
        return splashSettings;
    }

    public LauncherOptions getNameSettings() {
        return nameSettings;
    }

    public void writeSettings(Element parentElement) {
        parentElement.addContent(write(EXECUTABLE, executableSettings));
        parentElement.addContent(write(JAVA, javaSettings));
        parentElement.addContent(write(SPLASH, splashSettings));
        parentElement.addContent(write(NAME, nameSettings));
    }

    private static Element write(String name, Object settings) {
        Element element = new Element(name);
        if (settings instanceof ExecutableSettings) {
            ((ExecutableSettings)settings).write(element);
        } else if (settings instanceof JavaSettings) {
            ((JavaSettings)settings).write(element);
        } else if (settings instanceof SplashSettings) {
            ((SplashSettings)settings).write(element);
        } else {
            ((LauncherOptions)settings).write(element);
        }
        return element;
    }

    /**
     * Missing child elements keep the current values.
     */
    public void readSettings(Element parentElement) {
        Element element = parentElement.getChild(EXECUTABLE);
        if (element != null) {
            executableSettings.read(element);
        }
        element = parentElement.getChild(JAVA);
        if (element != null) {
            javaSettings.read(element);
        }
        element = parentElement.getChild(SPLASH);
        if (element != null) {
            splashSettings.read(element);
        }
        element = parentElement.getChild(NAME);
        if (element != null) {
            nameSettings.read(element);
        }
    }

    /**
     * Takes over the values of the other settings through what they write, so the two stay
     * separate.
     */
    public void copyFrom(LauncherSettings other) {
        Element element = new Element("launcher");
        other.writeSettings(element);
        readSettings(element);
    }

    private java.io.File projectFile;

    public ExecutableSettings getApplicationInfo() {
        return executableSettings;
    }

    public LauncherOptions getGeneral() {
        return nameSettings;
    }

    public JavaSettings getJvmSettings() {
        return javaSettings;
    }

    /**
     * The project file the relative paths of the settings start from.
     */
    public java.io.File getProjectFile() {
        return projectFile;
    }

    public void setProjectFile(java.io.File projectFile) {
        this.projectFile = projectFile;
    }

    /**
     * Reads launcher settings from a file whose root element holds them as child elements, as
     * writeSettings puts them; the settings have no owner and no parent.
     */
    public static LauncherSettings load(String fileName, int formatVersion) throws org.jdom.JDOMException, java.io.IOException {
        Element root = new org.jdom.input.SAXBuilder().build(new java.io.File(fileName)).getRootElement();
        LauncherSettings settings = new LauncherSettings(null, null, null);
        settings.readSettings(root);
        settings.setProjectFile(new java.io.File(fileName));
        return settings;
    }

    /**
     * Whether the settings were never saved to or read from a file.
     */
    public boolean isUntitled() {
        return projectFile == null;
    }

    public String getConfigPath() {
        return projectFile == null ? "" : projectFile.getPath();
    }

    /**
     * Settings of a launcher that is configured on its own (no owner, no project), around the
     * given executable section.
     */
    public LauncherSettings(ExecutableSettings executableSettings) {
        this(null, null, null);
        this.executableSettings = executableSettings;
    }

    // A launcher configured on its own is a document of its own: its root element holds the
    // settings as writeSettings puts them.

    public VariableResolver getVariableResolver() {
        return resolver;
    }

    protected String getProjectName() {
        return nameSettings.getName(false);
    }

    protected String getRootName() {
        return "launcher";
    }

    protected void readContent(Element element) {
        readSettings(element);
    }

    protected void writeContent(Element element) {
        writeSettings(element);
    }

    protected String getProgramVersion() {
        return "4.1.5";
    }

    protected int getFormatVersion() {
        return 1;
    }

    protected java.io.File getDefaultDirectory() {
        return projectFile == null ? null : projectFile.getAbsoluteFile().getParentFile();
    }

    protected com.common.project.settings.SettingsBean createSettings() {
        return new com.common.project.settings.SettingsBean();
    }

    public void updateFilePaths(java.io.File destFile) {
        setProjectFile(destFile);
    }
}
