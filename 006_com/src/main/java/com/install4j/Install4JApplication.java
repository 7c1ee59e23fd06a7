package com.install4j;

import com.welneria.framework.html.HTMLExporter;
import com.welneria.framework.html.HTMLImageResolver;
import com.welneria.framework.license.LicenseInfo;
import com.welneria.framework.license.LicenseDialogPanel;
import com.welneria.framework.license.LicenseServer;
import com.melmedor.BaseApplication;
import com.melmedor.BaseCLIHelper;
import com.melmedor.BaseGUIHelper;
import com.melmedor.MelmeDorApplication;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.compiler.CompileException;
import com.melmedor.config.ApplicationConfig;
import com.melmedor.config.ProjectConfig;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.config.CommonSettings;
import com.install4j.config.InstallerProject;
import com.install4j.config.LicenseKeyFrame;
import com.install4j.config.VariableReplacer;
import com.install4j.licensing.EditionSettings;
import com.install4j.licensing.LicenseHelpPanel;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.config2.VariableList;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.MainFrame;
import com.install4j.api.launcher.ApplicationLauncher;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.JDOMException;

/**
 * install4j application singleton. It also resolves image URLs for HTML export.
 */
public class Install4JApplication extends BaseApplication implements HTMLImageResolver, com.core.Application {
    public static final String NAME = "install4j"; //$NON-NLS-1$

    public static final String BUILD_DATE = "2006-10-05"; //$NON-NLS-1$

    public static final String VERSION = "3.2.5"; //$NON-NLS-1$

    public static final URL APPLICATION_URL = makeURL("http://www.product.example"); //$NON-NLS-1$

    public static final URL ORDER_URL = makeURL("http://www.vendor.example/redir.php?product=install4j&target=order"); //$NON-NLS-1$

    public static final URL TRIAL_URL = makeURL("http://www.vendor.example/redir.php?product=install4j&target=trial"); //$NON-NLS-1$

    public static final URL TUTORIALS_URL = makeURL("http://www.vendor.example/redir.php?product=install4j&target=tutorials"); //$NON-NLS-1$

    public static final String JRE_DIRNAME = "jres";

    private static final String PROP_MELMEDOR_APPNAME = "melmedor.appname"; //$NON-NLS-1$

    private static final String HTML_TARGET_IMAGES_DIRECTORY = "install4j_images";

    private static final String SAMPLES_DIRNAME = "samples";

    static {
        System.setProperty(PROP_MELMEDOR_APPNAME, NAME);
    }

    private static Install4JApplication install4JApplication;

    public static void main(String[] args) {
        String osVersion = System.getProperty("java.version"); //$NON-NLS-1$

        // JREs whose java.version starts with 1.1, 1.2 or 1.3 are rejected with exit status 1
        // before anything is created.
        if (osVersion.startsWith("1.3") || osVersion.startsWith("1.2") //$NON-NLS-1$ //$NON-NLS-2$
                || osVersion.startsWith("1.1")) { //$NON-NLS-1$
            System.err.println("Incompatible JDK. Please use a 1.4 JDK or higher."); //$NON-NLS-1$
            System.exit(1);
        }

        // The singleton must exist before start() is called on it. Once start() returns, the JVM
        // exits with status 0.
        createApplication(false);
        install4JApplication.start(args);
        System.exit(0);
    }

    /**
     * Repeated calls are harmless: only the first creates the instance in installer mode and
     * detects the base directory.
     */
    public static void initFromInstaller() {
        if (install4JApplication == null) {
            createApplication(true);
            install4JApplication.detectBaseDirectory();
        }
    }

    public static Install4JApplication getInstance() {
        return install4JApplication;
    }

    /**
     * At most one instance may exist; a second call throws.
     */
    static void createApplication(boolean installerMode) {
        if (install4JApplication != null)
            throw new RuntimeException("Application has already been created"); //$NON-NLS-1$

        // The field is assigned before the melmedor application is created, so getInstance() already
        // returns it during that call.
        install4JApplication = new Install4JApplication(installerMode);

        MelmeDorApplication.createApplication(installerMode, install4JApplication);

    }

    public Install4JApplication(boolean installerMode) {
        super(installerMode);
    }

    private File jreDirectory = null;

    private File userJreDirectory = null;

    private boolean debug = false;

    private String mediaDirOverride = null;

