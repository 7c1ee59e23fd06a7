/*
 * Serves as the one application object for both the command-line build and the GUI IDE. A static
 * instance is created once, then either runs a build from parsed arguments or opens project
 * windows. applyArguments copies command-line options into fields. build later uses those fields
 * to pick media sets, filter them, strip protected variable overrides and hand everything to
 * MediaBuilder2. In GUI mode, initGui registers startup listeners and openGui checks the stored
 * license key and defers opening the first project. The windows list tracks every open MainFrame
 * and is shared by lookup, closing and exit decisions, while several paths end in exitApplication,
 * which saves settings before the VM exits.
 */
package com.install4j;

import com.application.AbstractApplication;
import com.application.CommandLineParser;
import com.application.WindowHelper;
import com.melmedor.exceptions.BuildException;
import com.application.config.BaseConfig;
import com.application.config.BaseSettings;
import com.application.config.MessageResources;
import com.welneria.framework.gui.BaseFrame;
import com.welneria.framework.gui.YesNoOption;
import com.welneria.framework.gui.ErrorDialog;
import com.welneria.framework.gui.GuiEnvironment;
import com.welneria.framework.license.ExpirationAction;
import com.welneria.framework.license.ExpirationDialog;
import com.welneria.framework.license.License;
import com.welneria.framework.license.LicenseDecoder;
import com.welneria.framework.license.LicenseManager;
import com.welneria.framework.lifecycle.LifecycleManager;
import com.welneria.framework.util.ClassSource;
import com.welneria.framework.util.OsInfo;
import com.welneria.framework.util.StringUtils;
import com.melmedor.runtime.util.LazyFileOutputStream;
import com.install4j.api.Util;
import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.api.launcher.StartupNotification;
import com.install4j.api.launcher.Variables;
import com.install4j.build.BuildOptions;
import com.install4j.build.BuildType;
import com.install4j.build.MediaBuilder2;
import com.install4j.archive.Platform;
import com.install4j.config.GlobalSettings;
import com.install4j.config.ProjectConfig;
import com.install4j.config.StringVariableResolver;
import com.install4j.config.license.Install4JLicense;
import com.install4j.config.license.Install4JLicenseDecoder;
import com.install4j.config.media.MediaSet;
import com.install4j.core.CancelledException;
import com.install4j.gui.MacIntegration;
import com.install4j.gui.MainFrame;
import com.install4j.runtime.installer.InstallerVariables;
import com.install4j.runtime.installer.frontend.GUIHelper;
import com.install4j.runtime.installer.frontend.Messages;
import com.install4j.runtime.util.VersionCheck;

import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Window;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.jdom2.JDOMException;

public class Install4JApplication extends AbstractApplication implements com.welneria.framework.lifecycle.LifecycleListener {
  public static final String PRODUCT_NAME = "install4j";
  public static final String INSTALLER_ID = "install4j.installer";
  public static final URL WEBSITE_URL = createUrl("http://www.product.example");
  public static final URL SCREENCAST_URL = createUrl("http://www.vendor.example/redir?product=install4j&target=screencasts");
  public static final URL ORDER_URL = createUrl("http://www.vendor.example/redir?product=install4j&target=order");
  public static final URL TRIAL_URL = createUrl("http://www.vendor.example/redir?product=install4j&target=trial");
  private static final String API_DOC_URL = "http://resources.vendor.example/install4j/help/api/";
  public static final String JRES_DIR_NAME = "jres";
  private static final String MELMEDOR_APPNAME_PROPERTY = "melmedor.appname";
  private static final String IMAGES_DIR_NAME = "install4j_images";
  private static final String SAMPLES_DIR_NAME = "samples";
  private static final String EXTENSIONS_DIR_NAME = "extensions";
  private static final String JAVADOC_DIR_NAME = "javadoc";
  private static final String LICENSING_PROPERTY = "install4j.licensing";
  private static final String ERROR_LOG_NAME = "install4j_error.log";
  /**
   * Set only by create; getInstance returns null until create has run.
   */
  private static Install4JApplication instance;
  private File jreDir;
  private File installerJreDir;
  private File extensionsDir;
  private File javadocDir;
  private File homeDir;
  private File dataDir;
  private File errorLogFile;
  private boolean testMode = false;
  private boolean buildOption = false;
  private boolean skipChecks = false;
  private boolean skipSigning = false;
  private boolean skipCompression = false;
  private String mediaDirOverride = null;
  private String[] mediaIdFilter = null;
  private String[] mediaSetIds = null;
  private boolean useAllMediaSets = false;
  /**
   * Command-line variable overrides keyed by media set id; a null key is accepted and skips the
   * unknown-id warning in build.
   */
  private Map<String, Map<String, com.install4j.config.variables.VariableValue>> variableOverrides = null;
  /**
   * Guards launching so only one application started through launchApplication is tracked at a
   * time; the launcher's exit callback clears the flag under the same lock.
   */
  final Object lock = new Object();
  boolean launching = false;
  /**
   * Open project windows in opening order; findWindow, getActiveWindow, closeAllWindows and
   * closeWindow all walk this list, and closeWindow exits once it becomes empty.
   */
  List<com.install4j.gui.MainFrame> windows = new ArrayList<>();
  /**
   * Queue of project paths taken from the front, one per scheduled open in openPendingProjects.
   */
  private List<String> pendingProjects = new ArrayList<>();
  /**
   * Filled on demand by getMapForFile, so repeated calls for the same output file share one map.
   */
  private Map<File, Map<Platform, com.install4j.signing.CodeSigner>> mapsByFile = new HashMap<>();
  private Map<Platform, String> platformValues = new EnumMap<>(Platform.class);

