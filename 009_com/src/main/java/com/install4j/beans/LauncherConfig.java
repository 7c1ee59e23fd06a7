/*
 * Holds one launcher's configuration, which is either external (a path to an existing executable)
 * or generated (ProjectSettings, icon paths, Mac service dependencies, SWT flag and a custom
 * script), and both kinds carry menu settings. Each setter fires a property change before storing
 * the value. writeElement and readElement choose which fields to persist by the external flag, and
 * copy gives the duplicate its own settings and script. Runtime, script, VM option and working
 * directory queries are answered by the owning Project's application info rather than by this
 * launcher. printSummary renders the whole configuration as nested HTML lists for a report.
 */
package com.install4j.beans;

import com.framework.config.ConfigContext;
import com.core.model.JvmRequirements;
import com.core.model.LauncherDescriptor;
import com.core.model.LauncherRuntime;
import com.welrovan.model.LauncherModule;
import com.welrovan.model.LauncherSettings;
import com.core.model.LauncherType;
import com.core.model.ProjectSettings;
import com.core.model.parts.JavaSearchSources;
import com.core.model.parts.JvmOptions;
import com.core.model.parts.VersionInfo;
import com.core.ui.views.classpath.ClassPathRenderers;
import com.toolkit.base.html.HtmlEscaper;
import com.install4j.config.Project;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.filetree.FileTreeNode;
import com.install4j.gui.views.launcher.wizard.LauncherIconRows;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.jdom.Element;

/**
 * Acts as both owner and observer of its ProjectSettings, which is why the first constructor and
 * copy pass the instance twice.
 */
public class LauncherConfig extends IdentifiedItem implements ProjectSettings.Owner, ProjectSettings.Observer {
    public static final String LAUNCHER_ELEMENT = "launcher";
    public static final String CUSTOM_SCRIPT = "customScript";
    public static final String EXTERNAL = "external";
    public static final String MENU_NAME="menuName";
    public static final String EXCLUDE_FROM_MENU = "excludeFromMenu";
    public static final String ICNS_FILE = "icnsFile";
    public static final String PNG_ICON_16_FILE = "pngIcon16File";
    public static final String PNG_ICON_32_FILE = "pngIcon32File";
    public static final String MAC_SERVICE_DEPENDENCIES = "macServiceDependencies";
    public static final String SWT_APP = "swtApp";
    public static final String EXTERNAL_FILE = "externalFile";

    private boolean external = false;
    private ProjectSettings settings;
    private LauncherModule launcherModule;
    /**
     * Path and text fields start empty rather than null, so the summary code can call trim and
     * escape on them directly.
     */
    private String icnsFile = "";
    private String pngIcon16File = "";
    private String pngIcon32File = "";
    private String macServiceDependencies = "";
    private boolean swtApp = false;
    private String externalFile = "";
    private boolean excludeFromMenu = false;
    private String menuName = "";
    /**
     * Kept only in memory: no change event, and it is neither written nor read with the XML
     * element.
     */
    private boolean detached = false;
    /**
     * Receives the same property listeners as the launcher itself through addListener and
     * removeListener.
     */
    private ScriptSource script;

    public LauncherConfig(ConfigContext context) {
        super(context, LAUNCHER_ELEMENT);
        // Requires a Project context; the settings draw variables from it and are bound to this
        // instance.
        settings = new ProjectSettings(this, this, ((Project)context).getVariables());
        script = new ScriptSource(context);
    }

    public LauncherConfig(ProjectSettings settings, ScriptSource script) {
        super(settings.getContext(), LAUNCHER_ELEMENT);
        // The given settings and script are used as they are, without being rebound to this
        // instance.
        this.settings = settings;
        this.script = script;
    }

    public void addListener(PropertyChangeListener listener) {
        // Listeners are attached to the script too, so script edits reach the same listeners;
        // removeListener detaches from both in the same way.
        attachListener(listener);
        script.attachListener(listener);
    }

    public void removeListener(PropertyChangeListener listener) {
        detachListener(listener);
        script.detachListener(listener);
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        fireBooleanChange(EXTERNAL, this.external, external);
        this.external = external;
    }

    public String getExternalFile() {
        return externalFile;
    }

    public void setExternalFile(String externalFile) {
        fireStringChange(EXTERNAL_FILE, this.externalFile, externalFile);
        this.externalFile = externalFile;
    }

