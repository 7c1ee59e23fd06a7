package com.melmedor;

import com.welneria.framework.license.LicenseDialogPanel;
import com.welneria.framework.license.LicenseInfo;
import com.welneria.framework.license.LicenseMonitor;
import com.welneria.framework.license.LicenseServer;
import com.welneria.framework.util.PlatformHandler;
import com.melmedor.config.ApplicationConfig;
import com.melmedor.config.ProjectConfig;
import com.install4j.api.launcher.Controller;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdom.JDOMException;

/**
 * Start-up and shared state of an application (install4j, melmedor): it runs either the GUI
 * (interactive) or the command-line compiler. It finds the installation directories, parses the
 * command line, checks the license key and then shows the GUI or compiles the config file. The
 * melmedor application inside install4j has install4j's application as its delegate and takes
 * the directories and run options from it.
 * <p>
 * Installation directory: the system property &lt;development directory name&gt;.home (e.g.
 * install4j.home), else the directory above the jar's lib (or bin) directory, else
 * &lt;user.dir&gt;/&lt;development directory name&gt; or &lt;user.dir&gt;/&lt;test directory&gt;
 * when the classes are not packaged. It holds bin/ (base directory), config/ (config templates),
 * resource/ and the samples directory.
 */
public abstract class BaseApplication implements MessageSink {
  public static final URL COMPANY_URL = makeURL("http://www.vendor.example");
  public static final URL INSTALL4J_URL = makeURL("http://www.product.example");
  public static final URL ALLOY_URL = makeURL("http://www.lookandfeel.example");

  private static final String MAIL_FORM_URL = "http://www.vendor.example/mailform.php?target=";

  private static final String BIN_DIRNAME = "bin";
  private static final String CONFIG_DIRNAME = "config";
  private static final String RESOURCE_DIRNAME = "resource";
  private static final String LIB_DIRNAME = "lib";

  protected BaseCLIHelper cliHelper;
  protected String versionTextOverride;

  private boolean interactive;
  private BaseApplication delegate;

  private boolean verbose = false;
  private boolean quiet = false;
  private boolean test = false;
  private boolean preserve = false;

  private File homeDirectory;
  private File baseDirectory;
  private File configDirectory;
  private File resourceDirectory;

  private String commandLineConfigFilename;
  private boolean configLoadFailed = false;
  private boolean licenseInUseReported = false;

  private LinkedList prefixes = new LinkedList();

  protected BaseApplication(boolean interactive) {
    this.interactive = interactive;
  }

  /**
   * Null for a malformed URL.
   */
  protected static URL makeURL(String url) {
    try {
      return new URL(url);
    } catch (MalformedURLException e) {
      return null;
    }
  }

  public void setDelegate(BaseApplication delegate) {
    this.delegate = delegate;
  }

  public boolean isInteractive() {
    return delegate != null ? delegate.isInteractive() : interactive;
  }

  public boolean isVerbose() {
    return delegate != null ? delegate.isVerbose() : verbose;
  }

  public void setVerbose(boolean verbose) {
    this.verbose = verbose;
  }

  public boolean isQuiet() {
    return delegate != null ? delegate.isQuiet() : quiet;
  }

  public boolean isTest() {
    return delegate != null ? delegate.isTest() : test;
  }

  public void setTest(boolean test) {
    this.test = test;
  }

  /**
   * Temporary files of a build are kept.
   */
  public boolean isPreserve() {
    return delegate != null ? delegate.isPreserve() : preserve;
  }

  public void setPreserve(boolean preserve) {
    this.preserve = preserve;
  }

  public File getBaseDirectory() {
    if (delegate != null) {
      return delegate.getBaseDirectory();
    }
    if (baseDirectory == null) {
      detectBaseDirectory();
    }
    return baseDirectory;
  }

  public File getConfigDirectory() {
    if (delegate != null) {
      return delegate.getConfigDirectory();
    }
    if (configDirectory == null) {
      detectBaseDirectory();
    }
    return configDirectory;
  }

  public File getResourceDirectory() {
    if (delegate != null) {
      return delegate.getResourceDirectory();
    }
    if (resourceDirectory == null) {
      detectBaseDirectory();
    }
    return resourceDirectory;
  }

  public File getSamplesDirectory() {
    getBaseDirectory();
    return new File(delegate != null ? delegate.homeDirectory : homeDirectory, getSamplesDirname());
  }