  static {
    // Runs when the class is initialized, so the property is set before main or create executes.
    System.setProperty(MELMEDOR_APPNAME_PROPERTY, PRODUCT_NAME);
  }

  public static void main(String[] args) {
    // Exits with status 1 before any instance exists when the GUI environment reports an
    // incompatible JDK.
    if (GuiEnvironment.isIncompatibleJdk()) {
      System.err.println("Incompatible JDK. Please use a 1.6 JDK or higher.");
      System.exit(1);
    }
    // Command-line entry: creates the non-GUI instance, runs the arguments and exits with status 0
    // once run returns.
    create(false);
    instance.run(args);
    System.exit(0);
  }

  public static void start(File homeDir) {
    // Embedding entry; a repeated call is ignored because instance is already set, and init and
    // initGui are called directly instead of run.
    if (instance == null) {
      create(true);
      instance.init(homeDir);
      instance.initGui();
    }
  }

  public static Install4JApplication getInstance() {
    return instance;
  }

  public static boolean isScreencast() {
    return Boolean.getBoolean("install4j.screencast");
  }

  static void create(boolean isGUI) {
    // create may succeed only once per VM, so callers must check instance first, as start does.
    if (instance != null) {
      throw new RuntimeException("Application has already been created");
    }
    com.welneria.framework.Framework.setContext(new BuildContext());
    instance = new Install4JApplication(isGUI);
    com.application.ApplicationRegistry.register(isGUI, instance);
  }

  public Install4JApplication(boolean isGui) {
    super(isGui);
  }

  @Override
  public String getImagesDirName() {
    return IMAGES_DIR_NAME;
  }

  @Override
  public URL getResource(String s) {
    // Looks in the icon loader's resources first and falls back to the shared framework resources,
    // so a local resource of the same name wins.
    URL url = IconLoader.RESOURCES.findResource(s);
    if (url == null) {
      url = com.application.FrameworkResources.RESOURCES.findResource(s);
    }
    return url;
  }

  public File getJreDir() {
    return jreDir;
  }

  public File getExtensionsDir() {
    return extensionsDir;
  }

  public File getJavadocDir() {
    return javadocDir;
  }

  public String getApiBaseUrl() {
    // Chooses the online API docs base or the local javadoc path from global settings; javadocDir
    // is only set in init, so init must have run.
    return GlobalSettings.getInstance().isOnlineApiDocs() ? API_DOC_URL : javadocDir.getPath();
  }

  public File getHomeDir() {
    return homeDir;
  }

  public File getDataDir() {
    return dataDir;
  }

  public File getRuntimeJar() {
    return new File(getLibDirectory(), "i4jruntime.jar");
  }

  public String getMediaDirOverride() {
    return mediaDirOverride;
  }

  public Map<Platform, String> getPlatformValues() {
    return platformValues;
  }

