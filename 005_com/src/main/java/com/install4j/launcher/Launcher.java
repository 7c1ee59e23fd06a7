/*
 * Models one launcher of an installer project. A launcher is either an external executable given
 * by a path, or a generated launcher whose executable, Java, splash and icon options live in a
 * LauncherSettings object, plus a LauncherScript for the Unix start script. Setters report each
 * change through the inherited update calls before storing the new value. writeItemContent and
 * readItemContent move the launcher to and from a JDOM element, and the external flag decides
 * which fields take part. Several getters answer from the project's application info, and
 * writeDescription renders the current state as an HTML summary through HtmlReportExporter
 * helpers.
 */
package com.install4j.launcher;

import com.common.config.ExecutableSettings;
import com.common.config.ExecutableType;
import com.common.config.InstallerContext;
import com.common.config.JavaSettings;
import com.common.config.LauncherOptions;
import com.common.config.LauncherSettings;
import com.common.launcher.SplashSettings;
import com.common.config.elements.SplashText;
import com.common.config.elements.StartupType;
import com.common.config.elements.VersionInfo;
import com.core.ui.views.classpath.ClassPathRenderers;
import com.toolkit.base.html.HtmlEscaper;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.archive.files.CustomCodeUtils;
import com.install4j.config.DistributionItem;
import com.install4j.config.Project;
import com.install4j.files.FileSet;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.filetree.FileNode;
import com.install4j.gui.views.launcher.wizard.IconEditor;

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
 * Acts as both owner and parent of its own LauncherSettings, which the first constructor and
 * copyLauncher pass as `this` for both roles.
 */
public class Launcher extends DistributionItem implements LauncherSettings.Owner, LauncherSettings.Parent {
    /**
     * Item type id that both constructors hand to the DistributionItem constructor.
     */
    public static final String LAUNCHER_ID = "launcher";

    /**
     * Name of the child element that holds the Unix script in saved launchers; copyLauncher also
     * uses it for a temporary element when duplicating the script.
     */
    public static final String CUSTOM_SCRIPT = "customScript";

    /**
     * These names serve twice: as the property name in the update calls of the setters and as the
     * key in the XML written and read below.
     */
    public static final String EXTERNAL = "external";
    public static final String MENU_NAME = "menuName";
    public static final String EXCLUDE_FROM_MENU = "excludeFromMenu";
    public static final String ICNS_FILE = "icnsFile";
    public static final String PNG_ICON16_FILE = "pngIcon16File";
    public static final String PNG_ICON32_FILE = "pngIcon32File";
    public static final String MAC_SERVICE_DEPENDENCIES = "macServiceDependencies";
    public static final String SWT_APP = "swtApp";
    public static final String FILESET = "fileset";
    public static final String EXTERNAL_FILE = "externalFile";

    /**
     * Drives both persistence and reporting: when true, only the menu fields and externalFile are
     * written, getExecutablePath uses externalFile, and the description takes the short external
     * form.
     */
    private boolean external = false;
    private LauncherSettings settings;
    private String icnsFile = "";
    private String pngIcon16File = "";
    private String pngIcon32File = "";
    private String macServiceDependencies = "";
    private boolean swtApp = false;
    /**
     * Looked up by writeExecutableInfo through the project's resource list; when no file set
     * matches, the report shows "Default file set".
     */
    private String fileset = "";
    private String externalFile = "";
    private boolean excludeFromMenu = false;
    private String menuName = "";
    /**
     * Neither dirty nor locked is written by writeItemContent or read back, and their setters make
     * no update call, so they only live for the lifetime of this object.
     */
    private boolean dirty = false;
    private boolean locked = false;

    /**
     * Replaced, not edited, by copyLauncher, so a copy never shares this object or its ScriptLine
     * list with the original.
     */
    private LauncherScript unixScript;

    /**
     * Builds fresh settings bound to this launcher and to the project's variable resolver; the
     * context is cast to Project here and in getOwnerBean, so any other InstallerContext fails
     * with a ClassCastException.
     */
    public Launcher(InstallerContext context) {
        super((Project)context, LAUNCHER_ID);
        settings = new LauncherSettings(this, this, ((Project)context).getVariableResolver());
        unixScript = new LauncherScript(context);
    }