    private String[] mediaTypes = null;

    private String[] buildIds = null;

    private boolean buildSelected = false;

    private Map mediaSetIdToVariablesMap = null;

    private boolean viewlet = false;

    private Install4JFrame frame;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getTargetImagesDirectory() {
        return HTML_TARGET_IMAGES_DIRECTORY;
    }

    public URL getSourceImageURL(String imageName) {
        // Looks in install4j's images first, then melmedor's. The result is null if neither has the
        // image.
        URL imageURL = Install4JGUIHelper.getImageFileURL(imageName);
        if (imageURL == null)
            imageURL = Exe4JGUIHelper.getImageFileURL(imageName);
        return imageURL;
    }

    public File getJreDirectory() {
        return jreDirectory;
    }

    public File getUserJreDirectory() {
        return userJreDirectory;
    }

    /**
     * The shared JRE directory under the name 016's JRE download wizard calls.
     */
    public File getJreDir() {
        return jreDirectory;
    }

    /**
     * The extensions directory beside the base directory, e.g. base /opt/i4j/bin gives
     * /opt/i4j/extensions; downloaded JREs go there when the JRE directory is not writable.
     */
    public File getExtensionsDir() {
        return new File(getBaseDirectory().getParentFile(), "extensions"); //$NON-NLS-1$
    }

    /**
     * The API documentation beside the base directory, e.g. base /opt/i4j/bin gives /opt/i4j/javadoc.
     */
    public File getJavadocDir() {
        return new File(getBaseDirectory().getParentFile(), "javadoc"); //$NON-NLS-1$
    }

    /**
     * The VM options file of the IDE launcher, bin/install4j.vmoptions.
     */
    public static File getVmOptionsLocation() {
        return new File(getInstance().getBaseDirectory(), "install4j.vmoptions"); //$NON-NLS-1$
    }

    public boolean isViewlet() {
        return viewlet;
    }

    /**
     * Downloads use one connection instead of several when -Dinstall4j.singleConnection=true is set.
     */
    public boolean isSingleConnectionMode() {
        return Boolean.getBoolean("install4j.singleConnection"); //$NON-NLS-1$
    }

    public void setViewlet(boolean viewlet) {
        this.viewlet = viewlet;
    }

    public File getJRETarGzFile(String bundleName) throws FileNotFoundException {
        // ".tar.gz" is appended, e.g. "myjre" becomes "myjre.tar.gz".
        String fileName = new StringBuffer().append(bundleName).append(".tar.gz").toString(); //$NON-NLS-1$
        File file = new File(fileName);

        // An absolute name is used as is. A relative name is looked up in the user JRE directory
        // first, then the shared one.
        if (file.isAbsolute()) {
            if (file.exists())
                return file;
            else
                throw new FileNotFoundException("Could not find " + file.getPath()); //$NON-NLS-1$
        } else {
            File userJreBundle = new File(userJreDirectory, fileName);
            File sharedJreBundle = new File(jreDirectory, fileName);

            if (userJreBundle.exists())
                return userJreBundle;
            else if (sharedJreBundle.exists())
                return sharedJreBundle;
            else
                throw new FileNotFoundException("Could not find JRE bundle. Neither " + sharedJreBundle //$NON-NLS-1$
                        + " nor " + userJreBundle + " exist."); //$NON-NLS-1$ //$NON-NLS-2$
        }

    }

    public File getRuntimeJarFile() {
        return new File(getResourceDirectory(), "i4jruntime.jar"); //$NON-NLS-1$
    }

    public File getRuntimeJar() {
        return getRuntimeJarFile();
    }

    public File getRuntimeDir() {
        return getResourceDirectory();
    }

    public File getLauncherDir() {
        return getResourceDirectory();
    }

    public File getTemplateDir() {
        return getConfigDirectory();
    }

    /**
     * The application-wide switch that turns off compression; this version's command line has no
     * option for it, so compression always follows the project settings.
     */
    public boolean isCompressionDisabled() {
        return false;
    }

    public String getOverriddenMediaDir() {
        return mediaDirOverride;
    }

    /**
     * Given by the --apple-id, --apple-id-password and --mac/win-keystore-password options of the
     * later compiler (media.MediaBuilder); this command line has none of them, so the compiler asks.
     */
    private String appleId = null;
    private String appleIdPassword = null;
    private Map keyStorePasswords = new java.util.HashMap();

