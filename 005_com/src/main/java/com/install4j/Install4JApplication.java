/*
 * Runs the builder either as a command-line media compiler or as a desktop GUI by plugging its
 * behaviour into the AbstractApplication lifecycle through overridden hooks. A single static
 * instance is made by createInstance, which registers a SetupContext before construction and then
 * hands the instance to ApplicationLauncher. initialize resolves the JRE, extensions, javadoc and
 * home directories relative to the base directory. parseCommandLine fills the option fields that
 * applyOverrides and buildMedia read. buildMedia narrows the project's media sets, strips system
 * variables from overrides and passes the result to MediaFileBuilder, while the license hooks
 * choose between dialogs and quitting depending on isLicensed.
 */
package com.install4j;

import com.framework.beans.InstallerContext2;
import com.appframework.model.InstallerSettings;
import com.appframework.AbstractApplication;
import com.appframework.ApplicationLauncher;
import com.appframework.CommandLine;
import com.appframework.ResourceLocator;
import com.appframework.SetupContext;
import com.welneria.framework.gui.WindowUtils;
import com.common.util.InstallerException;
import com.commons.base.ContextRegistry;
import com.shared.base.util.Platform;
import com.commons.base.gui.FileChooserProvider;
import com.common.util.html.HtmlEscape;
import com.commons.base.app.InstallerState;
import com.commons.base.app.LicenseDialog;
import com.commons.base.app.ProjectSettings;
import com.install4j.config.ApplicationInfo;
import com.install4j.config.CommonSettings;
import com.install4j.config.LicenseKeyDialog;
import com.install4j.config.Project;
import com.install4j.config.VariableReplacer;
import com.install4j.gui.MacAppMenu;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.installer.script.editor.code.CodeEditorSupport;
import com.install4j.ide.EditionSettings;
import com.install4j.ide.LicensingDialog;
import com.install4j.media.MediaFile;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.project.variable.Variable;
import com.install4j.runtime.installer.frontend.GUIHelper;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

import org.jdom.JDOMException;

/**
 * Serves as the FileChooserProvider by delegating to the main window, and returns null until that
 * window exists.
 */
public class Install4JApplication extends AbstractApplication implements FileChooserProvider {

    public static final String PRODUCT_NAME = "install4j";

    public static final String BUILD_DATE = "2008-10-30";
    public static final String BUILD_NUMBER = "4268";
    public static final String VERSION = "4.1.5";

    public static final URL HOMEPAGE_URL = createUrl("http://www.product.example");
    public static final URL TRIAL_URL = createUrl("http://www.vendor.example/redir.php?product=install4j&target=trial");
    public static final URL TUTORIALS_URL = createUrl("http://www.vendor.example/redir.php?product=install4j&target=tutorials");

    public static final String JRES_DIR_NAME = "jres";
    private static final String APP_NAME_PROPERTY = "melmedor.appname";
    private static final String IMAGES_DIR_NAME = "install4j_images";

    private static final String SAMPLES_DIR_NAME = "samples";
    private static final String EXTENSIONS_DIR_NAME = "extensions";
    private static final String JAVADOC_DIR_NAME = "javadoc";

    /**
     * The one application object, assigned only in createInstance, which throws if it is already
     * set.
     */
    private static Install4JApplication instance;

    static {
        // Runs when the class loads, so the property is set before main, ensureInstance or any
        // framework code creates an instance.
        System.setProperty(APP_NAME_PROPERTY, PRODUCT_NAME);
    }

    private File jreDir = null;
    private File jresDir = null;
    private File extensionsDir;
    private File javadocDir;
    private File homeDir;
    private boolean verbose = false;
    private boolean checkCompression = false;
    /**
     * Media directory from the command line, or null if none was given; in this class it is only
     * logged by applyOverrides.
     */
    private String mediaDirOverride = null;
    /**
     * Ids to keep when building; null means no filtering, and a match is an exact, case-sensitive
     * string comparison.
     */
    private String[] mediaSetFilter = null;
    /**
     * Explicit media set ids to build; ignored when allMediaSets is true.
     */
    private String[] mediaSetIds = null;
    private boolean allMediaSets = false;
    /**
     * Outer key is a media set id, and a null key passes the unknown-id check; the inner map goes
     * from variable name to Variable.
     */
    private Map<String, Map<String, Variable>> variableOverrides = null;

    private MainWindow mainWindow;