    /**
     * Uses the given settings and script as they are, without rebinding them to this launcher.
     */
    public Launcher(InstallerContext context, LauncherSettings settings, LauncherScript script) {
        super((Project)context, LAUNCHER_ID);
        this.settings = settings;
        this.unixScript = script;
    }

    /**
     * Registers the listener on the launcher and on its script, so edits to the script also reach
     * it; removeListeners undoes both registrations and needs the same listener instance.
     */
    public void addListeners(PropertyChangeListener listener) {
        addListener(listener);
        unixScript.addListener(listener);
    }

    public void removeListeners(PropertyChangeListener listener) {
        removeListener(listener);
        unixScript.removeListener(listener);
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        // The old value is handed to updateBoolean before the field is overwritten, so the call
        // sees both the previous and the new state; every setter here keeps that order.
        updateBoolean(EXTERNAL, this.external, external);
        this.external = external;
    }

    public String getExternalFile() {
        return externalFile;
    }

    public void setExternalFile(String externalFile) {
        updateString(EXTERNAL_FILE, this.externalFile, externalFile);
        this.externalFile = externalFile;
    }

    public boolean isExcludeFromMenu() {
        return excludeFromMenu;
    }

    public void setExcludeFromMenu(boolean excludeFromMenu) {
        updateBoolean(EXCLUDE_FROM_MENU, this.excludeFromMenu, excludeFromMenu);
        this.excludeFromMenu = excludeFromMenu;
    }

    public String getMenuName(boolean storage) {
        return resolve(menuName, storage);
    }

    public void setMenuName(String menuName) {
        updateString(MENU_NAME, this.menuName, menuName);
        this.menuName = menuName;
    }

    public LauncherSettings getSettings() {
        return settings;
    }

    public String getIcnsFile(boolean storage) {
        return resolve(icnsFile, storage);
    }

    public void setIcnsFile(String icnsFile) {
        updateString(ICNS_FILE, this.icnsFile, icnsFile);
        this.icnsFile = icnsFile;
    }

    public boolean isSwtApp() {
        return swtApp;
    }

    public void setSwtApp(boolean swtApp) {
        updateBoolean(SWT_APP, this.swtApp, swtApp);
        this.swtApp = swtApp;
    }

    public String getFileset() {
        return fileset;
    }

    public void setFileset(String fileset) {
        updateString(FILESET, this.fileset, fileset);
        this.fileset = fileset;
    }

    public String getPngIcon16File(boolean storage) {
        return resolve(pngIcon16File, storage);
    }

    public void setPngIcon16File(String pngIcon16File) {
        updateString(PNG_ICON16_FILE, this.pngIcon16File, pngIcon16File);
        this.pngIcon16File = pngIcon16File;
    }

    public String getPngIcon32File(boolean storage) {
        return resolve(pngIcon32File, storage);
    }

    public void setPngIcon32File(String pngIcon32File) {
        updateString(PNG_ICON32_FILE, this.pngIcon32File, pngIcon32File);
        this.pngIcon32File = pngIcon32File;
    }

    public String getMacServiceDependencies(boolean storage) {
        return resolve(macServiceDependencies, storage);
    }

    public void setMacServiceDependencies(String macServiceDependencies) {
        updateString(MAC_SERVICE_DEPENDENCIES, this.macServiceDependencies, macServiceDependencies);
        this.macServiceDependencies = macServiceDependencies;
    }

    public LauncherScript getUnixScript() {
        return unixScript;
    }

