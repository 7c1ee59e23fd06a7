/*
 * Runs the installer builder either as a command-line compiler or as a Swing GUI by filling in the
 * hooks that BaseApplication calls back into. createApplication makes the single static instance,
 * and start in the base class then drives the run. applyOptions copies the parsed command-line
 * choices into fields. compile later reads those fields to pick media sets and variable overrides
 * before it hands the project to MediaBuilder. License state, recent projects and the settings
 * directory come from the shared GlobalSettings singleton, which cleanup saves on the way out.
 */
package com.install4j;

import com.framework.config.ConfigContext;
import com.app.model.LicenseManager;
import com.welrovan.errors.InstallException;
import com.app.BaseApplication;
import com.app.Bootstrap;
import com.app.Environment;
import com.app.OptionsBase;
import com.app.ResourceLocator;
import com.app.WindowHelper;
import com.toolkit.common.lang.OperatingSystem;
import com.util.common.ComponentRegistry;
import com.util.common.gui.ApplicationCallbacks;
import com.toolkit.base.html.HtmlEscaper;
import com.util.common.app.LicenseBase;
import com.util.common.app.ProcessHandler;
import com.util.common.app.Shutdown;
import com.install4j.beans.VariableItem;
import com.install4j.beans.VariableStore;
import com.install4j.config.GlobalSettings;
import com.install4j.config.LicenseKeyDialog;
import com.install4j.config.Project;
import com.install4j.config.VariableReplacer;
import com.install4j.config.support.DefaultProcessHandler;
import com.install4j.config.support.LicenseInfo;
import com.install4j.gui.MacAppMenuHandler;
import com.install4j.gui.MainFrame;
import com.install4j.media.MediaBuilder;
import com.install4j.mediatype.Media;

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

public class Install4JApplication extends BaseApplication implements ApplicationCallbacks {
    public static final URL WEBSITE_URL = createUrl("http://www.product-site.example");
    public static final URL TRIAL_URL = createUrl("http://www.vendor.example/redir.php?product=install4j&target=trial");
    public static final URL TUTORIALS_URL = createUrl("http://www.vendor.example/redir.php?product=install4j&target=tutorials");
    public static final String VERSION = "4.0.8";
    public static final String BUILD_DATE = "2007-11-23";
    public static final String BUILD_NUMBER = "4139";
    public static final String JRE_DIR_NAME = "jres";
    public static final String PRODUCT_NAME = "install4j";
    private static final String APP_NAME_PROPERTY = "melmedor.appname";
    private static final String IMAGES_DIR_NAME = "install4j_images";
    private static final String SAMPLES_DIR_NAME = "samples";
    private static final String EXTENSIONS_DIR_NAME = "extensions";
    /**
     * The only instance. createApplication sets it once and throws on a second call, and
     * getInstance reads it.
     */
    private static Install4JApplication instance;

    static {
        // This runs when the class is loaded, so the property is already set before
        // createApplication builds anything.
        System.setProperty(APP_NAME_PROPERTY, PRODUCT_NAME);
    }

    /**
     * Set from the parsed options in applyOptions, or from outside through setLicensed.
     */
    private boolean licensed;
    /**
     * Both JRE directories stay null until init resolves them.
     */
    private File jreDir = null;
    private File userJreDir = null;
    private File extensionsDir;
    /**
     * Taken from the options in applyOptions. Here it is only reported, and other code reads it
     * through getMediaDirOverride.
     */
    private String mediaDirOverride = null;

    /**
     * Selects media sets in compile. allMediaSets wins, then mediaSetIds, then mediaSetNames, and
     * the names then also filter whichever list was chosen.
     */
    private String[] mediaSetNames = null;
    private String[] mediaSetIds = null;
    private boolean allMediaSets = false;

    /**
     * Keyed by media set id. Each value maps variable names to their override items.
     */
    private Map<String, Map<String, VariableItem>> variableOverrides = null;

    private MainFrame mainWindow;

    public static void main(String[] argv) {
        String jdkVersion = System.getProperty("java.version");
        // This is a prefix test on the version string, so any runtime reporting 1.1, 1.2 or 1.3
        // stops with exit status 1 before anything is created.
        if (jdkVersion.startsWith("1.3") || jdkVersion.startsWith("1.2") || jdkVersion.startsWith("1.1")) {
            System.err.println("Incompatible JDK. Please use a 1.4 JDK or higher.");
            System.exit(1);
        }

        // Command-line mode. System.exit(0) after start ends the JVM even if other threads are
        // still running.
        createApplication(false);

        instance.start(argv);

        System.exit(0);
    }

    /**
     * Unlike main, this calls init directly instead of start, so no command-line options are
     * parsed. The instance is created in GUI mode.
     */
    public static void ensureInstance() {
        if (instance == null) {
            createApplication(true);
            instance.init();
        }
    }