    public boolean isExcludeFromMenu() {
        return excludeFromMenu;
    }

    public void setExcludeFromMenu(boolean excludeFromMenu) {
        fireBooleanChange(EXCLUDE_FROM_MENU, this.excludeFromMenu, excludeFromMenu);
        this.excludeFromMenu = excludeFromMenu;
    }

    public String getMenuName(boolean absolute) {
        return resolveValue(menuName, absolute);
    }

    public void setMenuName(String baseName) {
        fireStringChange(MENU_NAME, menuName, baseName);
        menuName = baseName;
    }

    public ProjectSettings getSettings() {
        return settings;
    }

    /**
     * The launcher's settings with the extension module it is bundled with; the module stays the
     * same as long as the settings do.
     */
    public LauncherModule getLauncherModule() {
        // The check compares identity, so a replaced settings object, such as the one copy
        // assigns, gets a new module on the next call.
        if (launcherModule == null || launcherModule.getSettings() != settings) {
            launcherModule = new LauncherModule(settings);
        }
        return launcherModule;
    }

    public String getIcnsFile(boolean absolute) {
        return resolveValue(icnsFile, absolute);
    }

    public void setIcnsFile(String icnsFile) {
        fireStringChange(ICNS_FILE, this.icnsFile, icnsFile);
        this.icnsFile = icnsFile;
    }

    public boolean isSwtApp() {
        return swtApp;
    }

    public void setSwtApp(boolean swtApp) {
        fireBooleanChange(SWT_APP, this.swtApp, swtApp);
        this.swtApp = swtApp;
    }

    public String getPngIcon16File(boolean absolute) {
        return resolveValue(pngIcon16File, absolute);
    }

    public void setPngIcon16File(String pngIcon16File) {
        fireStringChange(PNG_ICON_16_FILE, this.pngIcon16File, pngIcon16File);
        this.pngIcon16File = pngIcon16File;
    }

    public String getPngIcon32File(boolean absolute) {
        return resolveValue(pngIcon32File, absolute);
    }

    public void setPngIcon32File(String pngIcon32File) {
        fireStringChange(PNG_ICON_32_FILE, this.pngIcon32File, pngIcon32File);
        this.pngIcon32File = pngIcon32File;
    }

    public String getMacServiceDependencies(boolean absolute) {
        return resolveValue(macServiceDependencies, absolute);
    }

    public void setMacServiceDependencies(String macServiceDependencies) {
        fireStringChange(MAC_SERVICE_DEPENDENCIES, this.macServiceDependencies, macServiceDependencies);
        this.macServiceDependencies = macServiceDependencies;
    }

    public ScriptSource getScript() {
        return script;
    }

    @Override
    protected void writeElement(Element element) {
        super.writeElement(element);
        // The menu fields are written for both kinds of launcher. Everything else depends on the
        // external flag, so only the external file is stored for an external launcher.
        writeBoolean(element, EXTERNAL, external);
        writeBoolean(element, EXCLUDE_FROM_MENU, excludeFromMenu);
        writeString(element, MENU_NAME, menuName);

        if (external) {
            writeString(element, EXTERNAL_FILE, externalFile);
        } else {
            settings.writeSettings(element);
            writePath(element, ICNS_FILE, icnsFile);
            writePath(element, PNG_ICON_16_FILE, pngIcon16File);
            writePath(element, PNG_ICON_32_FILE, pngIcon32File);
            writeString(element, MAC_SERVICE_DEPENDENCIES, macServiceDependencies);
            writeBoolean(element, SWT_APP, swtApp);
            // The script goes into its own nested customScript element, which readElement and copy
            // both expect.
            Element scriptElement = new Element(CUSTOM_SCRIPT);
            script.saveToXml(scriptElement);
            element.addContent(scriptElement);
        }
    }