    /**
     * An external launcher stores only the external flag, the menu flag, the menu name and
     * externalFile. Settings, icons, file set and script are skipped, so a saved external launcher
     * carries none of its generated-launcher options.
     */
    @Override
    protected void writeItemContent(Element parentElement) {
        super.writeItemContent(parentElement);
        writeBoolean(parentElement, EXTERNAL, external);
        writeBoolean(parentElement, EXCLUDE_FROM_MENU, excludeFromMenu);
        writeString(parentElement, MENU_NAME, menuName);
        if (external) {
            writeText(parentElement, EXTERNAL_FILE, externalFile);
        } else {
            settings.writeSettings(parentElement);
            writeString(parentElement, ICNS_FILE, icnsFile);
            writeString(parentElement, PNG_ICON16_FILE, pngIcon16File);
            writeString(parentElement, PNG_ICON32_FILE, pngIcon32File);
            writeText(parentElement, MAC_SERVICE_DEPENDENCIES, macServiceDependencies);
            writeBoolean(parentElement, SWT_APP, swtApp);
            writeText(parentElement, FILESET, fileset);
            // The script writes into its own child element, which keeps its mode, file and lines
            // apart from the launcher's keys.
            Element customScript = new Element(CUSTOM_SCRIPT);
            unixScript.writeContent(customScript);
            parentElement.addContent(customScript);
        }
    }

    /**
     * The external flag has to be read before the branch, because its stored value, not the
     * current field, decides which group of entries is expected. A missing customScript element
     * leaves the current script untouched.
     */
    @Override
    protected void readItemContent(Element parentElement) {
        super.readItemContent(parentElement);
        external = readBoolean(parentElement, EXTERNAL, external);
        excludeFromMenu = readBoolean(parentElement, EXCLUDE_FROM_MENU, excludeFromMenu);
        menuName = readString(parentElement, MENU_NAME, menuName);
        if (external) {
            externalFile = readText(parentElement, EXTERNAL_FILE, externalFile);
        } else {
            settings.readSettings(parentElement);
            pngIcon16File = readString(parentElement, PNG_ICON16_FILE, pngIcon16File);
            pngIcon32File = readString(parentElement, PNG_ICON32_FILE, pngIcon32File);
            icnsFile = readString(parentElement, ICNS_FILE, icnsFile);
            macServiceDependencies = readText(parentElement, MAC_SERVICE_DEPENDENCIES, macServiceDependencies);
            swtApp = readBoolean(parentElement, SWT_APP, swtApp);
            fileset = readText(parentElement, FILESET, fileset);
            Element customScript = parentElement.getChild(CUSTOM_SCRIPT);
            if (customScript != null) {
                unixScript.readContent(customScript);
            }
        }
    }

    /**
     * Clones the project-wide application info and renames only the clone to this launcher's name,
     * so the project's own object is not changed.
     */
    public LauncherOptions cloneOptions() {
        LauncherOptions applicationInfo = (LauncherOptions)getOwnerBean().getApplicationInfo().clone();
        applicationInfo.setName(getName(true));
        return applicationInfo;
    }

    /**
     * This getter and the five below it answer from the project's application info, not from this
     * launcher's settings, so every launcher of a project returns the same values.
     */
    public String getWorkDirName(boolean storageForm) {
        return getOwnerBean().getApplicationInfo().getWorkDirName(storageForm);
    }

    public String getExecutableName(boolean storageForm) {
        return getOwnerBean().getApplicationInfo().getExecutableName(storageForm);
    }

    public String getDirectoryName(boolean storageForm) {
        return getOwnerBean().getApplicationInfo().getDirectoryName(storageForm);
    }

    public String getDescriptionText(boolean storageForm) {
        return getOwnerBean().getApplicationInfo().getDescriptionText(storageForm);
    }

    public StartupType getStartupType() {
        return getOwnerBean().getApplicationInfo().getStartupType();
    }

    public boolean isSingleInstance() {
        return getOwnerBean().getApplicationInfo().isSingleInstance();
    }

    /**
     * Fixed at false for every launcher of this class.
     */
    public boolean isMultiLaunch() {
        return false;
    }

    /**
     * Clones the item and then rebuilds settings and script so the copy owns separate objects.
     * Settings are copied with copyFrom into a LauncherSettings bound to the copy. The script is
     * written to a scratch element and read back into a new LauncherScript, which creates fresh
     * ScriptLine objects.
     */
    public Launcher copyLauncher(boolean newId) {
        Launcher launcher = (Launcher)super.cloneWithNewId();
        launcher.settings = new LauncherSettings(launcher, launcher, ((Project)getContext()).getVariableResolver());
        launcher.settings.copyFrom(settings);
        launcher.unixScript = new LauncherScript(getContext());
        Element scriptElement = new Element(CUSTOM_SCRIPT);
        unixScript.writeContent(scriptElement);
        launcher.unixScript.readContent(scriptElement);
        // the copy keeps this launcher's id unless a new one is wanted
        if (!newId) {
            launcher.setId(getId());
        }
        return launcher;
    }