    /**
     * Rejects runtimes whose version string starts with 1.1, 1.2 or 1.3, for example "1.3.1" exits
     * with status 1 while "1.4.2" passes, then runs a headless instance.
     */
    public static void main(String[] args) {
        String javaVersion = System.getProperty("java.version");
        if (javaVersion.startsWith("1.3") || javaVersion.startsWith("1.2") || javaVersion.startsWith("1.1")) {
            System.err.println("Incompatible JDK. Please use a 1.4 JDK or higher.");
            System.exit(1);
        }

        createInstance(false);

        instance.runWithArgs(args);
        // Ends the JVM with status 0 once runWithArgs returns, even if other threads are still
        // alive.
        System.exit(0);
    }

    /**
     * Creates a GUI-enabled instance on demand and calls initialize directly, because this path
     * does not go through runWithArgs.
     */
    public static void ensureInstance() {
        if (instance == null) {
            createInstance(true);
            instance.initialize();
        }
    }

    public static Install4JApplication getInstance() {
        return instance;
    }

    /**
     * Boolean.getBoolean is true only when the system property equals "true", ignoring case; an
     * absent property gives false.
     */
    public static boolean isViewlet() {
        return Boolean.getBoolean("install4j.viewlet");
    }

    /**
     * The SetupContext is registered before the constructor runs and before the launcher is
     * initialized; a second call throws a RuntimeException.
     */
    static void createInstance(boolean showGUI) {
        if (instance != null) {
            throw new RuntimeException("Application has already been created");
        }
        ContextRegistry.register(new SetupContext());
        instance = new Install4JApplication(showGUI);
        ApplicationLauncher.init(showGUI, instance);
    }