    @Override
    protected void readElement(Element element) {
        super.readElement(element);
        // external is read first because it picks the branch below. The fields of the other branch
        // keep whatever values they already had.
        external = readBoolean(element, EXTERNAL, external);
        excludeFromMenu = readBoolean(element, EXCLUDE_FROM_MENU, excludeFromMenu);
        menuName = readString(element, MENU_NAME, menuName);

        if (external) {
            externalFile = readString(element, EXTERNAL_FILE, externalFile);
        } else {
            settings.readSettings(element);
            pngIcon16File = readPath(element, PNG_ICON_16_FILE, pngIcon16File);
            pngIcon32File = readPath(element, PNG_ICON_32_FILE, pngIcon32File);
            icnsFile = readPath(element, ICNS_FILE, icnsFile);
            macServiceDependencies = readString(element, MAC_SERVICE_DEPENDENCIES, macServiceDependencies);
            swtApp = readBoolean(element, SWT_APP, swtApp);

            Element scriptElement = element.getChild(CUSTOM_SCRIPT);
            // With no customScript child, the script keeps its current content.
            if (scriptElement != null) {
                script.loadFromXml(scriptElement);
            }
        }
    }

    public LauncherRuntime buildRuntime() {
        // Clones the project-wide application info so that setting the executable path does not
        // change the shared instance.
        LauncherRuntime runtime = (LauncherRuntime)getInstaller().getApplicationInfo().clone();
        runtime.setExecutablePath(getExecutableLocation(true));

        return runtime;
    }

    public String getUnixScriptText(boolean absolute) {
        // These delegates answer from the Project's shared application info, so every launcher of
        // the project gets the same values.
        return getInstaller().getApplicationInfo().unixScriptText(absolute);
    }

    public String getVmOptionsText(boolean absolute) {
        return getInstaller().getApplicationInfo().vmOptionsText(absolute);
    }

    public String getWorkingDirText(boolean absolute) {
        return getInstaller().getApplicationInfo().workingDirText(absolute);
    }

    public String getExecutableText(boolean absolute) {
        return getInstaller().getApplicationInfo().executableText(absolute);
    }

    public JavaSearchSources getJvmSettings() {
        return getInstaller().getApplicationInfo().javaSearchSources();
    }

    public boolean isSingleInstance() {
        return getInstaller().getApplicationInfo().isSingleInstance();
    }

    public boolean isVmPassthrough() {
        // Always false for this class.
        return false;
    }

    /**
     * The copy gets its own ProjectSettings bound to the copy as owner and observer, and the
     * values are then copied in. The script is copied the same way, so the two do not share it.
     */
    public LauncherConfig copy(boolean equalId) {
        LauncherConfig launcherConfig = (LauncherConfig)super.copy();
        launcherConfig.settings = new ProjectSettings(launcherConfig, launcherConfig, ((Project)getContext()).getVariables());
        launcherConfig.settings.copyFrom(settings);
        launcherConfig.script = new ScriptSource(getContext());
        // The script is copied by writing it to a temporary customScript element and loading that
        // into the new ScriptSource.
        Element scriptElement = new Element(CUSTOM_SCRIPT);
        script.saveToXml(scriptElement);
        launcherConfig.script.loadFromXml(scriptElement);
        // Only with equalId is the source's id set on the copy explicitly.
        if (equalId) {
            launcherConfig.setId(getId());
        }
        return launcherConfig;
    }

    /**
     * For an external launcher, the stored file is returned as is and absolute is ignored.
     * Otherwise the trimmed directory decides: "" or "." gives just the executable name, and
     * directory "bin" with name "app" gives "bin/app". The joined form uses the untrimmed
     * directory.
     */
    public String getLauncherPath(boolean absolute) {
        if (external) return externalFile;
        LauncherSettings launcherSettings = settings.getLauncherSettings();
        String dir = launcherSettings.getDirectory(absolute).trim();
        if (dir.equals("") || dir.equals(".")) {
            return launcherSettings.getExecutableName(absolute);
        } else {
            return launcherSettings.getDirectory(absolute) + "/" + launcherSettings.getExecutableName(absolute);
        }
    }

    public void relocateFiles(File oldInstallerBaseFile, File newInstallerBaseFile) {
        // Every stored path is rewritten from its unresolved form, including the splash image,
        // launcher icon and script file held by other objects. The fields are assigned directly,
        // so no change events fire.
        externalFile = Project.resolvePath(externalFile, oldInstallerBaseFile, newInstallerBaseFile);
        pngIcon16File = Project.resolvePath(pngIcon16File, oldInstallerBaseFile, newInstallerBaseFile);
        pngIcon32File = Project.resolvePath(pngIcon32File, oldInstallerBaseFile, newInstallerBaseFile);
        icnsFile = Project.resolvePath(icnsFile, oldInstallerBaseFile, newInstallerBaseFile);

        LauncherDescriptor splashDescriptor = settings.getSplashDescriptor();
        splashDescriptor.setImageFile(Project.resolvePath(splashDescriptor.getImageFile(false), oldInstallerBaseFile, newInstallerBaseFile));
        LauncherSettings launcherSettings = settings.getLauncherSettings();
        launcherSettings.setIconFile(Project.resolvePath(launcherSettings.getIconFile(false), oldInstallerBaseFile, newInstallerBaseFile));
        script.setScriptFile(Project.resolvePath(script.getScriptFile(false), oldInstallerBaseFile, newInstallerBaseFile));
    }