    /**
     * External launchers return the prefix plus externalFile. Generated ones add the configured
     * directory only when it is not blank or ".". For example, directory "bin" and executable
     * "app" give prefix + "bin/app", while directory " . " gives prefix + "app".
     */
    public String getExecutablePath(boolean storageForm, MediaFileBuilder mediaFileBuilder) {
        if (external) {
            return CustomCodeUtils.externalPrefix(this, mediaFileBuilder) + externalFile;
        } else {
            ExecutableSettings settings = this.settings.getExecutableSettings();
            String directory = settings.getDirectory(storageForm).trim();
            if (directory.equals("") || directory.equals(".")) {
                return CustomCodeUtils.externalPrefix(this, mediaFileBuilder) + settings.getExecutableName(storageForm);
            } else {
                return CustomCodeUtils.externalPrefix(this, mediaFileBuilder) + settings.getDirectory(storageForm) + "/" + settings.getExecutableName(storageForm);
            }
        }

    }

    /**
     * Rewrites each stored path with Project.resolvePath from sourcePath to destPath:
     * externalFile, both PNG icons, the launcher's ICNS file, the splash image, the executable
     * settings' ICNS file and the script file. The launcher's own fields are assigned directly, so
     * no update call is made for them; menu name, file set and Mac dependencies are left as they
     * are.
     */
    public void relocateFiles(File sourcePath, File destPath) {
        externalFile = Project.resolvePath(externalFile, sourcePath, destPath);

        pngIcon16File = Project.resolvePath(pngIcon16File, sourcePath, destPath);
        pngIcon32File = Project.resolvePath(pngIcon32File, sourcePath, destPath);
        icnsFile = Project.resolvePath(icnsFile, sourcePath, destPath);

        SplashSettings splashSettings = settings.getSplashSettings();
        splashSettings.setImageFile(Project.resolvePath(splashSettings.getImageFile(false), sourcePath, destPath));

        ExecutableSettings executableSettings = settings.getExecutableSettings();
        executableSettings.setIcnsFile(Project.resolvePath(executableSettings.getIcnsFile(false), sourcePath, destPath));

        unixScript.setFile(Project.resolvePath(unixScript.getFile(false), sourcePath, destPath));
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Writes one ordered list whose contents depend on the external flag; both branches open and
     * close their own <ol>.
     */
    public void writeDescription(PrintWriter writer) {
        if (external)
            writeExternalDescription(writer);
        else
            writeGeneratedDescription(writer);
    }

    private void writeExternalDescription(PrintWriter writer) {
        writer.print("<ol>\n");

        writer.print(HtmlReportExporter.listItem("Launcher type:"));
        writer.print("<b>external launcher</b>");
        writer.print("</li>");

        writer.print(HtmlReportExporter.listItem("Executable:"));
        writer.print(HtmlEscaper.escape(externalFile));
        writer.print("</li>");

        writer.print(HtmlReportExporter.listItem("Menu integration:"));
        writer.print(getMenuIntegrationText());
        writer.print("</li>");

        writer.print("</ol>\n");
    }
    /**
     * Starts with the yes/no for "menu integration on" and adds the detail. For example,
     * excludeFromMenu false with menuName "Tools" gives yes/no(true) + " integrate with name
     * '<b>Tools</b>'". A name of only spaces counts as empty and gives " integrate with default
     * name".
     */
    private String getMenuIntegrationText() {
        String text = HtmlReportExporter.yesNo(excludeFromMenu == false);
        if (excludeFromMenu) {
            text += " no menu integration";
        } else {
            if (menuName.trim().length() > 0) {
                text += " integrate with name '<b>" + HtmlEscaper.escape(menuName) + "</b>'";
            } else {
                text += " integrate with default name";
            }
        }
        return text;
    }

    /**
     * Each helper opens its own list item with listItem and closes it with "</li>", so the four
     * sections appear in this order as siblings inside the <ol>.
     */
    private void writeGeneratedDescription(PrintWriter writer) {
        writer.print("<ol>\n");

        writer.print(HtmlReportExporter.listItem("Launcher type:"));
        writer.print("<b>generated launcher</b>");
        writer.print("</li>");

        writeExecutableInfo(writer);

        writeIconInfo(writer);

        writeJavaInfo(writer);

        writeSplashInfo(writer);

        writer.print("</ol>\n");
    }

    /**
     * Emits one list item: a key/value table of the main executable options, then a nested <ul>
     * with redirection, optional service options, version info, execution level, Unix script and
     * menu integration. The nested list is closed before the outer item.
     */
    private void writeExecutableInfo(PrintWriter writer) {
        writer.print(HtmlReportExporter.listItem("Executable info:"));
        ExecutableSettings executableSettings = settings.getExecutableSettings();
        ExecutableType type = executableSettings.getExecutableType();

        String exeType = type.toString();
        // Only a GUI executable reports the SWT flag; for every other type the row reads "n/a".
        String swtApp = type == ExecutableType.GUI ? HtmlReportExporter.yesNo(this.swtApp) : "n/a";
        // When the working directory is not changed, the row shows a plain "no" from yesNo(false)
        // instead of a path.
        String changeWorkingDirectory = executableSettings.isChangeWorkingDirectory() ?
                HtmlEscaper.escape(executableSettings.getWorkingDirectory(false)) : HtmlReportExporter.yesNo(false);
        FileSet fileSet = getOwnerBean().getResourceList().findFileSet(fileset);
        String fileSetName;
        if (fileSet == null) {
            fileSetName = "Default file set";
        } else {
            fileSetName = fileSet.getName(false);
        }
        String[][] keyValues = new String[][] {
                {"Executable type", exeType},
                {"Uses SWT", swtApp},
                {"Executable name", HtmlEscaper.escape(executableSettings.getExecutableName(false))},
                {"File set", HtmlEscaper.escape(fileSetName)},
                {"Directory", HtmlEscaper.escape(executableSettings.getDirectory(false))},
                {"Allow single instance only", HtmlReportExporter.yesNo(executableSettings.isSingleInstance())},
                {"Fail on exception in main thread", HtmlReportExporter.yesNo(executableSettings.isFailOnException())},
                {"Change working directory to", changeWorkingDirectory},
        };
        HtmlReportExporter.writeKeyValueArray(writer, keyValues);
        writer.print("<br />");
        writer.print("<ul>\n");

        writer.print(HtmlReportExporter.listItem("<b>Redirection:</b>"));
        java.util.List<String[]> kvList = new ArrayList<String[]>();
        kvList.add(new String[] {"Redirect stderr", HtmlReportExporter.yesNo(executableSettings.isRedirectStderr())});
        // The file row follows its redirect row only when that redirect is on; stdout below works
        // the same way.
        if (executableSettings.isRedirectStderr()) {
            kvList.add(new String[] {"File for stderr", HtmlEscaper.escape(executableSettings.getStderrFile(false))});
        }
        kvList.add(new String[] {"Redirect stdout", HtmlReportExporter.yesNo(executableSettings.isRedirectStdout())});
        if (executableSettings.isRedirectStdout()) {
            kvList.add(new String[] {"File for stdout", HtmlEscaper.escape(executableSettings.getStdoutFile(false))});
        }
        HtmlReportExporter.writeKeyValues(writer, kvList);
        writer.print("</li>");

        // The service section appears only for SERVICE executables, and it also shows the
        // launcher's own Mac dependency text next to the Windows dependencies from the executable
        // settings.
        if (type == ExecutableType.SERVICE) {
            writer.print(HtmlReportExporter.listItem("<b>Service options:</b>"));
            int serviceStartType = executableSettings.getServiceStartType();
            String startupType;
            // 2 starts the service automatically, 1 on demand
            if (serviceStartType == 2) {
                startupType = "auto start";
            } else if (serviceStartType == 1) {
                startupType = "start on demand";
            } else {
                // Any start type other than 2 or 1 throws here, so the rest of the description is
                // not written.
                throw new RuntimeException();
            }
            String[][] serviceValues = new String[][] {
                    {"Description", HtmlEscaper.escape(executableSettings.getServiceDescription(false))},
                    {"Startup type", startupType},
                    {"Windows dependencies", HtmlEscaper.escape(executableSettings.getWindowsDependencies(false))},
                    {"Mac OS X dependencies", HtmlEscaper.escape(macServiceDependencies)},
            };
            HtmlReportExporter.writeKeyValueArray(writer, serviceValues);
            writer.print("</li>");
        }

        writer.print(HtmlReportExporter.listItem("<b>Windows version info:</b>"));
        java.util.List<String[]> versionList = new ArrayList<String[]>();
        VersionInfo versionInfo = executableSettings.getVersionInfo();
        versionList.add(new String[] {"Generate version info resource", HtmlReportExporter.yesNo(versionInfo.isGenerateVersionInfo())});
        // With version info off only the yes/no row is shown; with it on, a blank file version is
        // left out while the other three rows are always added.
        if (versionInfo.isGenerateVersionInfo()) {
            if (versionInfo.getFileVersion(false).trim().length() > 0)
                versionList.add(new String[] {"File version", versionInfo.getFileVersion(false)});
            versionList.add(new String[] {"Internal name", versionInfo.getInternalName(false)});
            versionList.add(new String[] {"File description", versionInfo.getFileDescription(false)});
            versionList.add(new String[] {"Legal copyright", versionInfo.getLegalCopyright(false)});
        }
        HtmlReportExporter.writeKeyValues(writer, versionList);
        writer.print("</li>");

        writer.print(HtmlReportExporter.listItem("<b>Vista execution level:</b>"));
        String[][] vistaValues = new String[][] {
                {"Execution level", executableSettings.getExecutionLevel().toString()}
        };
        HtmlReportExporter.writeKeyValueArray(writer, vistaValues);
        writer.print("</li>");

        writer.print(HtmlReportExporter.listItem("<b>Unix launcher script:</b>"));
        String scriptText = unixScript.getScriptText();
        // For MODE_NONE getScriptText returns a plain "no", so this appends the explanation after
        // it.
        if (unixScript.getMode() == LauncherScript.MODE_NONE) {
            scriptText += " no additional script";
        }
        writer.print(scriptText);
        writer.print("</li>");

        writer.print(HtmlReportExporter.listItem("<b>Menu integration:</b>"));
        writer.print(getMenuIntegrationText());
        writer.print("</li>");

        writer.print("</ul>\n");
        writer.print("</li>");
    }

    /**
     * Hands both ICNS paths, the executable settings' one and the launcher's own, to IconEditor
     * together with the two PNG paths, and lets it fill the key/value rows.
     */
    private void writeIconInfo(PrintWriter writer) {
        writer.print(HtmlReportExporter.listItem("Icon:"));
        ExecutableSettings executableSettings = settings.getExecutableSettings();
        java.util.List<String[]> kvList = new ArrayList<String[]>();
        IconEditor.addIconToHTMLOptions(kvList, executableSettings.isIconEnabled(), "Add icon to launcher", pngIcon16File, pngIcon32File, executableSettings.getIcnsFile(false), icnsFile);
        HtmlReportExporter.writeKeyValues(writer, kvList);
        writer.print("</li>");
    }

    /**
     * The class path value is a whole HTML list built by getClassPathText. Native libraries and
     * the preferred VM follow in a nested <ul>, which is closed before the outer item.
     */
    private void writeJavaInfo(PrintWriter writer) {
        writer.print(HtmlReportExporter.listItem("Java invocation:"));
        JavaSettings javaSettings = settings.getJavaSettings();
        String[][] values = new String[][] {
                {"Main class", HtmlEscaper.escape(javaSettings.getMainClass(false))},
                {"VM parameters", HtmlEscaper.escape(javaSettings.getVmParameters(false))},
                {"Arguments", HtmlEscaper.escape(javaSettings.getArguments(false))},
                {"Allow VM passthrough parameters", HtmlReportExporter.yesNo(javaSettings.isVmPassthrough())},
                {"Class path", getClassPathText()},
        };
        HtmlReportExporter.writeKeyValueArray(writer, values);
        writer.print("<ul>\n");
        writer.print(HtmlReportExporter.listItem("<b>Native libraries:</b>"));
        // Calls the superclass first so text and colours are set as usual, then gives every row
        // the same file icon before the renderer is passed to writeListItems.
        DefaultListCellRenderer treeCellRenderer = new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                setIcon(FileNode.FILE_ICON);
                return this;
            }
        };
        HtmlReportExporter.writeListItems(writer, javaSettings.getNativeLibraries().getLibraryPaths(false), treeCellRenderer);
        writer.print("</li>");
        writer.print(HtmlReportExporter.listItem("<b>Preferred VM:</b>"));
        String preferredVm = javaSettings.getPreferredVm();
        // A blank or whitespace-only preferred VM is shown as "(default)".
        if (preferredVm.trim().length() == 0) {
            writer.print("(default)");
        } else {
            writer.print(preferredVm);
        }
        writer.print("</li>");
        writer.print("</ul>\n");
        writer.print("</li>");
    }

    /**
     * Renders the class path entries into a string so the list can serve as a single value in a
     * key/value table; the flush makes sure everything printed has reached the StringWriter before
     * it is read.
     */
    private String getClassPathText() {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        HtmlReportExporter.writeListItems(printWriter, settings.getJavaSettings().getClassPath().getEntries(), new ClassPathRenderers.ClassPathFormatter());
        printWriter.flush();
        return stringWriter.toString();
    }

    /**
     * Image, hide, on-top and the two text rows are added only when the splash is shown; otherwise
     * the section has just the yes/no row.
     */
    private void writeSplashInfo(PrintWriter writer) {
        writer.print(HtmlReportExporter.listItem("Splash screen:"));
        SplashSettings splashSettings = settings.getSplashSettings();
        java.util.List<String[]> kvList = new ArrayList<String[]>();
        kvList.add(new String[] {"Show splash screen", HtmlReportExporter.yesNo(splashSettings.isShowSplash())});
        if (splashSettings.isShowSplash()) {
            kvList.add(new String[] {"Image file", HtmlEscaper.escape(splashSettings.getImageFile(false))});
            kvList.add(new String[] {"Hide when first window is shown", HtmlReportExporter.yesNo(splashSettings.isHideOnFirstWindow())});
            kvList.add(new String[] {"Always on top", HtmlReportExporter.yesNo(splashSettings.isAlwaysOnTop())});
            kvList.add(new String[] {"Status line", formatSplashText(splashSettings.getStatusLine())});
            kvList.add(new String[] {"Version line", formatSplashText(splashSettings.getVersionLine())});
        }
        HtmlReportExporter.writeKeyValues(writer, kvList);
        writer.print("</li>");
    }

    /**
     * Builds one HTML value from a splash text line. For example, text "Loading" at x=20, y=30 in
     * font family "Serif" at 12 points gives "'Loading'<br />at x=20, y=30<br />Serif, " followed
     * by the style name, ", 12 points, color (" and the colour value and ")". Only the text itself
     * is escaped.
     */
    private String formatSplashText(SplashText splashText) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        printWriter.print("'");
        printWriter.print(HtmlEscaper.escape(splashText.getText(false)));
        printWriter.print("'");
        printWriter.print("<br />");
        printWriter.print("at x=");
        printWriter.print(splashText.getX());
        printWriter.print(", y=");
        printWriter.print(splashText.getY());
        printWriter.print("<br />");
        printWriter.print(splashText.getFontFamily());
        printWriter.print(", ");
        printWriter.print(SplashText.styleOf(splashText.getFontStyle()).getName());
        printWriter.print(", ");
        printWriter.print(splashText.getPoints());
        printWriter.print(" points");
        printWriter.print(", ");
        printWriter.print("color (");
        printWriter.print(splashText.getColor());
        printWriter.print(")");
        printWriter.flush();
        return stringWriter.toString();
    }

    /**
     * Same cast as in the constructors; all delegating getters and the file set lookup go through
     * it.
     */
    private Project getOwnerBean() {
        return (Project)getContext();
    }

    /**
     * Lists of launchers, such as the excluded launchers of a media file, show the launcher's name.
     */
    @Override
    public String toString() {
        return getName(false);
    }
}