    public String getAppleId() {
        return appleId;
    }

    public String getAppleIdPassword() {
        return appleIdPassword;
    }

    public Map getKeyStorePasswords() {
        return keyStorePasswords;
    }

    public Help getHelp() {
        return new Help();
    }

    /** The help set of the program: the address of a topic, or the topic id when no help set is loaded. */
    public static class Help {
        public String getTopicUrl(String topicId) {
            com.welneria.framework.gui.CustomHelpBroker broker = BaseGUIHelper.getHelpBroker();
            if (broker == null) {
                return topicId;
            }
            try {
                URL url = broker.getHelpSet().getCombinedMap().getURLFromID(javax.help.Map.ID.create(topicId, broker.getHelpSet()));
                return url != null ? url.toString() : topicId;
            } catch (Exception e) {
                return topicId;
            }
        }
    }

    public void requestNewEvaluationKey() {
        EditionSettings licenseHelpPanel = (EditionSettings) CommonSettings.getInstance().getLicenseInfo();
        try {
            String id = licenseHelpPanel.getProductName();
            String editionText = licenseHelpPanel.isEnterpriseEdition() ? "Enterprise Edition" : "Professional Edition";
            // ISO-8859-1 is a charset every JRE must support, so the catch below is not expected
            // to run.
            showMailForm("sales", "product=install4j&description="
                    + URLEncoder.encode("Request for new evaluation key regarding license #" + id + " (" + editionText
                            + ")", "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Interactive: Yes saves the project and rechecks the license; otherwise the project is saved
     * and the application exits. Non-interactive runs only print a message and exit.
     */
    public void forceShutdown() {
        if (isInteractive()) {
            Window activeWindow = BaseGUIHelper.getActiveWindow();
            if (activeWindow != null)
                activeWindow.toFront();
            if (Install4JGUIHelper.showOptionDialog(activeWindow,
                    "Contact with the license server has been lost.\n\nWould you like to try to connect again?",
                    new String[] {"Yes", "No"}, 3) == 0) {
                frame.saveProject();
                getInstance().initLicenseStatus();
            } else {

                Install4JGUIHelper.showMessage(frame,
                        "Contact with the license server has been lost.\ninstall4j will now save your project and quit.",
                        JOptionPane.ERROR_MESSAGE);
                frame.saveProject();
                exit();
            }
        } else {
            getInstance().terminalMessage("License server is offline.", false);
            exit();
        }

    }

    public JFileChooser getDistributionFileChooser() {
        // Returns null until the main frame has been created.
        if (frame == null)
            return null;
        return frame.getDistributionFileChooser();
    }

    protected String getSamplesDirname() {
        return SAMPLES_DIRNAME;
    }

    public Install4JCLIHelper getCLIHelper() {
        return (Install4JCLIHelper) cliHelper;
    }

    public void exit() {
        // Disconnects from the license server and saves the common settings before the JVM stops.
        // Save errors are only printed, so the exit is always reached.
        LicenseServer.disconnect();
        saveCommonConfig();
        System.exit(0);
    }

    protected LicenseInfo getLicenseInfo() {
        return CommonSettings.getInstance().getLicenseInfo();
    }

    protected String substituteInitialProjectFileName(String s) {
        CommonSettings config = CommonSettings.getInstance();
        // The first recent project is used only when no file was given, the session is
        // interactive, and reopening on startup is enabled.
        if (s == null && isInteractive() && config.isOpenLastProjectOnStartup() && config.getRecentProjects().size() > 0) {
            s = (String) config.getRecentProjects().get(0);
        }
        return s;
    }

    protected void detectBaseDirectory() {
        super.detectBaseDirectory();
        
        // The shared JREs sit beside the base directory, e.g. base /opt/i4j/bin gives
        // /opt/i4j/jres after canonicalisation. If canonicalisation fails, startup aborts with a
        // RuntimeException.
        jreDirectory = new File(getBaseDirectory(), "../" + JRE_DIRNAME); //$NON-NLS-1$
        try {
            jreDirectory = jreDirectory.getCanonicalFile();
        } catch (IOException ioe) {
            throw new RuntimeException("Cannot find jre directory " //$NON-NLS-1$
                    + jreDirectory.toString());
        }
        // Per-user JREs live in a "jres" folder inside the recent projects directory.
        userJreDirectory = new File(CommonSettings.getInstance().getUserConfigDir(), JRE_DIRNAME);
    }

    protected void initConfig(ProjectConfig config) {
        if (versionTextOverride != null) {
            ((InstallerProject) config).getProjectInfoSection().setVersion(versionTextOverride);
            terminalMessage("Overriding application version with " + versionTextOverride, true);
        }
        if (mediaDirOverride != null) {
            terminalMessage("Overriding media directory with " + mediaDirOverride, true);
        }
    }

    protected void compile(ProjectConfig config) {
        InstallerProject installerProject = (InstallerProject) config;

        List mediaSets = null;

        // Precedence: selected builds, then explicit build ids, then all media sets when only
        // media types were given. Otherwise the list stays null.
        if (buildSelected) {
            mediaSets = installerProject.getBuildSelection().getSelectedBuilds();
        } else {
            if (buildIds != null) {
                mediaSets = new ArrayList();
                for (int i = 0; i < buildIds.length; i++) {
                    String id = buildIds[i];
                    MediaSetBase installationMediaSet = installerProject.getMediaSetsSection().getMediaSetByName(id);
                    if (installationMediaSet == null) {
                        // Unknown build ids are warned about and skipped, not fatal.
                        terminalMessage("[WARNING] Could not find media set with id " + id, false);
                    } else {
                        mediaSets.add(installationMediaSet);
                    }
                }
            } else if (mediaTypes != null) {
                // A copy is made because checkMediaTypes removes entries from the list it
                // receives.
                mediaSets = new ArrayList(installerProject.getMediaSetsSection().getMediaSets());
            }
        }

        if (mediaSets != null) {
            checkMediaTypes(mediaSets);
        }

        if (mediaSetIdToVariablesMap != null) {
            for (Iterator iterator = mediaSetIdToVariablesMap.keySet().iterator(); iterator.hasNext();) {
                String id = (String) iterator.next();
                // A null id skips the media set lookup, but its variables are still checked.
                if (id != null) {
                    if (installerProject.getMediaSetsSection().getMediaSetByName(id) == null) {
                        terminalMessage("[WARNING] Variables were specified for unknown media set id " + id, false);
                    }
                }
                Map variableMap = (Map) mediaSetIdToVariablesMap.get(id);
                checkVariables(variableMap, installerProject);
            }
            // The whole map is passed on, unknown ids included; mismatches only produce warnings.
            installerProject.getVariableReplacer().setOverrides(mediaSetIdToVariablesMap);
        }

        Install4JCompiler compiler = new Install4JCompiler(installerProject, this, mediaSets);
        try {
            compiler.compile();
        } catch (CompileException e) {
            // The stack trace is printed only in verbose mode; the message is always reported
            // through errorExit.
            if (isVerbose()) {
                e.printStackTrace(System.err);
            }
            cliHelper.errorExit("compilation failed. Reason: " + e.getMessage()); //$NON-NLS-1$
        } catch (InterruptedException e) {
            cliHelper.errorExit("compilation was interrupted."); //$NON-NLS-1$
        }
    }

    private void checkMediaTypes(List mediaSets) {
        if (mediaTypes != null) {
            for (Iterator iterator = mediaSets.iterator(); iterator.hasNext();) {
                MediaSetBase mediaSet = (MediaSetBase) iterator.next();
                // Media sets are kept only if their media type (element name, e.g. "win32") exactly matches one of the
                // requested types.
                if (!isIncludedMediaType(mediaSet.getElementName())) {
                    iterator.remove();
                }
            }
        }
    }

    private boolean isIncludedMediaType(String mediaType) {
        for (int i = 0; i < mediaTypes.length; i++) {
            if (mediaType.equals(mediaTypes[i])) {
                return true;
            }
        }
        return false;
    }

    private void checkVariables(Map variableMap, InstallerProject installerProject) {
        VariableList variableList = installerProject.getProjectInfoSection().getVariables();
        for (Iterator iterator = variableMap.keySet().iterator(); iterator.hasNext();) {
            String variable = (String) iterator.next();
            // Built-in language variables may be overridden silently; other built-ins only produce
            // a warning. Project variables must already be defined or a warning is printed. No
            // variable is ever rejected.
            if (VariableReplacer.BUILTIN_VARIABLES.contains(variable)) {
                if (!VariableReplacer.LANGUAGE_VARIABLES.contains(variable)) {
                    terminalMessage("[WARNING] The variable '" + variable
                            + "' is a system variable that cannot be overridden.", false);
                }
            } else {
                if (!variableList.hasVariable(variable)) {
                    terminalMessage("[WARNING] The variable '" + variable + "' does not exist in this project",
                            false);
                }
            }
        }
    }

    protected String getOpeningMessage() {
        return "Opening main window ..."; //$NON-NLS-1$
    }

    protected void initGUI() {
        Install4JGUIHelper.initGUI();
        HTMLExporter.setImageResolver(this);
    }

    protected void showGUI(ProjectConfig _config) {
        // With an empty key, the key frame is shown and this thread blocks on it until it is
        // notified. Interruption is ignored, and cancelling exits.
        if (CommonSettings.getInstance().getLicenseInfo().getKey().equals("")) {
            LicenseKeyFrame logo = new LicenseKeyFrame();
            logo.setVisible(true);
            synchronized (logo) {
                try {
                    logo.wait();
                } catch (InterruptedException e) {
                }
            }
            if (logo.isCanceled()) {
                exit();
            }
        }

        frame = new Install4JFrame((InstallerProject) _config);
        frame.setVisible(true);
    }

    protected void showNoLicenseKeyMessage() {
        // Interactive sessions get no message here.
        if (!isInteractive()) {
            licenseStartupError("Please run the install4j GUI first to enter a license key.", false); //$NON-NLS-1$
        }
    }

    protected void showLicenseInvalidMessage() {
        licenseStartupError(isInteractive() ? "Your license key is invalid. Please check your key." : //$NON-NLS-1$
                "The license key is invalid. Please run the install4j GUI to enter a valid license key.", true); //$NON-NLS-1$
    }

    protected void showLicenseExpiredMessage() {
        if (isInteractive()) {
            // Option 1 ("Send mail") requests a new key and then exits. Any other choice goes to
            // licenseStartupError with no message.
            if (Install4JGUIHelper.showOptionDialog(frame,
                    "Your license key has expired.\nIf you were not able to evaluate install4j, please\nrequest a new key at sales@vendor.example", //$NON-NLS-1$
                    new String[] {"Enter new key", //$NON-NLS-1$
                            "Send mail" //$NON-NLS-1$
                    }, JOptionPane.YES_OPTION) == 1) {
                requestNewEvaluationKey();
                exit();
            } else {
                licenseStartupError(null, true);
            }
        } else {
            licenseStartupError("The license key has expired. Please run the install4j GUI to enter a new license key.", false); //$NON-NLS-1$
        }

    }

    protected void printFinishMessage(String duration, ProjectConfig _config) {
        terminalMessage("Build completed in " + duration + " seconds.", false); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void saveCommonConfig() {
        try {
            CommonSettings.getInstance().saveConfig();
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }

    protected ApplicationConfig getCommonConfig() {
        return CommonSettings.getInstance();
    }

    protected String getTestDirectory() {
        return "test/install4j";
    }

    protected ImageIcon getApplicationIcon() {
        return Install4JGUIHelper.ICON_APPLICATION;
    }

    protected LicenseDialogPanel createLicenseInfoBase() {
        return new LicenseHelpPanel();
    }

    protected String getDevelopmentDirectoryName() {
        return "install4j";
    }

    protected ProjectConfig createConfiguration(String fileName) throws IOException, JDOMException {
        return InstallerProject.load(fileName);
    }

    protected BaseCLIHelper createCLIHelper() {
        return new Install4JCLIHelper();
    }

    protected void setSpecificOptions(BaseCLIHelper.BaseCommandLineParser cliParser) {
        // The media dir override is read before the list check below. Listing media types exits
        // with status 0 without reading the remaining options.
        mediaDirOverride = cliParser.getOutput();
        Install4JCLIHelper.Install4JCommandLineParser parser = (Install4JCLIHelper.Install4JCommandLineParser) cliParser;
        if (parser.isListMediaTypes()) {
            Install4JCLIHelper.listMediaTypes();
            System.exit(0);
        }
        debug = parser.isDebug();
        mediaTypes = parser.getMediaTypes();
        buildIds = parser.getBuildIds();
        buildSelected = parser.isBuildSelected();
        mediaSetIdToVariablesMap = parser.getMediaSetIdToVariablesMap();
    }

    /**
     * The directory of the files that builds take from the installation (templates, runtime,
     * messages); the resource directory.
     */
    public File getInstallationDirectory() {
        return getResourceDirectory();
    }

    /**
     * The directory of the icons that generated launchers get (e.g. uninstall_16.png).
     */
    public File getIconDirectory() {
        return getResourceDirectory();
    }

    /**
     * The open project windows of the main window MainFrame, in the order they were opened, and the
     * projects still to be opened one after the other.
     */
    private List windows = new ArrayList();

    private List pendingProjects = new ArrayList();

    private final Object launchLock = new Object();

    private boolean launching = false;

    private Map signersByFile = new java.util.HashMap();

    public static boolean isScreencast() {
        return Boolean.getBoolean("install4j.screencast");
    }

    /**
     * The user's data directory of this version, e.g. ~/install4j/3.2.5; the sample projects are
     * copied there.
     */
    public File getDataDir() {
        return new File(System.getProperty("user.home"), NAME + "/" + VERSION);
    }

    /**
     * The project that a new main window starts with: the project file, or an untitled project from
     * the template for null.
     */
    public com.install4j.config.ProjectConfig createProject(String projectFile) {
        try {
            return com.install4j.config.ProjectConfig.load(projectFile);
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * The file of the project; null for an untitled project.
     */
    public File getProjectFile(com.install4j.config.ProjectConfig project) {
        return project.isUntitled() ? null : project.getFile();
    }

    /**
     * Writes the project to the file, which becomes the project's file.
     */
    public void setProjectFile(File file, com.install4j.config.ProjectConfig project) {
        try {
            project.save(file);
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * The folders that the file choosers of the 4.x main window MainWindow start in, per project.
     */
    private final java.util.Map<com.install4j.config.Project, File> chooserDirectories = new java.util.WeakHashMap<com.install4j.config.Project, File>();

    /**
     * The folder that the 4.x project's file choosers start in: the last one chosen, else the
     * project file's folder; null for an untitled project before a folder is chosen.
     */
    public File getProjectFile(com.install4j.config.Project project) {
        File directory = chooserDirectories.get(project);
        return directory != null || project.isUntitled() ? directory : project.getFile().getParentFile();
    }

    /**
     * Remembers the folder of the file last chosen for the 4.x project.
     */
    public void setProjectFile(File directory, com.install4j.config.Project project) {
        chooserDirectories.put(project, directory);
    }

    /**
     * The 4.x main window, once openMainWindow has opened it.
     */
    private com.install4j.gui.MainWindow mainWindow;

    /**
     * Whether the licence key names a licence server (a floating licence).
     */
    public boolean isLicenseServerConfigured() {
        return CommonSettings.getInstance().getLicenseInfo().getKey().startsWith(com.welneria.framework.license.LicenseInfo.FLOAT_PREFIX);
    }

    /**
     * The build options of the 4.x main window's build step, set when the step is left.
     */
    private boolean extraVerbose;
    private boolean keepTempDirectory;
    private boolean forwardNavigation;

    public void setExtraVerbose(boolean extraVerbose) {
        this.extraVerbose = extraVerbose;
    }

    public void setKeepTempDirectory(boolean keepTempDirectory) {
        this.keepTempDirectory = keepTempDirectory;
    }

    public void setForwardNavigation(boolean forwardNavigation) {
        this.forwardNavigation = forwardNavigation;
    }

    public com.install4j.gui.MainWindow getMainWindow() {
        return mainWindow;
    }

    /**
     * The 4.x main window's chooser of the files in the project's distribution tree, with the
     * distributions offered or not; null while that window is not open.
     */
    public JFileChooser createFileChooser(boolean enableDistributions) {
        return mainWindow == null ? null : mainWindow.showBuildMessage(enableDistributions, null);
    }

    /**
     * The folder where the code editor keeps its analysis files, in the user settings folder.
     */
    public File getAnalysisDirectory() {
        return new File(CommonSettings.getSettingsDirectory(), "analysis");
    }

    /**
     * Opens the 4.x main window MainWindow on the project; its version's start did this once the
     * licence key was checked.
     */
    public com.install4j.gui.MainWindow openMainWindow(com.install4j.config.Project project) {
        mainWindow = new com.install4j.gui.MainWindow(project);
        mainWindow.setVisible(true);
        return mainWindow;
    }

    /**
     * Update checks are made by the IDE, not by command line builds.
     */
    public boolean isUpdateCheckEnabled() {
        return isInteractive();
    }

    /**
     * Allows one launch at a time and returns false while a previous one is still running.
     */
    public boolean launchApplication(final String path, final String[] args) throws IOException {
        synchronized (launchLock) {
            if (launching) {
                return false;
            }
            ApplicationLauncher.launchApplication(path, args, false, new ApplicationLauncher.Callback() {
                public void exited(int statusCode) {
                    synchronized (launchLock) {
                        launching = false;
                    }
                }

                public void prepareShutdown() {
                    Runnable closeRunnable = new Runnable() {
                        public void run() {
                            getInstance().closeAllWindows();
                        }
                    };
                    // invokeAndWait throws when called on the event dispatch thread.
                    if (EventQueue.isDispatchThread()) {
                        closeRunnable.run();
                    } else {
                        try {
                            EventQueue.invokeAndWait(closeRunnable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            launching = true;
            return true;
        }
    }

    public void openPendingProjects() {
        if (pendingProjects.size() == 0) {
            return;
        }
        // Only the head is opened now; the rest wait for the next call.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                openProject((String) pendingProjects.remove(0));
            }
        });
    }

    /**
     * A project that is already open brings its window to front; otherwise a new window opens it.
     */
    public void openProject(String projectFile) {
        MainFrame mainFrame = findWindow(projectFile);
        if (mainFrame == null) {
            mainFrame = new MainFrame(projectFile, null, windows.size() == 0);
            mainFrame.setVisible(true);
            windows.add(mainFrame);
        } else {
            mainFrame.toFront();
        }
    }

    /**
     * The config of an open window if one has the file; otherwise the file is read.
     */
    public synchronized com.install4j.config.ProjectConfig loadConfig(String projectFile) throws IOException {
        File file = new File(projectFile);
        for (Iterator iterator = windows.iterator(); iterator.hasNext();) {
            com.install4j.config.ProjectConfig projectConfig = ((MainFrame) iterator.next()).getProject();
            if (file.equals(projectConfig.getFile())) {
                return projectConfig;
            }
        }
        return com.install4j.config.ProjectConfig.load(projectFile);
    }

    /**
     * Compares canonical paths; a window whose path cannot be resolved is skipped, and null finds
     * none.
     */
    public MainFrame findWindow(String projectFile) {
        if (projectFile != null) {
            for (Iterator iterator = windows.iterator(); iterator.hasNext();) {
                MainFrame mainFrame = (MainFrame) iterator.next();
                try {
                    if (mainFrame.getProject().getFile().getCanonicalFile().equals(new File(projectFile).getCanonicalFile())) {
                        return mainFrame;
                    }
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    public void closeAllWindows() {
        // closeWindow removes entries while this loop runs; the last opened closes first.
        List windows2 = new ArrayList(windows);
        Collections.reverse(windows2);
        for (Iterator iterator = windows2.iterator(); iterator.hasNext();) {
            ((MainFrame) iterator.next()).closeWindow();
        }
    }

    /**
     * Hides the window and moves still-open projects ahead of the closed one in the recent list.
     * Exits when no window is left.
     */
    public void closeWindow(MainFrame mainFrame) {
        mainFrame.setVisible(false);
        windows.remove(mainFrame);

        List mruList = com.install4j.config.GlobalSettings.getInstance().getRecentProjects();
        int index = mruList.indexOf(mainFrame.getProject().getPath());
        if (index >= 0) {
            for (Iterator iterator = windows.iterator(); iterator.hasNext();) {
                int newIndex = mruList.indexOf(((MainFrame) iterator.next()).getProject().getPath());
                if (newIndex > index) {
                    mruList.add(index, mruList.remove(newIndex));
                }
            }
        }

        if (windows.size() == 0) {
            exit();
        }
    }

    /**
     * The code signers of the builds of one project file, kept while the IDE runs so that a build
     * signs with what an earlier one set up; a null file gets a fresh map each call.
     */
    public Map getMapForFile(File projectFile) {
        if (projectFile == null) {
            return new java.util.HashMap();
        }
        Map result = (Map) signersByFile.get(projectFile);
        if (result == null) {
            result = new java.util.HashMap();
            signersByFile.put(projectFile, result);
        }
        return result;
    }
}