    public static Install4JApplication getInstance() {
        return instance;
    }

    public static boolean isViewletMode() {
        return Boolean.getBoolean("install4j.viewlet");
    }

    /**
     * Environment is registered before the constructor runs, and Bootstrap is called only after
     * instance is assigned, so Bootstrap sees the new object.
     */
    static void createApplication(boolean gui) {
        if (instance != null) {
            throw new RuntimeException("Application has already been created");
        }
        ComponentRegistry.register(new Environment());
        instance = new Install4JApplication(gui);
        Bootstrap.initialize(gui, instance);
    }

    public Install4JApplication(boolean gui) {
        super(gui);
    }

    public boolean isLicensed() {
        return licensed;
    }

    public void setLicensed(boolean licensed) {
        this.licensed = licensed;
    }

    public String getImagesDirName() {
        return IMAGES_DIR_NAME;
    }

    /**
     * Looks in Dialogs first and falls back to ResourceLocator. The result is null when neither
     * finds the path.
     */
    public URL findResourceUrl(String path) {
        URL result = Dialogs.findResource(path);
        if (result == null) {
            result = ResourceLocator.findResource(path);
        }
        return result;
    }

    public File getJreDir() {
        return jreDir;
    }

    public File getUserJreDir() {
        return userJreDir;
    }

    public File getExtensionsDir() {
        return extensionsDir;
    }

    public File getRuntimeJar() {
        // The jar sits in the base class's lib directory.
        return new File(getLibDir(), "i4jruntime.jar");
    }

    public String getMediaDirOverride() {
        return mediaDirOverride;
    }