    public Install4JApplication(boolean showGUI) {
        super(showGUI);
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isCheckCompression() {
        return checkCompression;
    }

    public String getImagesDirName() {
        return IMAGES_DIR_NAME;
    }

    /**
     * Looks in the GUI image lookup first and falls back to ResourceLocator; the result is null if
     * neither finds the name.
     */
    public URL findResource(String name) {
        URL url = Install4jGui.getImageUrl(name);
        if (url == null) {
            url = ResourceLocator.findResource(name);
        }
        return url;
    }

    public File getJreDir() {
        return jreDir;
    }

    public File getJresDir() {
        return jresDir;
    }

    public File getExtensionsDir() {
        return extensionsDir;
    }

    public File getJavadocDir() {
        return javadocDir;
    }

    public File getHomeDir() {
        return homeDir;
    }

    /**
     * Builds the path under the lib directory without checking that the file exists.
     */
    public File getRuntimeJar() {
        return new File(getLibDirectory(), "i4jruntime.jar");
    }


    public String getMediaDirOverride() {
        return mediaDirOverride;
    }

    /**
     * Sends a form body to the "sales" endpoint with the product and a description URL-encoded as
     * ISO-8859-1. For example, an invalid license numbered 123 gives "…license #123 (Windows
     * Edition)", with spaces encoded as '+'. If the encoding is unsupported, the trace is printed
     * and nothing is posted.
     */
    public void requestNewEvaluationKey() {
        EditionSettings editionSettings = (EditionSettings) CommonSettings.getInstance().getEditionSettings();
        String additionalInfo;
        try {
            String licensee = editionSettings.getLicenseNumber();
            String edition;
            if (editionSettings.isValid()) {
                edition = "Multi-Platform Edition";
            } else {
                edition = "Windows Edition";
            }
            additionalInfo = "Request for new evaluation key regarding license #" + licensee + " (" + edition + ")";
            String postData = "product=" + PRODUCT_NAME + "&description=" + URLEncoder.encode(additionalInfo, "ISO-8859-1");
            postToLicenseServer("sales", postData);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * When licensed, brings the active window forward and asks whether to retry. Choice 0 saves
     * and retries, and any other answer saves and quits. When unlicensed, it only logs and quits
     * without saving.
     */
    public void handleLostLicenseServer() {
        if (isLicensed()) {
            Window back = WindowUtils.getActiveWindow();
            if (back != null) {
                back.toFront();
            }
            if (Install4jGui.showOptionDialog(back, "Contact with the license server has been lost.\n\nWould you like to try to connect again?",
                                              new String[]{"Yes", "No"}, 3) == 0) {
                // Yes
                mainWindow.saveProject(true);
                Install4JApplication.getInstance().retryLicenseServer();
            } else {
                // No
                Install4jGui.showMessageDialog(mainWindow, "Contact with the license server has been lost." + '\n' + "install4j will now save your project and quit.", 0);
                mainWindow.saveProject(true);
                quit();
            }
        } else {
            getInstance().logMessage("License server is offline.", false);
            quit();
        }
    }

    public MainWindow getMainWindow() {
        return mainWindow;
    }

    @Override
    public JFileChooser getFileChooser(boolean open, String title) {
        // Null during command-line builds or before openMainWindow has run, so callers must handle
        // a missing chooser.
        if (mainWindow == null) {
            return null;
        }
        return mainWindow.getFileChooser(open, title);
    }

    @Override
    protected String getSamplesDirName() {
        return SAMPLES_DIR_NAME;
    }

    /**
     * The cast relies on appState being an Install4jCommandLine, the type that createCommandLine
     * returns.
     */
    public Install4jCommandLine getAppState() {
        return (Install4jCommandLine) appState;
    }

    /**
     * Settings are saved and the editor support is shut down before System.exit, because nothing
     * after exit runs.
     */
    public void quit() {
        InstallerState.clear();
        saveSettings();
        CodeEditorSupport.shutdown();
        System.exit(0);
    }

    @Override
    protected ProjectSettings getProjectSettings() {
        return CommonSettings.getInstance().getEditionSettings();
    }

    @Override
    protected String resolveProjectFile(String projectFile) {
        CommonSettings settings = CommonSettings.getInstance();

        // Without an explicit file, a licensed user with the open-last option and a non-empty
        // recent list gets the first recent entry.
        if (projectFile == null && isLicensed() && settings.isOpenLastProjectOnStartup() && settings.getRecentProjects().size() > 0) {
            projectFile = (String) settings.getRecentProjects().get(0);
        }
        return projectFile;
    }

    @Override
    protected void initialize() {
        // Base initialization runs first, and each directory below is then derived from
        // getBaseDirectory.
        super.initialize();

        File baseDir = getBaseDirectory();
        // Canonicalizing collapses the "..", so a base of /opt/app/bin becomes /opt/app/jres; an
        // IOException aborts startup as a RuntimeException.
        jreDir = new File(baseDir, "../" + JRES_DIR_NAME);
        try {
            jreDir = jreDir.getCanonicalFile();
        } catch (IOException e) {
            throw new RuntimeException("Cannot find jre directory " + jreDir.toString());
        }

        // Unlike the others, this path is based on the settings' install directory and is not
        // canonicalized.
        jresDir = new File(CommonSettings.getInstance().getInstallDir(), "jres");

        extensionsDir = new File(baseDir, "../" + EXTENSIONS_DIR_NAME);
        try {
            extensionsDir = extensionsDir.getCanonicalFile();
        } catch (IOException e) {
            throw new RuntimeException("Cannot find resource directory " + extensionsDir.toString());
        }

        // In the development layout javadoc is a sibling of the base directory. Otherwise it lies
        // three levels up, so /a/b/c/d/bin resolves to /a/b/javadoc/install4j/standalone.
        if (isDevelopmentLayout()) {
            javadocDir = new File(baseDir, "../" + JAVADOC_DIR_NAME);
        } else {
            javadocDir = new File(baseDir, "../../../javadoc/install4j/standalone");
        }
        try {
            javadocDir = javadocDir.getCanonicalFile();
        } catch (IOException e) {
            throw new RuntimeException("Cannot find javadoc directory " + javadocDir.toString());
        }

        // The home directory is the canonical parent of the base directory.
        homeDir = new File(baseDir, "..");
        try {
            homeDir = homeDir.getCanonicalFile();
        } catch (IOException e) {
            throw new RuntimeException("Cannot find home directory " + homeDir.toString());
        }
    }

    @Override
    protected void applyOverrides(InstallerContext2 ctx) {
        // The version override is written into the loaded project's ApplicationInfo, so it takes
        // effect in the build that follows.
        if (versionOverride != null) {
            ((Project) ctx).getApplicationInfo().setVersion(versionOverride);
            logMessage("Overriding application version with " + versionOverride, true);
        }

        if (mediaDirOverride != null) {
            logMessage("Overriding media directory with " + mediaDirOverride, true);
        }
    }

    /**
     * Selection precedence is all selected sets first, then explicit ids, then the filter alone.
     * If none applies, mediaFiles stays null and is passed to MediaFileBuilder unchanged.
     */
    @Override
    protected void buildMedia(InstallerContext2 ctx) {
        Project project = (Project) ctx;

        List<MediaFile> mediaFiles = null;
        if (allMediaSets) {
            mediaFiles = project.getMiscSettings().getMediaSetsForBuild();
        } else if (mediaSetIds != null) {
            mediaFiles = new ArrayList<MediaFile>();
            // Unknown ids are warned about and skipped; a repeated id is added once per
            // occurrence.
            for (String id : mediaSetIds) {
                MediaFile mediaFile = project.getMediaSetList().findMediaSetById(id);
                if (mediaFile == null) {
                    logMessage("[WARNING] Could not find media set with id " + id, false);
                } else {
                    mediaFiles.add(mediaFile);
                }
            }
        } else if (mediaSetFilter != null) {
            // Copies the project's list, so the removals made by the filter do not touch the
            // project's own collection.
            mediaFiles = new ArrayList<MediaFile>(project.getMediaSetList().getAllMediaSets());
        }

        if (mediaFiles != null) {
            // The filter narrows every selection, so ids [a, b] with filter [b] build only b.
            filterMediaSets(mediaFiles);
        }

        if (variableOverrides != null) {
            for (String id : variableOverrides.keySet()) {
                // Unknown ids only produce a warning; their variables are still kept and passed
                // on.
                if (id != null && project.getMediaSetList().findMediaSetById(id) == null) {
                    logMessage("[WARNING] Variables were specified for unknown media set id " + id, false);
                }
                // Removes entries in place, so the maps handed to the variable replacer below no
                // longer contain overridden system variables.
                removeSystemVariables(variableOverrides.get(id));
            }
            project.getVariableReplacer().setVariableSets(variableOverrides);
        }

        // Set from the isFaster option; it only logs warnings and does not change the build.
        if (checkCompression) {
            ApplicationInfo appInfo = project.getApplicationInfo();
            if (appInfo.isLzmaDisabled()) {
                logMessage("[WARNING] LZMA compression has been disabled", false);
            }
            if (appInfo.isPack200Disabled()) {
                logMessage("[WARNING] Pack200 compression has been disabled", false);
            }
        }

        MediaFileBuilder compiler = new MediaFileBuilder(project, this, mediaFiles);

        // Build failures are reported through appState.error instead of propagating, and the stack
        // trace is printed only in debug mode.
        try {
            compiler.build();
        } catch (InstallerException e) {
            if (isDebug()) {
                e.printStackTrace(System.err);
            }
            appState.error("compilation failed. Reason: " + e.getMessage());
        } catch (InterruptedException e) {
            appState.error("compilation was interrupted.");
        }
    }

    /**
     * Does nothing when no filter is set. Removal goes through the iterator, which avoids a
     * ConcurrentModificationException during the loop.
     */
    private void filterMediaSets(List<MediaFile> mediaFiles) {
        if (mediaSetFilter != null) {
            Iterator<MediaFile> iterator = mediaFiles.iterator();
            while (iterator.hasNext()) {
                MediaFile mediaFile = iterator.next();
                if (!isInMediaSetFilter(mediaFile.getId())) {
                    iterator.remove();
                }
            }
        }
    }

    private boolean isInMediaSetFilter(String id) {
        for (String filterId : mediaSetFilter) {
            if (id.equals(filterId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A name is dropped when it is a system variable but not in the language id list, so a name in
     * both lists is kept.
     */
    private void removeSystemVariables(Map<String, Variable> variableSet) {
        Iterator<String> keyIterator = variableSet.keySet().iterator();
        while (keyIterator.hasNext()) {
            String variableName = keyIterator.next();
            if (VariableReplacer.SYSTEM_VARIABLE_NAMES.contains(variableName) && !VariableReplacer.LANGUAGE_ID_LIST.contains(variableName)) {
                // don't remove language id variables
                logMessage("[WARNING] The variable '" + variableName + "' is a system variable that cannot be overridden.", false);
                keyIterator.remove();
            }
        }
    }

    @Override
    protected String getStartupMessage() {
        return "Opening main window ...";
    }

    /**
     * The macOS application menu is installed before the shared GUI is initialized.
     */
    @Override
    protected void setUpGui() {
        if (Platform.isMacOS()) {
            MacAppMenu.install();
        }
        Install4jGui.initialize();
        HtmlEscape.register(this);
    }

    @Override
    protected void openMainWindow(InstallerContext2 ctx) {
        final CommonSettings commonSettings = CommonSettings.getInstance();

        GUIHelper.setBrowserExecutable(commonSettings.getBrowserCommand());

        // With an empty stored key, this thread waits on the dialog's monitor until it is
        // notified. An interrupt is ignored and falls through to the cancelled check, and a cancel
        // quits before any main window is built.
        if (commonSettings.getEditionSettings().getLicenseKey().equals("")) {
            LicenseKeyDialog licenseKeyDialog = new LicenseKeyDialog();
            licenseKeyDialog.setVisible(true);
            synchronized (licenseKeyDialog) {
                try {
                    licenseKeyDialog.wait();
                } catch (InterruptedException e) {
                    // ignore
                }
            }
            if (licenseKeyDialog.wasCancelled()) {
                quit();
            }
        }

        // The cast assumes the context came from loadProjectFile, which returns a Project.
        mainWindow = new MainWindow((Project) ctx);
        mainWindow.setVisible(true);
    }

    @Override
    protected void onMissingLicense() {
        // When the product is licensed nothing is reported here.
        if (!isLicensed()) {
            showLicenseError("Please run the install4j GUI first to enter a license key.", false);
        }
    }

    @Override
    protected void onInvalidLicense() {
        // The message depends on isLicensed, and the second argument is true in both cases.
        showLicenseError(isLicensed() ? "Your license key is invalid. Please check your key." : "The license key is invalid. Please run the install4j GUI to enter a valid license key.", true);
    }

    @Override
    protected void onExpiredLicense() {
        if (isLicensed()) {
            // Choice 1, "Send mail", posts a key request and quits; any other answer falls through
            // to showLicenseError with no message.
            if (Install4jGui.showOptionDialog(mainWindow, "Your license key has expired.\nIf you were not able to evaluate install4j, please\nrequest a new key at sales@vendor.example", new String[]{"Enter new key", "Send mail"}, 0) == 1) {
                requestNewEvaluationKey();
                quit();
            } else {
                showLicenseError(null, true);
            }
        } else {
            showLicenseError("The license key has expired. Please run the install4j GUI to enter a new license key.", false);
        }
    }

    @Override
    protected void onBuildCompleted(String time, InstallerContext2 ctx) {
        logMessage("Build completed in " + time + " seconds.", false);
    }

    @Override
    public void saveSettings() {
        // Failures are printed rather than thrown, so quit still reaches System.exit when saving
        // fails.
        try {
            CommonSettings settings = CommonSettings.getInstance();
            settings.setBrowserCommand(GUIHelper.getBrowserExecutable());
            settings.save();
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }

    @Override
    protected InstallerSettings getSettings() {
        return CommonSettings.getInstance();
    }

    @Override
    protected String getTestConfigPath() {
        return "test/install4j/config";
    }

    @Override
    protected ImageIcon getAppIcon() {
        return Install4jGui.appIcon;
    }

    @Override
    protected LicenseDialog createLicenseDialog() {
        return new LicensingDialog();
    }

    @Override
    protected String getProductName() {
        return PRODUCT_NAME;
    }


    @Override
    protected boolean isGuiSupported() {
        return true;
    }

    @Override
    protected InstallerContext2 loadProjectFile(String projectFileName) throws IOException, JDOMException {
        return Project.loadProject(projectFileName);
    }

    @Override
    protected CommandLine createCommandLine() {
        return new Install4jCommandLine();
    }

    @Override
    protected void parseCommandLine(CommandLine.Options options) {
        mediaDirOverride = options.getMediaDirectory();

        Install4jCommandLine.Options install4jOptions = (Install4jCommandLine.Options) options;

        // Listing media types prints them and exits before any other option field is set.
        if (install4jOptions.isListMediaTypes()) {
            Install4jCommandLine.printMediaTypes();
            System.exit(0);
        }

        // verbose comes from the debug flag, and checkCompression from the faster flag.
        verbose = install4jOptions.isDebug();
        checkCompression = install4jOptions.isFaster();
        mediaSetFilter = install4jOptions.getMediaSetFilter();

        mediaSetIds = install4jOptions.getBuildIds();
        allMediaSets = install4jOptions.isBuildSelected();

        variableOverrides = install4jOptions.getVariables();
    }
}
