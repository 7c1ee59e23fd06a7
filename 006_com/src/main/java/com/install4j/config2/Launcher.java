/*
 * Holds one launcher's settings and turns them into XML and an HTML summary. A launcher is either
 * external, pointing at an existing executable file, or generated, in which case its executable,
 * Java, splash and version settings live in a ProjectConfig2 that this object serves as version
 * context, message set provider and defaults source. Besides the id, menu fields and external
 * flag, readExtra and saveExtra handle only the fields of the active kind. Product name, version
 * and Java version range come from the installer project's info section on each call rather than
 * being kept here. exportHtml walks the same settings to print nested HTML lists through
 * ProjectExporter.
 */
package com.install4j.config2;

import com.welneria.framework.html.HTMLExporter;
import com.melmedor.config.ApplicationConfig2;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.JavaLauncherConfig;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.config.SplashScreenConfig;
import com.melmedor.config.model.MessageSet;
import com.melmedor.config.model.SearchSequence;
import com.melmedor.config.model.TextElement;
import com.melmedor.config.model.VersionInfo;
import com.melmedor.wizard.screens.java.ClassPathSelector;
import com.install4j.config.InstallerProject;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.common.fileselection.FileSelectionNode;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.jdom.Element;

/**
 * Implements the three ProjectConfig2 callback interfaces itself, so the settings object asks this
 * launcher, and through it the project, for version limits, messages and defaults.
 */