    public void requestNewKey() {
        // The cast assumes the stored license is a LicenseInfo.
        LicenseInfo ext = (LicenseInfo)GlobalSettings.getInstance().getLicense();
        try {
            String licenseNumber = ext.getLicenseNumber();
            String edition = ext.isMultiPlatform() ? "Multi-Platform Edition" : "Windows Edition";
            // The description is form-encoded as ISO-8859-1. The exception can only come from an
            // unsupported charset, and it is printed, not rethrown.
            sendMail("sales", "product=install4j&" + "description=" + URLEncoder.encode("Request for new evaluation key regarding license #" + licenseNumber + " (" + edition + ")", "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void handleLicenseServerLost() {
        // In both GUI branches the project is saved before reconnecting or quitting. Without a GUI
        // the run only prints a message and quits.
        if (isGuiMode()) {
            Window parent = WindowHelper.getActiveWindow();
            if (parent != null) {
                parent.toFront();
            }
            int result = Dialogs.showOptionDialog(parent, "Contact with the license server has been lost.\n\nWould you like to try to connect again?", new String[]{"Yes", "No" }, 3);
            // Index 0 is the "Yes" button. Any other result, including a closed dialog, takes the
            // quit path.
            if (result == 0) {
                mainWindow.saveProject(true);
                Install4JApplication.getInstance().reconnectLicenseServer();
            } else {
                Dialogs.showMessage(mainWindow, "Contact with the license server has been lost.\n" +
                        PRODUCT_NAME + " will now save your project and quit.", 0);
                mainWindow.saveProject(true);
                quit();
            }
        } else {
            getInstance().printMessage("License server is offline.", false);
            quit();
        }
    }

    public MainFrame getMainWindow() {
        return mainWindow;
    }

    @Override
    public JFileChooser createFileChooser(boolean projectDirectory) {
        // Returns null until showMainWindow has created the main window.
        if (mainWindow == null) return null;
        return mainWindow.getBuildPanel(projectDirectory);
    }

    @Override
    protected boolean isLicenseRequired() {
        return true;
    }

    @Override
    protected String getSamplesDirName() {
        return SAMPLES_DIR_NAME;
    }

    public CommandLineOptions getApplicationConfig() {
        return (CommandLineOptions)options;
    }

    public void quit() {
        Shutdown.perform();
        cleanup();
        System.exit(0);
    }

    @Override
    protected LicenseBase createLicenseInfo() {
        return GlobalSettings.getInstance().getLicense();
    }

    @Override
    protected String resolveProjectFile(String projectFileName) {
        GlobalSettings globalSettings = GlobalSettings.getInstance();
        // A project name is filled in only when none was given, the GUI is running, the
        // open-last-project setting is on and the recent list is not empty. It then uses the
        // list's first entry.
        if (projectFileName == null && isGuiMode() && globalSettings.isOpenLastProject() && globalSettings.getRecentProjects().size() > 0) {
            projectFileName = globalSettings.getRecentProjects().get(0);
        }
        return projectFileName;
    }

    @Override
    protected void init() {
        super.init();
        // The JRE directory is a sibling of the base directory. For example, base /opt/i4j/bin
        // resolves to /opt/i4j/jres once getCanonicalFile removes the "..". An IOException aborts
        // init.
        jreDir = new File(getBaseDir(), ".." + File.separator + JRE_DIR_NAME);
        try {
            jreDir = jreDir.getCanonicalFile();
        } catch (IOException e) {
            throw new RuntimeException("Cannot find jre directory " + jreDir.toString());
        }

        GlobalSettings globalSettings = GlobalSettings.getInstance();
        // Per-user JREs live under the settings directory, and this path is not canonicalized.
        userJreDir = new File(globalSettings.getSettingsDir(), JRE_DIR_NAME);

        // Resolved the same way as jreDir, as a sibling of the base directory.
        extensionsDir = new File(getBaseDir(), ".." + File.separator + EXTENSIONS_DIR_NAME);
        try {
            extensionsDir = extensionsDir.getCanonicalFile();
        } catch (IOException e) {
            throw new RuntimeException("Cannot find resource directory " + extensionsDir.toString());
        }
    }

    @Override
    protected void applyOverrides(ConfigContext config) {
        // versionOverride is a base-class field. The cast assumes the config is a Project.
        if (versionOverride != null) {
            Project project = (Project)config;
            project.getApplicationInfo().setVersion(versionOverride);

            String message = "Overriding application version with " + versionOverride;
            printMessage(message, true);
        }
        if (mediaDirOverride != null) {
            String message = "Overriding media directory with " + mediaDirOverride;
            printMessage(message, true);
        }
    }

    @Override
    protected void compile(ConfigContext config) {
        Project project = (Project)config;

        List<Media> mediaSets = null;

        // Precedence: all sets, then explicit ids, then names alone.
        if (allMediaSets) {
            mediaSets = project.getComponents().getAllMedia();
        } else if (mediaSetIds != null) {
            mediaSets = new ArrayList<Media>();
            for (int i = 0; i < mediaSetIds.length; i++) {
                String id = mediaSetIds[i];
                Media s = project.getMediaSetList().getById(id);
                // An unknown id is only warned about and skipped, so the build goes on with the
                // ids that were found.
                if (s == null) {
                    printMessage("[WARNING] Could not find media set with id " + id, false);
                } else {
                    mediaSets.add(s);
                }
            }
        } else if (mediaSetNames != null) {
            // With only names given, a copy of the full list is made so filterMediaSets can remove
            // entries from it.
            mediaSets = new ArrayList<Media>(project.getMediaSetList().getAll());
        }

        if (mediaSets != null) {
            // Names narrow any chosen list. For example, ids {a, b} with names {X} keep only those
            // of a and b whose name is X.
            filterMediaSets(mediaSets);
        }

        if (variableOverrides != null) {
            for (String id : variableOverrides.keySet()) {
                // A null key skips the id check.
                if (id != null && project.getMediaSetList().getById(id) == null) {
                    printMessage("[WARNING] Variables were specified for unknown media set id " + id, false);
                }
                Map<String, VariableItem> map = variableOverrides.get(id);
                // checkVariables may remove entries from these maps before they reach the project.
                checkVariables(map, project);
            }
            project.getVariables().setVariableOverrides(variableOverrides);
        }

        MediaBuilder builder = new MediaBuilder(project, this, mediaSets);
        try {
            // Build failures go through options.reportError instead of being thrown. The stack
            // trace is printed only in verbose mode.
            builder.execute();
        } catch (InstallException e) {
            if (isVerbose()) e.printStackTrace(System.err);
            options.reportError("compilation failed. Reason: " + e.getMessage());
        } catch (InterruptedException e) {
            options.reportError("compilation was interrupted.");
        }
    }

    private void filterMediaSets(List<Media> mediaSets) {
        if (mediaSetNames != null) {
            // Uses the iterator's remove so the list can shrink during the loop without a
            // ConcurrentModificationException.
            for (Iterator<Media> iterator = mediaSets.iterator(); iterator.hasNext();) {
                Media mediaSet = iterator.next();
                if (!isMediaSetSelected(mediaSet.getName())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Exact, case-sensitive comparison against each requested name, in a linear scan.
     */
    private boolean isMediaSetSelected(String name) {
        for (int i = 0; i < mediaSetNames.length; i++) {
            if (name.equals(mediaSetNames[i])) return true;
        }
        return false;
    }

    private void checkVariables(Map<String,VariableItem> map, Project project) {
         VariableStore variableStore = project.getApplicationInfo().getVariableStore();
        for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();) {
            String varName = iterator.next();
            // A system variable is dropped unless it is on the overridable list.
            if (VariableReplacer.systemVariableNames.contains(varName)) {
                if (!VariableReplacer.overridableVariableNames.contains(varName)) {
                    printMessage("[WARNING] The variable '" + varName + "' is a system variable that cannot be overridden.", false);
                    // The entry is removed through the iterator so the map can change during the
                    // loop. The removal also changes the map that compile passes on.
                    iterator.remove();
                }
            } else {
                // A name the project does not define only causes a warning and stays in the
                // overrides.
                if (!variableStore.containsVariable(varName)) {
                    printMessage("[WARNING] The variable '" + varName + "' does not exist in this project", false);
                }
            }
        }
    }

    @Override
    protected String getStartupMessage() {
        return "Opening main window ...";
    }

    @Override
    protected void prepareGui() {
        // The Mac menu handler is installed before Dialogs is initialized.
        if (OperatingSystem.isMacOs()) {
            MacAppMenuHandler.install();
        }
        Dialogs.initialize();

        HtmlEscaper.setApplication(this);
    }

    @Override
    protected void showMainWindow(ConfigContext config) {
        if (GlobalSettings.getInstance().getLicense().getUserName().equals("")) {
            // no user name stored yet: ask for the license details first
            LicenseKeyDialog licenseDialog = new LicenseKeyDialog();
            licenseDialog.setVisible(true);
            // Blocks on the dialog's monitor until something notifies it. An interrupt ends the
            // wait early and falls through to the cancel check.
            synchronized (licenseDialog) {
                try {
                    licenseDialog.wait();
                } catch (InterruptedException e) {
                    // ignore
                }
            }
            if (licenseDialog.isCancelled()) {
                // quit ends the JVM, so a cancelled dialog never reaches creation of the main
                // window.
                quit();
            }
        }

        mainWindow = new MainFrame((Project)config);
        mainWindow.setVisible(true);
    }

    @Override
    protected void handleMissingLicense() {
        // Does nothing in GUI mode.
        if (!isGuiMode()) {
            handleLicenseProblem("Please run the " + PRODUCT_NAME + " GUI first to enter a license key.", false);
        }
    }

    @Override
    protected void handleInvalidLicense() {
        handleLicenseProblem(isGuiMode() ? "Your license key is invalid. Please check your key." : "The license key is invalid. Please run the " + PRODUCT_NAME + " GUI to enter a valid license key.", true);
    }

    @Override
    protected void handleExpiredLicense() {
        if (isGuiMode()) {
            // Button 1 is "Send mail". It sends the request and quits, and any other result goes
            // back to license entry through handleLicenseProblem.
            int n = Dialogs.showOptionDialog(mainWindow, "Your license key has expired.\nIf you were not able to evaluate " + PRODUCT_NAME +  ", please\nrequest a new key at " + "sales@vendor.example", new String[] { "Enter new key", "Send mail" }, 0);
            if (n == 1) {
                requestNewKey();
                quit();
            } else {
                handleLicenseProblem(null, true);
            }
        } else {
            handleLicenseProblem("The license key has expired. Please run the " + PRODUCT_NAME + " GUI to enter a new license key.", false);
        }
    }

    @Override
    protected void onBuildCompleted(String s, ConfigContext config) {
        printMessage("Build completed in " + s + " seconds.", false);
    }

    @Override
    protected void cleanup() {
        // Any save failure is printed and swallowed, so quit still reaches System.exit.
        try {
            GlobalSettings.getInstance().save();
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }

    @Override
    protected LicenseManager createLicenseManager() {
        return GlobalSettings.getInstance();
    }

    @Override
    protected String getTestConfigPath() {
        return "test/install4j/config";
    }

    @Override
    protected ImageIcon getIcon() {
        return Dialogs.ICON;
    }

    @Override
    protected ProcessHandler createProcessHandler() {
        return new DefaultProcessHandler();
    }

    @Override
    protected String getApplicationName() {
        return PRODUCT_NAME;
    }

    @Override
    protected ConfigContext loadProject(String projectFile) throws IOException, JDOMException {
        return Project.loadProject(projectFile);
    }

    @Override
    protected OptionsBase createOptions() {
        return new CommandLineOptions();
    }

    @Override
    protected void applyOptions(OptionsBase.Values values) {
        // Read before the cast. When an exit is requested, the info is printed and the JVM exits
        // before any other field is set.
        mediaDirOverride = values.getMediaDir();
        CommandLineOptions.Settings options = (CommandLineOptions.Settings)values;
        if (options.isExitRequested()) {
            CommandLineOptions.printInfo();
            System.exit(0);
        }
        licensed = options.isLicensed();
        mediaSetNames = options.getMediaSetNames();
        mediaSetIds = options.getMediaSetIds();
        allMediaSets = options.isAllMediaSets();
        variableOverrides = options.getVariableOverrides();
    }
}