  public void requestNewEvaluationKey() {
    final Install4JLicense licenseState = (Install4JLicense) GlobalSettings.getInstance().getLicense();
    try {
      String licenseKey = licenseState.getLicenseNumber();
      // The license number and edition are URL-encoded into the contact request; ISO-8859-1 is a
      // standard charset every Java runtime supports, so the catch only prints a trace.
      String editionName = licenseState.isMultiPlatform() ? "Multi-Platform Edition" : "Windows Edition";
      openContact("sales", "product=install4j&description=" + URLEncoder.encode("Request for new evaluation key regarding license #" + licenseKey + " (" + editionName + ")", "ISO-8859-1"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  public void handleLicenseServerLost() {
    // With a license the user is asked whether to reconnect, and either answer first saves every
    // open project; without a license it only logs and exits.
    if (isLicensed()) {
      Window window = WindowHelper.getFocusedWindow();
      if (window != null) {
        window.toFront();
      }
      if (IconLoader.showQuestion(window, "License server communication problem", "Contact with the license server has been lost.\n\nWould you like to try to connect again?", YesNoOption.YES, YesNoOption.NO, 3).isConfirmed()) {
        forceCloseWindows();
        getInstance().reconnectLicenseServer();
      } else {
        IconLoader.showMessage(getActiveWindow(), "License server communication error", "Contact with the license server has been lost.\ninstall4j will now save your project and quit.", 0);
        forceCloseWindows();
        exitApplication();
      }
    } else {
      getInstance().log("License server is offline.", false);
      exitApplication();
    }
  }

  private void forceCloseWindows() {
    // Only saves each project; the windows are left to the reconnect or exit that follows in
    // handleLicenseServerLost.
    for (MainFrame mainFrame : windows) {
      mainFrame.saveProject(true);
    }
  }

  public boolean launchApplication(final String path, final String[] args) throws IOException {
    // Returns false while an earlier launch is still marked running. The flag is set inside the
    // lock after the launcher call, so an exited callback that fires early blocks on the lock and
    // still clears it afterwards.
    synchronized (lock) {
      if (launching) {
        return false;
      }
      ApplicationLauncher.launchApplication(path, args, false, new ApplicationLauncher.Callback() {
        public void exited(int statusCode) {
          synchronized (lock) {
            launching = false;
          }
        }

        public void prepareShutdown() {
          Runnable closeRunnable = new Runnable() {
            @Override
            public void run() {
              getInstance().closeAllWindows();
            }
          };
          // The callback may arrive off the event thread; invokeAndWait makes the close
          // synchronous, so windows are closed before prepareShutdown returns.
          if (EventQueue.isDispatchThread()) {
            closeRunnable.run();
          } else {
            try {
              EventQueue.invokeAndWait(closeRunnable);
            } catch (InterruptedException | InvocationTargetException e) {
              e.printStackTrace();
            }
          }
        }
      });
      launching = true;
      return true;
    }
  }

  public BaseFrame getActiveWindow() {
    // Returns the first window reporting itself active, otherwise the framework fallback frame,
    // giving dialogs a parent even with no active window.
    for (MainFrame mainFrame : windows) {
      if (mainFrame.isActive()) {
        return mainFrame;
      }
    }
    return BaseFrame.getFallbackFrame();
  }

  @Override
  protected String getSamplesDirName() {
    return SAMPLES_DIR_NAME;
  }

  public void exitApplication() {
    // License resources are released first, then settings are saved and registered exit tasks run,
    // before the VM exits with status 0.
    LicenseManager.dispose();

    saveSettings();
    com.welneria.common.util.tasks.ExitTasks.run();

    System.exit(0);
  }

  @Override
  protected License getLicense() {
    return GlobalSettings.getInstance().getLicense();
  }

  @Override
  protected String getStartupProject(String s) {
    GlobalSettings settings = GlobalSettings.getInstance();
    // With no explicit project, a licensed user with open-last-project enabled gets the head of
    // the recent list; e.g. null with recent [a, b] yields a, while an empty list keeps null.
    if (s == null && isLicensed() && settings.isOpenLastProject() && settings.getRecentProjects().size() > 0) {
      s = settings.getRecentProjects().get(0);
    }
    return s;
  }

  @Override
  protected void init(File file) {
    super.init(file);
    // Every directory below is resolved relative to the bin directory set by super.init, so
    // super.init must come first.
    File binDir = getBinDirectory();

    jreDir = new File(binDir, "../jres");
    try {
      // Canonicalizing removes the '..' segment; an IOException is rethrown unchecked and aborts
      // initialization.
      jreDir = jreDir.getCanonicalFile();
    } catch (IOException ex) {
      throw new RuntimeException("Cannot find jre directory " + jreDir.toString());
    }

    // Installer JREs sit under the per-user directory from global settings rather than beside the
    // bin directory.
    installerJreDir = new File(GlobalSettings.getInstance().getUserDirectory(), JRES_DIR_NAME);

    extensionsDir = new File(binDir, "../extensions");
    try {
      extensionsDir = extensionsDir.getCanonicalFile();
    } catch (IOException ex) {
      throw new RuntimeException("Cannot find resource directory " + extensionsDir.toString());
    }

    // An installed layout keeps javadoc next to bin; otherwise it is looked up three levels above
    // bin under javadoc/PRODUCT_NAME/standalone.
    if (isInstalled()) {
      javadocDir = new File(binDir, "../" + JAVADOC_DIR_NAME);
    } else {
      javadocDir = new File(binDir, "../../../" + JAVADOC_DIR_NAME + "/" + PRODUCT_NAME + "/standalone");
    }
    try {
      javadocDir = javadocDir.getCanonicalFile();
    } catch (IOException ex) {
      throw new RuntimeException("Cannot find javadoc directory " + javadocDir.toString());
    }

    homeDir = new File(binDir, "..");
    try {
      homeDir = homeDir.getCanonicalFile();
    } catch (IOException ex) {
      throw new RuntimeException("Cannot find home directory " + homeDir.toString());
    }

    String configDir = null;
    // Unless the system property turns installer variables off, sys.docsDir supplies the base;
    // when it is absent the user home is used.
    if (!Boolean.getBoolean("install4.noInstallerVariables")) {
      configDir = (String)Variables.getInstallerVariable("sys.docsDir");
    }
    if (configDir == null) {
      configDir = System.getProperty("user.home");
    }

    // The data directory is per version, e.g. base D and version V give D/PRODUCT_NAME/V, so
    // different versions keep separate data.
    dataDir = new File(configDir, PRODUCT_NAME + "/" + version);

    Messages.setMessages(MessageResources.getInstance().getMessages());
  }

  void redirectErrorOutput() {
    // Redirects only in a packaged build and only once, since errorLogFile is set on the first
    // call; autoflush sends each println through to the log file.
    ClassSource utils = ClassSource.forClass(Install4JApplication.class);
    if (utils.isPackaged() && errorLogFile == null) {
      errorLogFile = new File(System.getProperty("java.io.tmpdir"), ERROR_LOG_NAME);
      System.setErr(new PrintStream(new BufferedOutputStream(new LazyFileOutputStream(errorLogFile.getPath())), true));
    }
  }

  @Override
  protected void applyOverrides(BaseConfig c) {
    // A version override rewrites the loaded project's application version; the media directory
    // override is only logged here and is exposed through getMediaDirOverride.
    if (versionOverride != null) {
      ((ProjectConfig)c).getApplicationInfo().setVersion(versionOverride);
      log("Overriding application version with " + versionOverride, true);
    }
    if (mediaDirOverride != null) {
      log("Overriding media directory with " + mediaDirOverride, true);
    }
  }

  @Override
  protected void build(BaseConfig c) {
    ProjectConfig projectConfig = (ProjectConfig)c;

    // A version starting with '@' skips the compatibility check; otherwise an incompatible saved
    // version only logs a warning and the build continues.
    if (!version.startsWith("@") && !VersionCheck.checkCompatible(projectConfig.getSavedVersion(), version)) {
      log("[WARNING] The version " + version + " of this " + PRODUCT_NAME + " installation is lower than the version " + projectConfig.getSavedVersion() + " of the IDE that saved the config file.", false);
    }

    // Selection order: all media sets to build, then explicit ids, then every media set when only
    // an id filter is given; if none apply the list stays null and goes to the builder as null.
    List<MediaSet> mediaSettingsList = null;
    if (useAllMediaSets) {
      mediaSettingsList = projectConfig.getBuildSettings().getMediaSetsToBuild();
    } else if (mediaSetIds != null) {
      mediaSettingsList = new ArrayList<>();
      // Unknown ids are warned about and skipped, e.g. ids [a, x] with only a defined build just
      // a.
      for (String mediaSetId : mediaSetIds) {
        MediaSet mediaSettings = projectConfig.getMediaSets().getById(mediaSetId);
        if (mediaSettings == null) {
          log("[WARNING] Could not find media set with id " + mediaSetId, false);
        } else {
          mediaSettingsList.add(mediaSettings);
        }
      }
    } else if (mediaIdFilter != null) {
      mediaSettingsList = new ArrayList<>(projectConfig.getMediaSets().getAll());
    }

    if (testMode) {
      // Test mode narrows the current selection, or every media set, with
      // selectForCurrentPlatform; a null result is reported as fatal.
      mediaSettingsList = BuildType.selectForCurrentPlatform(mediaSettingsList != null ? mediaSettingsList : projectConfig.getMediaSets().getAll());
      if (mediaSettingsList == null) {
        console.fatal("No suitable installer media file was found.");
      }
    }

    if (mediaSettingsList != null) {
      // The id filter also runs after an explicit id selection, so a media set must pass both.
      filterMediaSets(mediaSettingsList);
    }

    if (variableOverrides != null) {
      // Unknown ids only warn; system variables are removed from every override set, including the
      // one under a null key.
      for (String mediaSetId : variableOverrides.keySet()) {
        if (mediaSetId != null && projectConfig.getMediaSets().getById(mediaSetId) == null) {
          log("[WARNING] Variables were specified for unknown media set id " + mediaSetId, false);
        }
        removeSystemVariables(variableOverrides.get(mediaSetId));
      }
    }
    // Build options carry the build type and the flags set in applyArguments; the platform map
    // starts empty.
    MediaBuilder2 mediaBuilder = new MediaBuilder2(projectConfig, this, new BuildOptions(getBuildType(), isVerbose(), isQuiet(), skipChecks, skipSigning, skipCompression, buildOption), mediaSettingsList, new EnumMap<>(Platform.class));

    try {
      // Build failures become fatal console messages with the stack trace only in verbose mode;
      // interruption and cancellation share one message.
      mediaBuilder.build();
    } catch (BuildException e) {
      if (isVerbose()) {
        e.printStackTrace(System.err);
      }
      console.fatal("compilation failed. Reason: " + e.getMessage());
    } catch (InterruptedException | CancelledException e) {
      console.fatal("compilation was interrupted.");
    }
  }

  private BuildType getBuildType() {
    // Test mode wins over dry run, and dry run over a normal build.
    if (testMode) {
      return BuildType.TEST_INSTALLER;
    } else if (isDryRun()) {
      return BuildType.DRY_RUN;
    } else {
      return BuildType.BUILD;
    }
  }

  private void filterMediaSets(List<MediaSet> mediaSettingsList) {
    // Removes entries in place through the iterator; without a filter the list is left unchanged.
    if (mediaIdFilter != null) {
      Iterator<MediaSet> it = mediaSettingsList.iterator();
      while (it.hasNext()) {
        MediaSet mediaSettings = it.next();
        if (!isMediaSetSelected(mediaSettings.getId())) {
          it.remove();
        }
      }
    }
  }

  private boolean isMediaSetSelected(String mediaId) {
    // Exact, case-sensitive match; e.g. filter [win, mac] keeps id mac and drops linux. Requires
    // mediaIdFilter to be non-null.
    for (String mediaIdName : mediaIdFilter) {
      if (mediaId.equals(mediaIdName)) {
        return true;
      }
    }
    return false;
  }

  private void removeSystemVariables(Map<String, com.install4j.config.variables.VariableValue> map) {
    Iterator<String> variableNameIter = map.keySet().iterator();
    while (variableNameIter.hasNext()) {
      String variableName = variableNameIter.next();
      // A system variable is dropped unless it is also a language variable, which stays
      // overridable.
      if (StringVariableResolver.systemVariableNames.contains(variableName) && !StringVariableResolver.languageVariableNames.contains(variableName)) {
        log("[WARNING] The variable '" + variableName + "' is a system variable that cannot be overridden.", false);
        variableNameIter.remove();
      }
    }
  }

  @Override
  protected String getStartupMessage() {
    return "Opening main window ...";
  }

  @Override
  protected void initGui() {
    // Icons are loaded before the lifecycle and startup listeners are registered, which route
    // later launch requests into this instance.
    IconLoader.initialize();

    LifecycleManager.register(this);

    StartupNotification.registerStartupListener(new StartupNotification.Listener() {
      public void startupPerformed(final String data) {
        // On macOS a request arriving before any window exists is kept for the startup sequence;
        // otherwise it is handled later on the event thread.
        if (Util.isMacOS() && windows.size() == 0) {
          // no project window yet, keep the file for the startup sequence
          pendingStartupFile = data;
        } else {
          // defer opening the project window
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              // On macOS the data is opened as a single project path; elsewhere it is split into
              // arguments and each one is opened.
              if (Util.isMacOS()) {
                openProject(data);
              } else {
                final List<String> arguments = new ArrayList<>();
                StringUtils.splitArguments(arguments, data);
                for (String s : arguments) {
                  openProject(s);
                }
              }
            }
          });
        }
      }
    });
    StartupNotification.setHandleQuit(false);
    // Mac integration is installed only when running on macOS.
    if (OsInfo.isMacOS()) {
      MacIntegration.install();
    }
  }

  @Override
  protected void openGui(BaseConfig c) {
    GlobalSettings settings = GlobalSettings.getInstance();

    GUIHelper.setBrowserExecutable(settings.getBrowserExecutable());

    // With an empty stored key, an installed copy runs an in-process launcher with installer
    // variable replacement turned off and exits if the key is still empty; otherwise a license
    // dialog is shown and cancelling exits.
    if (settings.getLicense().getKey().equals("")) {
      if (isInstalled()) {
        ApplicationLauncher.launchApplicationInProcess("7712", null, null, ApplicationLauncher.WindowMode.FRAME, null);
        InstallerVariables.setReplaceI18nVariables(false);
        InstallerVariables.setReplaceInstallerAndCompilerVariables(false);
        if (settings.getLicense().getKey().equals("")) {
          exitApplication();
        }
      } else {
        com.install4j.config.LicenseDialog propertiesDialog = new com.install4j.config.LicenseDialog();
        propertiesDialog.setVisible(true);
        if (propertiesDialog.isCanceled()) {
          exitApplication();
        }
      }
    }

    // defer opening the project window
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        try {
          openProject(getInstance().getProjectFileArgument());
        } catch (Exception e) {
          e.printStackTrace();
          ErrorDialog errorMessageDialog = new ErrorDialog((Window)null);
          errorMessageDialog.setStackTrace(StringUtils.getStackTrace(e));
          errorMessageDialog.setMessage("An error occurred while starting the " + Install4JApplication.PRODUCT_NAME + " IDE:");
          errorMessageDialog.setVisible(true);
          System.exit(1);
        }
      }
    });
  }

  public void addProjects(List<String> projects) {
    // Appends to the queue, then schedules opening only its head; remaining entries wait for later
    // openPendingProjects calls.
    pendingProjects.addAll(projects);
    openPendingProjects();
  }

  public void openPendingProjects() {
    // An empty queue schedules nothing.
    if (pendingProjects.size() == 0) {
      return;
    }
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        openProject(pendingProjects.remove(0));
      }
    });
  }

  public void openProject(String projectFile) {
    openProjectWithListener(projectFile, (MainFrame.ProjectOpenListener)null);
  }

  public void openProjectWithListener(String projectFile, MainFrame.ProjectOpenListener listener) {
    // An open project is brought to front and the listener called immediately; otherwise a new
    // MainFrame gets the listener, is marked first when no window exists, shown and then added to
    // windows.
    com.install4j.gui.MainFrame mainFrame = findWindow(projectFile);
    if (mainFrame == null) {
      mainFrame = new com.install4j.gui.MainFrame(projectFile, listener, windows.size() == 0);
      mainFrame.setVisible(true);
      windows.add(mainFrame);
    } else {
      mainFrame.toFront();
      if (listener != null) {
        listener.onProjectOpened(mainFrame);
      }
    }
  }

  @Override
  protected void onMissingLicense() {
    // Only the unlicensed case reports, asking for a key through -L or the IDE.
    if (!isLicensed()) {
      handleLicenseError("Please run the command line executable with the -L [license key] option or open the " + PRODUCT_NAME + " IDE to enter a license key.", false);
    }
  }

  private void showLicenseError(String licenseError) {
    // Wording depends on isLicensed, e.g. 'Your license key is invalid.' gains 'Please check your
    // key.' when licensed, otherwise a pointer to the GUI.
    handleLicenseError(isLicensed() ? (licenseError + " Please check your key.") : (licenseError + " Please run the " + PRODUCT_NAME + " GUI to enter a valid license key."), true);
  }

  @Override
  protected void onInvalidLicense() {
    showLicenseError("Your license key is invalid.");
  }

  @Override
  protected void onLicenseForOlderRelease() {
    showLicenseError("Your license key is only valid for a previous major release of " + PRODUCT_NAME + ".");
  }

  @Override
  protected void onLicenseForNewerRelease() {
    showLicenseError("Your license key is only valid for a more recent major release of " + PRODUCT_NAME + ".");
  }

  @Override
  protected void onLicenseForOtherProduct() {
    showLicenseError("Your license key is only valid for a different product.");
  }

  @Override
  protected void onLicenseExpired() {
    if (isLicensed()) {
      // Purchase and request-new-key open the order page or a request and then exit, enter-key
      // calls handleLicenseError without a message, and any other choice exits.
      ExpirationAction action = ExpirationDialog.show(getIcons(), LICENSING_PROPERTY);
      switch (action) {
        case PURCHASE:
          openOrderPage();
          exitApplication();
          break;
        case REQUEST_NEW_KEY:
          requestNewEvaluationKey();
          exitApplication();
          break;
        case ENTER_KEY:
          handleLicenseError(null, true);
          break;
        default:
          exitApplication();
          break;
      }
    } else {
      handleLicenseError("The license key has expired. Please run the " + PRODUCT_NAME + " GUI to enter a new license key.", false);
    }
  }

  public void openOrderPage() {
    Util.showUrl(ORDER_URL);
  }

  @Override
  protected void onBuildCompleted(String buildTime, BaseConfig config) {
    log("Build completed in " + buildTime + " seconds.", false);
  }

  @Override
  public void saveSettings() {
    // Setting the install4j.dontSaveConfig system property skips saving; save errors are printed
    // and swallowed, so exitApplication still reaches its exit.
    if (!Boolean.getBoolean("install4j.dontSaveConfig")) {
      try {
        GlobalSettings settings = GlobalSettings.getInstance();
        settings.setBrowserExecutable(GUIHelper.getBrowserExecutable());
        settings.save();
      } catch (Exception e) {
        e.printStackTrace(System.err);
      }
    }
  }

  @Override
  protected BaseSettings getSettings() {
    return GlobalSettings.getInstance();
  }

  @Override
  protected String getApplicationName() {
    return PRODUCT_NAME;
  }

  @Override
  protected List<Image> getIcons() {
    return IconLoader.ICONS;
  }

  @Override
  protected LicenseDecoder createLicenseDecoder() {
    return new Install4JLicenseDecoder();
  }

  @Override
  protected String getProductId() {
    return PRODUCT_NAME;
  }

  @Override
  protected boolean isLicenseRequired() {
    return true;
  }

  @Override
  protected BaseConfig readConfigFile(String sourceId) throws IOException, JDOMException {
    // Command-line variable overrides are applied while the project is read for a build.
    return ProjectConfig.readForBuild(sourceId, variableOverrides);
  }

  @Override
  protected CommandLineParser createCommandLineParser() {
    return new Install4JCommandLineParser();
  }

  @Override
  protected boolean handleArguments(CommandLineParser.Arguments a) {
    // The base result is computed first, but an API docs option returns true at once; the online
    // option is checked before the local one, which sets the opposite value.
    boolean result = super.handleArguments(a);

    Install4JCommandLineParser.Arguments moduleA = (Install4JCommandLineParser.Arguments)a;
    Boolean optionYN = moduleA.getUseOnlineApiDocs();
    Boolean optionNY = moduleA.getUseLocalApiDocs();
    if (optionYN != null) {
      GlobalSettings.getInstance().setOnlineApiDocs(optionYN.booleanValue());
      return true;
    }
    if (optionNY != null) {
      GlobalSettings.getInstance().setOnlineApiDocs(!optionNY.booleanValue());
      return true;
    }

    return result;
  }

  @Override
  protected void applyArguments(CommandLineParser.Arguments a) {
    // Everything after this line relies on the parser from createCommandLineParser, since the cast
    // fails for any other arguments type.
    mediaDirOverride = a.getMediaDirectory();

    Install4JCommandLineParser.Arguments moduleA = (Install4JCommandLineParser.Arguments)a;

    // Help prints usage and exits with status 0 before any build field is set.
    if (moduleA.isHelpRequested()) {
      Install4JCommandLineParser.printHelp();
      System.exit(0);
    }

    testMode = moduleA.isTestMode();
    buildOption = moduleA.isBuildOption();
    skipChecks = moduleA.isSkipChecks();
    skipSigning = moduleA.isSkipSigning();
    skipCompression = moduleA.isSkipCompression();
    // EnumMap stores whatever the getters return, null included.
    platformValues.put(Platform.WINDOWS, moduleA.getWindowsValue());
    platformValues.put(Platform.MACOS, moduleA.getMacosValue());
    mediaIdFilter = moduleA.getMediaIdFilter();
    mediaSetIds = moduleA.getMediaSetIds();
    useAllMediaSets = moduleA.isAllMediaSets();
    variableOverrides = moduleA.getVariableOverrides();
  }

  /**
   * Prefers the in-memory project of an open window, matched by plain File equality rather than
   * canonical paths, before reading from disk.
   */
  public synchronized ProjectConfig loadConfig(String projectFile) throws IOException, JDOMException {
    File projectFileFile = new File(projectFile);
    for (MainFrame mainFrame : windows) {
      ProjectConfig projectConfig = mainFrame.getProject();
      if (projectConfig.getFile().equals(projectFileFile)) {
        return projectConfig;
      }
    }
    return ProjectConfig.read(projectFile);
  }

  /**
   * Same lookup as loadConfig but returns null instead of reading the file.
   */
  public ProjectConfig findOpenConfig(String projectFile) {
    File projectFileFile = new File(projectFile);
    for (MainFrame mainFrame : windows) {
      ProjectConfig projectConfig = mainFrame.getProject();
      if (projectConfig.getFile().equals(projectFileFile)) {
        return projectConfig;
      }
    }
    return null;
  }

  public com.install4j.gui.MainFrame findWindow(String projectFile) {
    if (projectFile != null) {
      for (com.install4j.gui.MainFrame mainFrame : windows) {
        try {
          // Paths are compared canonically so different spellings of one file match; a window
          // whose path cannot be resolved is skipped, and a null path matches nothing.
          File matchingFile = new File(projectFile).getCanonicalFile();
          if (!mainFrame.getProject().getFile().getCanonicalFile().equals(matchingFile)) {
            continue;
          }
        } catch (IOException e) {
          continue;
        }
        return mainFrame;
      }
    }
    return null;
  }

  public void closeAllWindows() {
    // Works on a reversed copy because closeWindow removes entries from windows, and the last
    // close exits the application.
    List<com.install4j.gui.MainFrame> windowsToClose = new ArrayList<com.install4j.gui.MainFrame>(windows);
    Collections.reverse(windowsToClose);
    for (MainFrame mainFrame : windowsToClose) {
      mainFrame.closeWindow();
    }
  }

  public void closeWindow(MainFrame mainFrame) {
    mainFrame.setVisible(false);
    windows.remove(mainFrame);

    List<String> mruList = GlobalSettings.getInstance().getRecentProjects();
    // Open projects listed after the closed one move to its position, e.g. recent [a, b, c],
    // closing a with c open gives [c, a, b].
    int index = mruList.indexOf(mainFrame.getProject().getPath());
    if (index >= 0) {
      for (MainFrame openMainFrame : windows) {
        int newIndex = mruList.indexOf(openMainFrame.getProject().getPath());
        if (newIndex > index) {
          mruList.add(index, mruList.remove(newIndex));
        }
      }
    }

    // Closing the last window exits the application.
    if (windows.size() == 0) {
      exitApplication();
    }
  }

  public Map<Platform, com.install4j.signing.CodeSigner> getMapForFile(File outputFile) {
    // A null file gets a fresh map that is never stored; other files get one cached map created on
    // first request.
    if (outputFile == null) {
      return new EnumMap<Platform, com.install4j.signing.CodeSigner>(Platform.class);
    }
    Map<Platform, com.install4j.signing.CodeSigner> result = mapsByFile.get(outputFile);
    if (result == null) {
      result = new EnumMap<Platform, com.install4j.signing.CodeSigner>(Platform.class);
      mapsByFile.put(outputFile, result);
    }
    return result;
  }
}