public class Launcher extends IdentifiedEntry implements ProjectConfig2.VersionContext, ProjectConfig2.MessageSetProvider,
        ProjectConfig2.ProjectDefaults {

    public static final String LAUNCHER_TAG = "launcher";
    public static final String EXTERNAL_ATTR = "external";
    public static final String MENU_NAME_ATTR = "menuName";
    public static final String EXCLUDE_FROM_MENU_ATTR = "excludeFromMenu";
    public static final String ICNS_FILE_ATTR = "icnsFile";
    public static final String PNG_ICON_16_FILE_ATTR = "pngIcon16File";
    public static final String PNG_ICON_32_FILE_ATTR = "pngIcon32File";
    public static final String MAC_SERVICE_DEPENDENCIES_ATTR = "macServiceDependencies";
    public static final String ALLOW_USER_CHANGE_SERVICE_START_TYPE_ATTR = "allowUserChangeServiceStartType";

    private boolean external = false;
    /**
     * Created in the constructor and rebuilt in copy, so a copy does not keep the original's
     * settings object.
     */
    private ProjectConfig2 launcherSettings;
    private String icnsFile = "";
    private String pngIcon16File = "";
    private String pngIcon32File = "";
    private String macServiceDependencies = "";
    private boolean allowUserChangeServiceStartType = true;
    /**
     * Not read from or written to XML here.
     */
    private MessageSet messageSet;

    public static final String EXTERNAL_FILE_ATTR = "externalFile";
    private String externalFile = "";

    private boolean excludeFromMenu = false;
    private String menuName = "";

    /**
     * Only setDirty changes this flag; none of the setters or read methods here touch it, so
     * callers must set and clear it themselves.
     */
    private boolean dirty = false;

    public Launcher(ProjectConfig rootConfig) {
        super(rootConfig, LAUNCHER_TAG);
        // Passes this launcher once for each callback role; the cast means the root config must be
        // an InstallerProject, otherwise a ClassCastException is thrown here.
        launcherSettings = new ProjectConfig2(this, this, this, ((InstallerProject)rootConfig).getVariableReplacer());
    }

    /**
     * Both methods forward to the node's own property change listeners, so those listeners receive
     * every event fired by the setters below.
     */
    public void addChangeListener(PropertyChangeListener listener) {
        addPropertyChangeListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        removePropertyChangeListener(listener);
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        // The event fires before the field is assigned, so a listener that reads the getter during
        // the event still sees the old value; every setter in this class follows the same order.
        firePropertyChange(EXTERNAL_ATTR, this.external, external);
        this.external = external;
    }

    public String getExternalFile() {
        return externalFile;
    }

    public void setExternalFile(String externalFile) {
        firePropertyChange(EXTERNAL_FILE_ATTR, this.externalFile, externalFile);
        this.externalFile = externalFile;
    }

    public boolean isExcludeFromMenu() {
        return excludeFromMenu;
    }

    public void setExcludeFromMenu(boolean excludeFromMenu) {
        firePropertyChange(EXCLUDE_FROM_MENU_ATTR, this.excludeFromMenu, excludeFromMenu);
        this.excludeFromMenu = excludeFromMenu;
    }

    /**
     * Like the icon and dependency getters, this passes the stored raw text through resolveValue
     * with the installer flag; the setters store the text unresolved.
     */
    public String getMenuName(boolean installer) {
        return resolveValue(menuName, installer);
    }

    public void setMenuName(String menuName) {
        firePropertyChange(MENU_NAME_ATTR, this.menuName, menuName);
        this.menuName = menuName;
    }

    public ProjectConfig2 getLauncherSettings() {
        return launcherSettings;
    }

    public String getIcnsFile(boolean installer) {
        return resolveValue(icnsFile, installer);
    }

    public void setIcnsFile(String icnsFile) {
        firePropertyChange(ICNS_FILE_ATTR, this.icnsFile, icnsFile);
        this.icnsFile = icnsFile;
    }

    public String getPngIcon16File(boolean installer) {
        return resolveValue(pngIcon16File, installer);
    }

    public void setPngIcon16File(String pngIconFile) {
        firePropertyChange(PNG_ICON_16_FILE_ATTR, this.pngIcon16File, pngIconFile);
        this.pngIcon16File = pngIconFile;
    }

    public String getPngIcon32File(boolean installer) {
        return resolveValue(pngIcon32File, installer);
    }

    public void setPngIcon32File(String pngIconFile) {
        firePropertyChange(PNG_ICON_32_FILE_ATTR, this.pngIcon32File, pngIconFile);
        this.pngIcon32File = pngIconFile;
    }

    public String getMacServiceDependencies(boolean installer) {
        return resolveValue(macServiceDependencies, installer);
    }

    public void setMacServiceDependencies(String macServiceDependencies) {
        firePropertyChange(MAC_SERVICE_DEPENDENCIES_ATTR, this.macServiceDependencies, macServiceDependencies);
        this.macServiceDependencies = macServiceDependencies;
    }

    public boolean isAllowUserChangeServiceStartType() {
        return allowUserChangeServiceStartType;
    }

    public void setAllowUserChangeServiceStartType(boolean allowUserChangeServiceStartType) {
        firePropertyChange(ALLOW_USER_CHANGE_SERVICE_START_TYPE_ATTR, this.allowUserChangeServiceStartType,
                allowUserChangeServiceStartType);
        this.allowUserChangeServiceStartType = allowUserChangeServiceStartType;
    }

    protected void saveExtra(Element element) {
        // The superclass writes its attributes first, then the menu fields are written for both
        // kinds. An external launcher writes only its external file, while a generated one writes
        // the settings content and icon attributes but no external file, so switching kinds and
        // saving drops the other kind's values from the XML.
        super.saveExtra(element);
        element.setAttribute(EXTERNAL_ATTR, String.valueOf(external));
        element.setAttribute(EXCLUDE_FROM_MENU_ATTR, String.valueOf(excludeFromMenu));
        element.setAttribute(MENU_NAME_ATTR, menuName);
        if (external) {
            element.setAttribute(EXTERNAL_FILE_ATTR, externalFile);
        } else {
            launcherSettings.writeContent(element);
            // Icon paths go through toFileAttribute to match readFileAttribute on load, while the
            // dependency list is written as plain text.
            element.setAttribute(ICNS_FILE_ATTR, toFileAttribute(icnsFile));
            element.setAttribute(PNG_ICON_16_FILE_ATTR, toFileAttribute(pngIcon16File));
            element.setAttribute(PNG_ICON_32_FILE_ATTR, toFileAttribute(pngIcon32File));
            element.setAttribute(MAC_SERVICE_DEPENDENCIES_ATTR, macServiceDependencies);
            element.setAttribute(ALLOW_USER_CHANGE_SERVICE_START_TYPE_ATTR, String.valueOf(allowUserChangeServiceStartType));
        }
    }

    protected void readExtra(Element element) {
        super.readExtra(element);
        // The external flag must be read before the branch because it decides which attributes are
        // looked for; fields of the other kind keep their in-memory values.
        external = readAttribute(element, EXTERNAL_ATTR, external);
        excludeFromMenu = readAttribute(element, EXCLUDE_FROM_MENU_ATTR, excludeFromMenu);
        menuName = readAttribute(element, MENU_NAME_ATTR, menuName);
        if (external) {
            externalFile = readAttribute(element, EXTERNAL_FILE_ATTR, externalFile);
        } else {
            launcherSettings.readContent(element);
            Element oldExecutableNode = element.getChild("executable");
            if (oldExecutableNode != null) {
                // icon files may also be stored on a nested executable element
                pngIcon16File = readFileAttribute(oldExecutableNode, PNG_ICON_16_FILE_ATTR, pngIcon16File);
                pngIcon32File = readFileAttribute(oldExecutableNode, PNG_ICON_32_FILE_ATTR, pngIcon32File);
            }
            // Read after the nested element, so an attribute on the launcher element wins.
            // Example: the child holds pngIcon16File a.png and the element has none, result a.png;
            // if the element also holds b.png, result b.png.
            pngIcon16File = readFileAttribute(element, PNG_ICON_16_FILE_ATTR, pngIcon16File);
            pngIcon32File = readFileAttribute(element, PNG_ICON_32_FILE_ATTR, pngIcon32File);
            icnsFile = readFileAttribute(element, ICNS_FILE_ATTR, icnsFile);
            macServiceDependencies = readAttribute(element, MAC_SERVICE_DEPENDENCIES_ATTR, macServiceDependencies);
            allowUserChangeServiceStartType = readAttribute(element, ALLOW_USER_CHANGE_SERVICE_START_TYPE_ATTR,
                    allowUserChangeServiceStartType);
        }
    }

    /**
     * Until this is called, getMessageSetConfig returns null.
     */
    public void setMessageSet(MessageSet messageSet) {
        this.messageSet = messageSet;
    }

    public ApplicationConfig2 getApplicationConfig() {
        // The project info section is cloned and the launcher's getName(true) is set as the
        // application name on the clone, not on the section.
        ApplicationConfig2 applicationConfig = (ApplicationConfig2)(getInstallProject().getProjectInfoSection().clone());
        applicationConfig.setApplicationName(getName(true));
        return applicationConfig;
    }

    public String getProductLabel(boolean enableNesting) {
        // This and the following version and VM getters delegate to the installer project's info
        // section on every call, so project changes are seen without copying values into the
        // launcher.
        return getInstallProject().getProjectInfoSection().getApplicationName(enableNesting);
    }

    public String getVersionLabel(boolean enableNesting) {
        return getInstallProject().getProjectInfoSection().getVersion(enableNesting);
    }

    public MessageSet getMessageSetConfig() {
        return messageSet;
    }

    public String getMinVersion(boolean enableNesting) {
        return getInstallProject().getProjectInfoSection().getJavaMinVersion(enableNesting);
    }

    public String getMaxVersion(boolean enableNesting) {
        return getInstallProject().getProjectInfoSection().getJavaMaxVersion(enableNesting);
    }

    public SearchSequence getVmSelection() {
        return getInstallProject().getProjectInfoSection().getJdkSearchSequence();
    }

    public boolean isAllowBetaVM() {
        return getInstallProject().getProjectInfoSection().isAllowBetaVM();
    }

    public boolean isJdkOnly() {
        // Always false for launchers.
        return false;
    }

    public Launcher copy(boolean ignoreId) {
        // The settings object is replaced by a new ProjectConfig2 whose callbacks point to the
        // copy and is then filled from this launcher's settings with copyFrom. The id is set from
        // this launcher only when ignoreId is false.
        Launcher copy = (Launcher)super.clone();
        copy.launcherSettings = new ProjectConfig2(copy, copy, copy, ((InstallerProject)getRootConfig()).getVariableReplacer());
        copy.launcherSettings.copyFrom(launcherSettings);
        if (!ignoreId) {
            copy.setId(getId());
        }
        return copy;
    }

    public String getExecutablePath(boolean installer) {
        // External launchers return the stored path unchanged. Otherwise the trimmed directory
        // decides: empty or a single dot yields the bare executable name, anything else is joined
        // with a slash. Example: directory bin and name app give bin/app; directory . gives app.
        if (external) {
            return externalFile;
        }
        ExecutableConfig executableConfig = launcherSettings.getExecutableConfig();
        String executableDir = executableConfig.getExecutableDir(installer).trim();
        if (executableDir.equals("") || executableDir.equals(".")) {
            return executableConfig.getExecutableName(installer);
        } else {
            return executableConfig.getExecutableDir(installer) + "/" + executableConfig.getExecutableName(installer);
        }
    }

    /**
     * Rewrites the stored relative paths from fromBase to toBase. This covers the external file,
     * the PNG and ICNS icons, the splash bitmap and the executable's icon file.
     */
    public void relocate(File fromBase, File toBase) {
        // Fields are assigned directly, so no property change events fire for the rewritten paths;
        // the splash bitmap and executable icon are read with false and written back through their
        // setters.
        externalFile = InstallerProject.resolveRelativePath(externalFile, fromBase, toBase);
        pngIcon16File = InstallerProject.resolveRelativePath(pngIcon16File, fromBase, toBase);
        pngIcon32File = InstallerProject.resolveRelativePath(pngIcon32File, fromBase, toBase);
        icnsFile = InstallerProject.resolveRelativePath(icnsFile, fromBase, toBase);
        SplashScreenConfig splashScreenConfig = launcherSettings.getSplashScreenConfig();
        splashScreenConfig.setBitmapFile(InstallerProject.resolveRelativePath(splashScreenConfig.getBitmapFile(false), fromBase, toBase));
        ExecutableConfig executableConfig = launcherSettings.getExecutableConfig();
        executableConfig.setIconFile(InstallerProject.resolveRelativePath(executableConfig.getIconFile(false), fromBase, toBase));
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void exportHtml(PrintWriter writer, Install4JFrame frame) {
        // Picks one of two layouts by the external flag; each writes a complete ol list to the
        // writer.
        if (external) {
            writeExternalHtml(writer);
        } else {
            writeGeneratedHtml(writer);
        }
    }

    private void writeExternalHtml(PrintWriter writer) {
        // Each item is opened by getItemStart and closed with an explicit li end tag; the stored
        // path is HTML-escaped before printing.
        writer.print("<ol>\n");
        writer.print(ProjectExporter.getItemStart("Launcher type:"));
        writer.print("<b>external launcher</b>");
        writer.print("</li>");
        writer.print(ProjectExporter.getItemStart("Executable:"));
        writer.print(HTMLExporter.escapeForHTML(externalFile));
        writer.print("</li>");
        writer.print(ProjectExporter.getItemStart("Menu integration:"));
        writer.print(getMenuIntegrationHtml());
        writer.print("</li>");
        writer.print("</ol>\n");
    }

    private String getMenuIntegrationHtml() {
        // Three cases: excluded from the menu gives an unchecked mark and no integration;
        // otherwise a name that is blank after trimming means the default name, and any other name
        // is escaped and shown in bold. The mark is checked exactly when the launcher is not
        // excluded.
        String check = ProjectExporter.getCheck(!excludeFromMenu);
        String menuIntegrationHtml;
        if (excludeFromMenu) {
            menuIntegrationHtml = check + " no menu integration";
        } else {
            if (menuName.trim().length() > 0) {
                menuIntegrationHtml = check + " integrate with name '<b>" + HTMLExporter.escapeForHTML(menuName) + "</b>'";
            } else {
                menuIntegrationHtml = check + " integrate with default name";
            }
        }
        return menuIntegrationHtml;
    }

    private void writeGeneratedHtml(PrintWriter writer) {
        // Sections are written in a fixed order of executable, icon, Java invocation and splash
        // screen, each as one li inside the list opened here.
        writer.print("<ol>\n");
        writer.print(ProjectExporter.getItemStart("Launcher type:"));
        writer.print("<b>generated launcher</b>");
        writer.print("</li>");
        writeExecutableInfo(writer);
        writeIconInfo(writer);
        writeJavaInvocation(writer);
        writeSplashScreen(writer);
        writer.print("</ol>\n");
    }

    private void writeExecutableInfo(PrintWriter writer) {
        writer.print(ProjectExporter.getItemStart("Executable info:"));
        ExecutableConfig executableConfig = launcherSettings.getExecutableConfig();
        // Executable mode 2 maps to console, 1 to GUI and 3 to service; any other value throws a
        // RuntimeException and ends the whole export.
        int executableType = executableConfig.getExecutableMode();
        String executableTypeLabel;
        if (executableType == 2) {
            executableTypeLabel = "Console application";
        } else if (executableType == 1) {
            executableTypeLabel = "GUI application";
        } else if (executableType == 3) {
            executableTypeLabel = "Service";
        } else {
            throw new RuntimeException();
        }

        String changeWorkingDir;
        // When the working directory is not changed, an unchecked mark is shown in place of the
        // path.
        if (executableConfig.isChangeWorkingDirectory()) {
            changeWorkingDir = HTMLExporter.escapeForHTML(executableConfig.getWorkingDirectory(false));
        } else {
            changeWorkingDir = ProjectExporter.getCheck(false);
        }
        ProjectExporter.addNameValueTable(writer, new String[][]{
                {"Executable type", executableTypeLabel},
                {"Executable name", HTMLExporter.escapeForHTML(executableConfig.getExecutableName(false))},
                {"Directory", HTMLExporter.escapeForHTML(executableConfig.getExecutableDir(false))},
                {"Allow single instance only", ProjectExporter.getCheck(executableConfig.isSingleInstance())},
                {"Change working directory to", changeWorkingDir}
        });

        writer.print("<br />");
        writer.print("<ul>\n");

        writer.print(ProjectExporter.getItemStart("<b>Redirection:</b>"));
        List redirectionInfos = new ArrayList();
        redirectionInfos.add(new String[]{"Redirect stderr", ProjectExporter.getCheck(executableConfig.isRedirectStderr())});
        // The stderr file and fail-on-output rows appear only while stderr is redirected, and the
        // stdout file row only while stdout is, so this table holds two to five rows.
        if (executableConfig.isRedirectStderr()) {
            redirectionInfos.add(new String[]{"File for stderr", HTMLExporter.escapeForHTML(executableConfig.getStderrFile(false))});
            redirectionInfos.add(new String[]{"Fail on output in stderr", ProjectExporter.getCheck(executableConfig.isFailOnStderrOutput())});
        }
        redirectionInfos.add(new String[]{"Redirect stdout", ProjectExporter.getCheck(executableConfig.isRedirectStdout())});
        if (executableConfig.isRedirectStdout()) {
            redirectionInfos.add(new String[]{"File for stdout", HTMLExporter.escapeForHTML(executableConfig.getStdoutFile(false))});
        }
        ProjectExporter.addNameValueTable(writer, redirectionInfos);
        writer.print("</li>");

        // Service options appear only for mode 3; start type 2 is auto start, 1 is on demand, and
        // any other value throws.
        if (executableType == 3) {
            writer.print(ProjectExporter.getItemStart("<b>Service options:</b>"));
            int startType = executableConfig.getServiceStartType();
            String startTypeStr;
            if (startType == 2) {
                startTypeStr = "auto start";
            } else if (startType == 1) {
                startTypeStr = "start on demand";
            } else {
                throw new RuntimeException();
            }
            ProjectExporter.addNameValueTable(writer, new String[][]{
                    {"Startup type", startTypeStr},
                    {"Allow user to change start type", ProjectExporter.getCheck(allowUserChangeServiceStartType)},
                    {"Windows dependencies", HTMLExporter.escapeForHTML(executableConfig.getServiceDependencies(false))},
                    {"Mac OS X dependencies", HTMLExporter.escapeForHTML(macServiceDependencies)}
            });
            writer.print("</li>");
        }

        writer.print(ProjectExporter.getItemStart("<b>Windows version info:</b>"));
        List versionInfos = new ArrayList();
        VersionInfo versionInfo = executableConfig.getVersionInfoConfig();
        versionInfos.add(new String[]{"Generate version info resource", ProjectExporter.getCheck(versionInfo.isInclude())});
        if (versionInfo.isInclude()) {
            if (versionInfo.getFileVersion(false).trim().length() > 0) {
                versionInfos.add(new String[]{"File version", versionInfo.getFileVersion(false)});
            }
            versionInfos.add(new String[]{"Internal name", versionInfo.getInternalName(false)});
            versionInfos.add(new String[]{"File description", versionInfo.getFileDescription(false)});
            versionInfos.add(new String[]{"Legal copyright", versionInfo.getLegalCopyright(false)});
        }
        ProjectExporter.addNameValueTable(writer, versionInfos);
        writer.print("</li>");

        writer.print(ProjectExporter.getItemStart("<b>Menu integration:</b>"));
        writer.print(getMenuIntegrationHtml());
        writer.print("</li>");

        // Closes the nested ul opened above, then the executable info item itself.
        writer.print("</ul>\n");
        writer.print("</li>");
    }

    private void writeIconInfo(PrintWriter writer) {
        writer.print(ProjectExporter.getItemStart("Icon:"));
        ExecutableConfig executableConfig = launcherSettings.getExecutableConfig();
        List iconInfos = new ArrayList();
        iconInfos.add(new String[]{"Add icon to launcher", ProjectExporter.getCheck(executableConfig.isIconSet())});
        // Detail rows appear only when an icon is set; a blank Windows icon file is shown as
        // generated from the PNG files and a blank ICNS file as the standard icon.
        if (executableConfig.isIconSet()) {
            iconInfos.add(new String[]{"16x16 PNG file", HTMLExporter.escapeForHTML(pngIcon16File)});
            iconInfos.add(new String[]{"32x32 PNG file", HTMLExporter.escapeForHTML(pngIcon32File)});
            String winIcon = executableConfig.getIconFile(false).trim().length() > 0 ? HTMLExporter.escapeForHTML(executableConfig.getIconFile(false)) : "(generate from PNG files)";
            String macIcon = icnsFile.trim().length() > 0 ? HTMLExporter.escapeForHTML(icnsFile) : "(use standard icon)";

            iconInfos.add(new String[]{"Windows icon file", winIcon});
            iconInfos.add(new String[]{"Mac OS X icon file", macIcon});
        }
        ProjectExporter.addNameValueTable(writer, iconInfos);
        writer.print("</li>");
    }

    private void writeJavaInvocation(PrintWriter writer) {
        writer.print(ProjectExporter.getItemStart("Java invocation:"));
        JavaLauncherConfig javaLauncherConfig = launcherSettings.getJavaLauncherConfig();
        ProjectExporter.addNameValueTable(writer, new String[][]{
                {"Main class", HTMLExporter.escapeForHTML(javaLauncherConfig.getMainClass(false))},
                {"VM parameters", HTMLExporter.escapeForHTML(javaLauncherConfig.getVmParameters(false))},
                {"Arguments", HTMLExporter.escapeForHTML(javaLauncherConfig.getArguments(false))},
                {"Allow VM passthrough parameters", ProjectExporter.getCheck(javaLauncherConfig.isAllowVMPassthroughParameters())},
                {"Class path", getClassPathHtml()}
        });
        writer.print("<ul>\n");
        writer.print(ProjectExporter.getItemStart("<b>Native libraries:</b>"));
        // Keeps the default list rendering but always shows the closed folder icon for each native
        // library directory.
        DefaultListCellRenderer folderRenderer = new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                setIcon(FileSelectionNode.ICON_FOLDER_CLOSED);
                return this;
            }
        };
        ProjectExporter.addList(writer, javaLauncherConfig.getNativeLibraryDirectories().getDirectories(false), folderRenderer);
        writer.print("</li>");
        writer.print(ProjectExporter.getItemStart("<b>Preferred VM:</b>"));
        String vm = javaLauncherConfig.getPreferredVM();
        // A preferred VM that is blank after trimming is shown as (default); otherwise it is
        // printed as stored.
        if (vm.trim().length() == 0) {
            writer.print("(default)");
        } else {
            writer.print(vm);
        }
        writer.print("</li>");
        writer.print("</ul>\n");
        writer.print("</li>");
    }

    private String getClassPathHtml() {
        // Renders the class path list into a string because the name-value table takes string
        // cells; the flush before toString makes sure everything printed has reached the buffer.
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        ProjectExporter.addList(writer, launcherSettings.getJavaLauncherConfig().getClassPath().getEntries(), new ClassPathSelector.ClasspathCellRenderer());
        writer.flush();
        return stringWriter.toString();
    }

    private void writeSplashScreen(PrintWriter writer) {
        writer.print(ProjectExporter.getItemStart("Splash screen:"));
        SplashScreenConfig splashScreenConfig = launcherSettings.getSplashScreenConfig();
        List splashInfos = new ArrayList();
        splashInfos.add(new String[]{"Show splash screen", ProjectExporter.getCheck(splashScreenConfig.isShow())});
        if (splashScreenConfig.isShow()) {
            splashInfos.add(new String[]{"Image file", HTMLExporter.escapeForHTML(splashScreenConfig.getBitmapFile(false))});
            splashInfos.add(new String[]{"Hide when first window is shown", ProjectExporter.getCheck(splashScreenConfig.isAutoOff())});
            splashInfos.add(new String[]{"Always on top", ProjectExporter.getCheck(splashScreenConfig.isAlwaysOnTop())});
            splashInfos.add(new String[]{"Status line", describeSplashLine(splashScreenConfig.getStatusLine())});
            splashInfos.add(new String[]{"Version line", describeSplashLine(splashScreenConfig.getVersionLine())});
        }
        ProjectExporter.addNameValueTable(writer, splashInfos);
        writer.print("</li>");
    }

    private String describeSplashLine(TextElement textElement) {
        // Builds three HTML lines: the quoted, escaped text, then its position, then font name,
        // weight label, size and color. Example: text Loading at 10, 20 in a 12 point font gives
        // 'Loading'<br />at x=10, y=20<br /> followed by a font line ending in 12 points, color
        // (...).
        StringWriter stringWriter = new StringWriter();
        PrintWriter out = new PrintWriter(stringWriter);
        out.print("'");
        out.print(HTMLExporter.escapeForHTML(textElement.getText(false)));
        out.print("'");
        out.print("<br />");
        out.print("at x=");
        out.print(textElement.getPosX());
        out.print(", y=");
        out.print(textElement.getPosY());
        out.print("<br />");
        out.print(textElement.getFontName());
        out.print(", ");
        out.print(TextElement.weightFor(textElement.getFontWeight()).getLabel());
        out.print(", ");
        out.print(textElement.getFontSize());
        out.print(" points, color (");
        out.print(textElement.getFontColor());
        out.print(")");
        out.flush();
        return stringWriter.toString();
    }

    private InstallerProject getInstallProject() {
        // Casts the root config, which the constructor already requires to be an InstallerProject.
        return (InstallerProject)getRootConfig();
    }

}