    public boolean isDetached() {
        return detached;
    }

    public void setDetached(boolean detached) {
        this.detached = detached;
    }

    public void printSummary(java.io.PrintWriter out, MainWindow mainFrame) {
        // External launchers only list their executable and menu integration. Generated ones go
        // through the executable, icon, Java and splash sections in that order.
        if (external) {
            printExternalSummary(out);
        } else {
            printGeneratedSummary(out);
        }
    }

    private void printExternalSummary(PrintWriter out) {
        out.print("<ol>\n");

        out.print(HtmlReportWriter.listItem("Launcher type:"));
        out.print("<b>external launcher</b>");
        out.print("</li>");

        out.print(HtmlReportWriter.listItem("Executable:"));
        out.print(HtmlEscaper.escape(externalFile));
        out.print("</li>");

        out.print(HtmlReportWriter.listItem("Menu integration:"));
        out.print(menuSummaryText());
        out.print("</li>");

        out.print("</ol>\n");
    }

    private String menuSummaryText() {
        // The check mark shows whether the launcher is integrated. The text explains the choice:
        // excluded, a blank name (which means the default name), or the escaped name in bold.
        String summary = HtmlReportWriter.checkMarkHtml(!excludeFromMenu);
        if (excludeFromMenu) {
            summary += " no menu integration";
        } else if (menuName.trim().length() > 0) {
            summary += " integrate with name '<b>" + HtmlEscaper.escape(menuName) + "</b>'";
        } else {
            summary += " integrate with default name";
        }
        return summary;
    }

    private void printGeneratedSummary(PrintWriter out) {
        out.print("<ol>\n");

        out.print(HtmlReportWriter.listItem("Launcher type:"));
        out.print("<b>generated launcher</b>");
        out.print("</li>");

        printExecutableInfo(out);

        printIconInfo(out);

        printJavaInfo(out);

        printSplashInfo(out);

        out.print("</ol>\n");
    }