  public File getLibDirectory() {
    getBaseDirectory();
    return new File(delegate != null ? delegate.homeDirectory : homeDirectory, LIB_DIRNAME);
  }

  /**
   * Sets the installation directory and the directories in it (see the class comment).
   */
  protected void detectBaseDirectory() {
    File home = null;
    String homeProperty = System.getProperty(getDevelopmentDirectoryName() + ".home");
    if (homeProperty != null) {
      home = new File(homeProperty);
    } else {
      File classLocation = getClassLocation();
      if (classLocation != null && classLocation.isFile() && classLocation.getParentFile() != null
          && (classLocation.getParentFile().getName().equals(LIB_DIRNAME)
          || classLocation.getParentFile().getName().equals(BIN_DIRNAME))) { // bin/install4j.jar (installer/LicenseEntryScreen)
        home = classLocation.getParentFile().getParentFile();
      } else {
        home = new File(System.getProperty("user.dir"), getDevelopmentDirectoryName());
        if (!home.isDirectory()) {
          home = new File(System.getProperty("user.dir"), getTestDirectory());
        }
      }
    }
    homeDirectory = home.getAbsoluteFile();
    baseDirectory = new File(homeDirectory, BIN_DIRNAME);
    configDirectory = new File(homeDirectory, CONFIG_DIRNAME);
    resourceDirectory = new File(homeDirectory, RESOURCE_DIRNAME);
  }