    private void printExecutableInfo(PrintWriter out) {
        out.print(HtmlReportWriter.listItem("Executable info:"));

        LauncherSettings launcherSettings = settings.getLauncherSettings();
        LauncherType launcherType = launcherSettings.getLauncherType();
        String exeType = launcherType.toString();
        String swt;
        // SWT only applies to GUI launchers, so other types show "n/a".
        if (launcherType==LauncherType.GUI) {
            swt = HtmlReportWriter.checkMarkHtml(swtApp);
        } else {
            swt = "n/a";
        }
        String changeWorkingDirText;
        // When the working directory is not changed, an unchecked mark stands in place of a path.
        if (launcherSettings.isChangeWorkingDirectory()) {
            changeWorkingDirText = HtmlEscaper.escape(launcherSettings.getWorkingDirectory(false));
        } else {
            changeWorkingDirText = HtmlReportWriter.checkMarkHtml(false);
        }

        HtmlReportWriter.writeKeyValueRows(out, new String[][] {
            {"Executable type",exeType},
            {"Uses SWT",swt},
            {"Executable name", HtmlEscaper.escape(launcherSettings.getExecutableName(false))},
            {"Directory", HtmlEscaper.escape(launcherSettings.getDirectory(false))},
            {"Allow single instance only", HtmlReportWriter.checkMarkHtml(launcherSettings.isSingleInstanceOnly())},
            {"Fail on exception in main thread", HtmlReportWriter.checkMarkHtml(launcherSettings.isFailOnException())},
            {"Change working directory to",changeWorkingDirText}});
        out.print("<br />");

        out.print("<ul>\n");
        out.print(HtmlReportWriter.listItem("<b>Redirection:</b>"));
        java.util.List<String[]> rows = new ArrayList<String[]>();
        rows.add(new String[] {"Redirect stderr", HtmlReportWriter.checkMarkHtml(launcherSettings.isRedirectStderr())});
        // The stderr file row is added only when stderr is redirected; stdout is handled the same
        // way below.
        if (launcherSettings.isRedirectStderr()) {
            rows.add(new String[] {"File for stderr", HtmlEscaper.escape(launcherSettings.getStderrFile(false))});
        }
        rows.add(new String[] {"Redirect stdout", HtmlReportWriter.checkMarkHtml(launcherSettings.isRedirectStdout())});
        if (launcherSettings.isRedirectStdout()) {
            rows.add(new String[] {"File for stdout", HtmlEscaper.escape(launcherSettings.getStdoutFile(false))});
        }
        HtmlReportWriter.writeKeyValueList(out, rows);
        out.print("</li>");

        // Service options appear only for SERVICE launchers. Start-type code 2 reads as auto start
        // and 1 as on demand. Any other code throws a RuntimeException, which aborts the whole
        // summary.
        if (launcherType==LauncherType.SERVICE) {
            out.print(HtmlReportWriter.listItem("<b>Service options:</b>"));
            String type;
            int t = launcherSettings.getServiceStartType();
            if (t==2) {
                type = "auto start";
            } else if (t==1) {
                type = "start on demand";
            } else {
                throw new RuntimeException();
            }

            HtmlReportWriter.writeKeyValueRows(out, new String[][]{
                {"Description", HtmlEscaper.escape(launcherSettings.getServiceDescription(false))},
                {"Startup type",type},
                {"Windows dependencies",HtmlEscaper.escape(launcherSettings.getServiceDependencies(false))},
                {"Mac OS X dependencies",HtmlEscaper.escape(macServiceDependencies)}});
            out.print("</li>");
        }

        out.print(HtmlReportWriter.listItem("<b>Windows version info:</b>"));
        rows = new ArrayList<String[]>();
        VersionInfo versionInfo = launcherSettings.getVersionInfo();
        rows.add(new String[] {"Generate version info resource",HtmlReportWriter.checkMarkHtml(versionInfo.isGenerateVersionInfo())});

        if (versionInfo.isGenerateVersionInfo()) {
            // A blank file version is left out; the other version rows are always listed while
            // generation is enabled.
            if (versionInfo.getFileVersion(false).trim().length()>0) {
                rows.add(new String[] {"File version",versionInfo.getFileVersion(false)});
            }
            rows.add(new String[] {"Internal name",versionInfo.getInternalName(false)});
            rows.add(new String[] {"File description",versionInfo.getFileDescription(false)});
            rows.add(new String[] {"Legal copyright",versionInfo.getLegalCopyright(false)});
        }
        HtmlReportWriter.writeKeyValueList(out, rows);
        out.print("</li>");

        out.print(HtmlReportWriter.listItem("<b>Vista execution level:</b>"));
        HtmlReportWriter.writeKeyValueRows(out, new String[][] {
            {"Execution level",launcherSettings.getExecutionLevel().toString()}
        });
        out.print("</li>");

        out.print(HtmlReportWriter.listItem("<b>Unix launcher script:</b>"));
        String scriptText = script.getScriptText();
        // Script mode 1 adds " no additional script" after the script text.
        if (script.getScriptMode()==1) {
            scriptText += " no additional script";
        }
        out.print(scriptText);
        out.print("</li>");

        out.print(HtmlReportWriter.listItem("<b>Menu integration:</b>"));
        out.print(menuSummaryText());
        out.print("</li>");

        out.print("</ul>\n");

        // Closes the "Executable info" item opened at the start of this method, which wraps the
        // nested list.
        out.print("</li>");
    }

    private void printIconInfo(PrintWriter out) {
        out.print(HtmlReportWriter.listItem("Icon:"));

        LauncherSettings launcherSettings = settings.getLauncherSettings();
        java.util.List<String[]> rows = new ArrayList<String[]>();
        // LauncherIconRows builds the icon rows from the enabled flag, both PNG icons, the
        // launcher icon file and the icns file, all in unresolved form.
        LauncherIconRows.addIconRows(rows, launcherSettings.isIconEnabled(), "Add icon to launcher", pngIcon16File, pngIcon32File, launcherSettings.getIconFile(false), icnsFile);
        HtmlReportWriter.writeKeyValueList(out, rows);
        out.print("</li>");
    }

    private void printJavaInfo(PrintWriter out) {
        out.print(HtmlReportWriter.listItem("Java invocation:"));
        JvmRequirements jvmRequirements = settings.getJvmRequirements();

        HtmlReportWriter.writeKeyValueRows(out, new String[][] {
            {"Main class", HtmlEscaper.escape(jvmRequirements.getMainClass(false))},
            {"VM parameters", HtmlEscaper.escape(jvmRequirements.getVmParameters(false))},
            {"Arguments", HtmlEscaper.escape(jvmRequirements.getArguments(false))},
            {"Allow VM passthrough parameters", HtmlReportWriter.checkMarkHtml(jvmRequirements.isAllowPassthrough())},
            {"Class path", classPathText()}});

        out.print("<ul>\n");

        out.print(HtmlReportWriter.listItem("<b>Native libraries:</b>"));
        // Each native library entry is drawn as a plain list cell with the library icon forced on.
        DefaultListCellRenderer renderer = new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                setIcon(FileTreeNode.libraryIcon);

                return this;
            }
        };
        HtmlReportWriter.writeList(out, jvmRequirements.getNativeLibraries().getLibraryFiles(false), renderer);
        out.print("</li>");

        out.print(HtmlReportWriter.listItem("<b>Preferred VM:</b>"));
        String preferredVm = jvmRequirements.getPreferredVm();
        // A blank preferred VM prints "(default)" instead of an empty item.
        if (preferredVm.trim().length()==0) {
            out.print("(default)");
        } else {
            out.print(preferredVm);
        }
        out.print("</li>");
        out.print("</ul>\n");

        out.print("</li>");
    }

    /**
     * Renders the class path entries into a string so the list fits the "Class path" cell of the
     * table.
     */
    private String classPathText() {
        StringWriter stringWriter = new StringWriter();
        java.io.PrintWriter out = new PrintWriter(stringWriter);

        HtmlReportWriter.writeList(out, settings.getJvmRequirements().getClassPathSettings().getEntries(), new ClassPathRenderers.ClassPathRenderer());

        out.flush();
        return stringWriter.toString();
    }

    private void printSplashInfo(PrintWriter out) {
        out.print(HtmlReportWriter.listItem("Splash screen:"));
        LauncherDescriptor splashDescriptor = settings.getSplashDescriptor();
        java.util.List<String[]> rows = new ArrayList<String[]>();
            rows.add(new String[] {"Show splash screen", HtmlReportWriter.checkMarkHtml(splashDescriptor.isShowSplash())});
        // Image, behaviour and text-line rows are added only when the splash screen is shown.
        if (splashDescriptor.isShowSplash()) {
            rows.add(new String[]{"Image file", HtmlEscaper.escape(splashDescriptor.getImageFile(false))});
            rows.add(new String[]{"Hide when first window is shown", HtmlReportWriter.checkMarkHtml(splashDescriptor.isHideOnFirstWindow())});
            rows.add(new String[]{"Always on top", HtmlReportWriter.checkMarkHtml(splashDescriptor.isAlwaysOnTop())});
            rows.add(new String[]{"Status line", splashLineText(splashDescriptor.getStatusLine())});
            rows.add(new String[]{"Version line", splashLineText(splashDescriptor.getVersionLine())});
        }
        HtmlReportWriter.writeKeyValueList(out, rows);
        out.print("</li>");
    }

    /**
     * Formats one splash text line as the quoted escaped text, its x and y position, then font
     * family, style label, size in points and color. For example, 'Loading' at x=20, y=40 in a
     * 12-point font.
     */
    private String splashLineText(JvmOptions line) {
        StringWriter stringWriter = new StringWriter();
        java.io.PrintWriter out = new PrintWriter(stringWriter);

        out.print("'");
        out.print(HtmlEscaper.escape(line.getText(false)));
        out.print("'");
        out.print("<br />");
        out.print("at x=");out.print(line.getX());out.print(", y=");out.print(line.getY());
        out.print("<br />");
        out.print(line.getFontFamily());out.print(", ");out.print(JvmOptions.styleFromCode(line.getFontStyleCode()).label());out.print(", ");out.print(line.getFontSize());out.print(" points");
        out.print(", color (");out.print(line.getColor());out.print(")");

        out.flush();
        return stringWriter.toString();
    }

    /**
     * Assumes the context is a Project; every call to the application-info delegates depends on
     * this cast.
     */
    private Project getInstaller() {
        return (Project)getContext();
    }
}