  private File getClassLocation() {
    try {
      URL location = getClass().getProtectionDomain().getCodeSource().getLocation();
      return new File(location.toURI());
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * The directory last used in a file chooser for this project, else the last one of any project,
   * else the project's directory. Null if there is none.
   */
  public File getLastDirectory(ProjectConfig config) {
    String directory = config.getDirectoryPresets().getDirectory();
    if (directory.length() == 0) {
      directory = getCommonConfig().getDirectoryPresets().getDirectory();
    }
    if (directory.length() > 0) {
      return new File(directory);
    }
    if (config.getFile() != null) {
      return config.getFile().getAbsoluteFile().getParentFile();
    }
    return null;
  }

  public void setLastDirectory(File directory, ProjectConfig config) {
    if (directory != null) {
      config.getDirectoryPresets().setDirectory(directory.getPath());
      getCommonConfig().getDirectoryPresets().setDirectory(directory.getPath());
    }
  }

  /**
   * The file chooser for the distribution tree of the project, or null if there is none.
   */
  public JFileChooser getDistributionFileChooser() {
    return delegate != null ? delegate.getDistributionFileChooser() : null;
  }

  /**
   * The config file given on the command line, or the initial project that the application
   * chose instead; null if there was none.
   */
  public String getCommandLineConfigFilename() {
    return commandLineConfigFilename;
  }

  /**
   * True if that config file could not be loaded and the template was loaded instead.
   */
  public boolean isConfigLoadFailed() {
    return configLoadFailed;
  }

  /**
   * Opens the vendor's mail form for target ("sales", "support") in the browser; options are
   * further URL-encoded query parameters or null.
   */
  public void showMailForm(String target, String options) {
    String url = MAIL_FORM_URL + target + (options != null && options.length() > 0 ? "&" + options : "");
    try {
      PlatformHandler.showURL(url, BaseGUIHelper.getActiveWindow());
    } catch (PlatformHandler.BrowserException e) {
      BaseGUIHelper.showMessage(BaseGUIHelper.getActiveWindow(), e.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Runs the application. Interactive: the only argument is the project file to open. Otherwise
   * the arguments are the compiler's options and config file.
   */
  public void start(String[] args) {
    long startTime = System.currentTimeMillis();
    cliHelper = createCLIHelper();
    String licenseKey = null;
    if (isInteractive()) {
      commandLineConfigFilename = args.length > 0 ? args[0] : null;
    } else {
      BaseCLIHelper.BaseCommandLineParser parser = cliHelper.createCommandLineParser();
      parser.parseAndCheck(args);
      verbose = parser.isVerbose();
      quiet = parser.isQuiet();
      test = parser.isTest();
      versionTextOverride = parser.getRelease();
      licenseKey = parser.getLicenseKey();
      commandLineConfigFilename = parser.getConfigFile();
      setSpecificOptions(parser);
    }
    getBaseDirectory();

    if (isInteractive()) {
      initGUI();
      try {
        Controller.writeMessage(getOpeningMessage());
      } catch (Controller.ConnectionException e) {
        // no launcher splash screen
      }
    }

    if (licenseKey != null) {
      updateLicenseKey(licenseKey);
      if (commandLineConfigFilename == null) {
        return;
      }
    }
    initLicenseStatus();

    if (isInteractive()) {
      ProjectConfig config = loadInitialConfiguration();
      initConfig(config);
      showGUI(config);
    } else {
      if (commandLineConfigFilename == null) {
        cliHelper.usageError("no config file specified.");
      }
      ProjectConfig config = null;
      try {
        config = createConfiguration(commandLineConfigFilename);
      } catch (Exception e) {
        if (isVerbose()) {
          e.printStackTrace(System.err);
        }
        cliHelper.errorExit("could not load config file " + commandLineConfigFilename + ". Reason: " + e.getMessage());
      }
      initConfig(config);
      compile(config);
      long elapsed = (System.currentTimeMillis() - startTime + 500) / 1000;
      printFinishMessage(String.valueOf(elapsed), config);
      LicenseServer.disconnect();
    }
  }

  /**
   * The project to open first; if it cannot be loaded, the template is loaded instead and
   * isConfigLoadFailed() is true.
   */
  private ProjectConfig loadInitialConfiguration() {
    String fileName = substituteInitialProjectFileName(commandLineConfigFilename);
    if (fileName != null) {
      try {
        return createConfiguration(fileName);
      } catch (Exception e) {
        e.printStackTrace();
        commandLineConfigFilename = fileName;
        configLoadFailed = true;
      }
    }
    try {
      return createConfiguration(null);
    } catch (Exception e) {
      e.printStackTrace();
      BaseGUIHelper.showMessage(null, "The project template in " + getConfigDirectory() + " cannot be read:\n"
          + e.getMessage(), JOptionPane.ERROR_MESSAGE);
      exit();
      return null;
    }
  }

  /**
   * -L KEY on the command line: the key replaces the saved one if it is valid.
   */
  private void updateLicenseKey(String key) {
    LicenseInfo licenseInfo = getLicenseInfo();
    int status = licenseInfo.validateKey(key);
    if (status == LicenseServer.RESULT_EXPIRED) {
      cliHelper.errorExit("the license key has expired.");
    } else if (status < 0 && status != LicenseServer.RESULT_OK) {
      cliHelper.errorExit("the license key is invalid.");
    }
    licenseInfo.setKey(key);
    saveCommonConfig();
    terminalMessage("The license key has been updated.", false);
  }

  /**
   * Checks the saved license key and reports a missing, invalid or expired key through the
   * show...Message methods. A valid key is watched for use on another computer.
   */
  public void initLicenseStatus() {
    LicenseInfo licenseInfo = getLicenseInfo();
    if (licenseInfo.getKey().length() == 0) {
      showNoLicenseKeyMessage();
      return;
    }
    int status = licenseInfo.checkLicense(null, new LicenseMonitor.LicenseInUseListener() {
      public void licenseInUse() {
        onLicenseInUse();
      }
    });
    if (status == LicenseServer.RESULT_EXPIRED) {
      showLicenseExpiredMessage();
    } else if (status < 0 && status != LicenseServer.RESULT_OK) {
      showLicenseInvalidMessage();
    }
  }

  /**
   * A license key that is in use elsewhere ends the application.
   */
  private synchronized void onLicenseInUse() {
    if (licenseInUseReported) {
      return;
    }
    licenseInUseReported = true;
    final String message = "Your license key is already in use on another computer.";
    if (isInteractive()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          BaseGUIHelper.showMessage(BaseGUIHelper.getActiveWindow(), message, JOptionPane.ERROR_MESSAGE);
          exit();
        }
      });
    } else {
      cliHelper.errorExit(message);
    }
  }

  /**
   * Interactive: with no key the GUI asks for one, so there is no message here. Otherwise the
   * command line says that a key is needed.
   */
  protected void showNoLicenseKeyMessage() {
    licenseStartupError(isInteractive() ? null : "Please run the " + getDevelopmentDirectoryName()
        + " GUI first to enter a license key.", isInteractive());
  }

  protected void showLicenseInvalidMessage() {
    licenseStartupError(isInteractive() ? "Your license key is invalid. Please check your key." :
        "The license key is invalid. Please run the " + getDevelopmentDirectoryName()
        + " GUI to enter a valid license key.", true);
  }

  protected void showLicenseExpiredMessage() {
    licenseStartupError(isInteractive() ? "Your license key has expired." : "The license key has expired. Please run the "
        + getDevelopmentDirectoryName() + " GUI to enter a new license key.", isInteractive());
  }

  /**
   * A license problem at start-up. Non-interactive: the message is printed and the VM exits.
   * Interactive: the message (if any) is shown; if enterKey is set the key dialog follows and the
   * new key is checked again, cancelling it exits. Without enterKey, the application exits.
   */
  protected void licenseStartupError(String message, boolean enterKey) {
    if (!isInteractive()) {
      cliHelper.errorExit(message != null ? message : "no valid license key.");
      return;
    }
    if (message != null) {
      BaseGUIHelper.showMessage(null, message, JOptionPane.ERROR_MESSAGE);
    }
    if (!enterKey) {
      exit();
      return;
    }
    LicenseDialogPanel licensePanel = createLicenseInfoBase();
    licensePanel.showInFrame(null, getApplicationIcon());
    // isAccepted() is set by Cancel and by closing the frame, not by a key accepted with Ok
    if (licensePanel.isAccepted()) {
      exit();
      return;
    }
    initLicenseStatus();
  }

  /**
   * Saves the common settings and ends the VM.
   */
  public void exit() {
    LicenseServer.disconnect();
    saveCommonConfig();
    System.exit(0);
  }

  public void terminalMessage(String message, boolean verboseOnly) {
    if (delegate != null) {
      delegate.terminalMessage(message, verboseOnly);
      return;
    }
    if (isQuiet() || (verboseOnly && !isVerbose())) {
      return;
    }
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < prefixes.size(); i++) {
      buffer.append(prefixes.get(i));
    }
    buffer.append(message);
    System.out.println(buffer.toString());
  }

  /**
   * GUI progress has no place on the command line.
   */
  public void guiMessage(String message, float percent) {
    if (delegate != null) {
      delegate.guiMessage(message, percent);
    }
  }

  /**
   * Terminal messages start with all pushed prefixes, outermost first.
   */
  public void pushPrefix(String prefix) {
    if (delegate != null) {
      delegate.pushPrefix(prefix);
    } else {
      prefixes.addLast(prefix);
    }
  }

  /**
   * Appends to the innermost prefix (or pushes one if there is none).
   */
  public void addPrefix(String prefix) {
    if (delegate != null) {
      delegate.addPrefix(prefix);
    } else if (prefixes.isEmpty()) {
      prefixes.addLast(prefix);
    } else {
      prefixes.addLast(prefixes.removeLast() + prefix);
    }
  }

  public void popPrefix() {
    if (delegate != null) {
      delegate.popPrefix();
    } else if (!prefixes.isEmpty()) {
      prefixes.removeLast();
    }
  }

  /**
   * The project file to open when none was given; by default none.
   */
  protected String substituteInitialProjectFileName(String fileName) {
    return fileName;
  }

  public abstract void forceShutdown();

  protected abstract LicenseInfo getLicenseInfo();

  protected abstract String getSamplesDirname();

  protected abstract void initConfig(ProjectConfig config);

  protected abstract void compile(ProjectConfig config);

  protected abstract BaseCLIHelper createCLIHelper();

  protected abstract void setSpecificOptions(BaseCLIHelper.BaseCommandLineParser parser);

  protected abstract String getOpeningMessage();

  protected abstract void initGUI();

  protected abstract void showGUI(ProjectConfig config);

  protected abstract void printFinishMessage(String elapsedSecs, ProjectConfig config);

  protected abstract void saveCommonConfig();

  protected abstract ApplicationConfig getCommonConfig();

  protected abstract String getTestDirectory();

  protected abstract ImageIcon getApplicationIcon();

  /**
   * The license key panel shown when a key must be entered at start-up.
   */
  protected abstract LicenseDialogPanel createLicenseInfoBase();

  /**
   * The name of the installation directory in a development tree, also the prefix of the .home
   * property.
   */
  protected abstract String getDevelopmentDirectoryName();

  /**
   * Loads the config file, or the project template for null.
   */
  protected abstract ProjectConfig createConfiguration(String fileName) throws IOException, JDOMException;
}
