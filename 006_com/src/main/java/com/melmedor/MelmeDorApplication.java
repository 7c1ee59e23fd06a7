/*
 * Entry point and single shared application object: it checks the Java version, creates the one
 * instance and starts it with the command-line arguments. Its overrides supply the
 * project-specific parts to BaseApplication, such as loading ProjectConfig2 files, compiling them
 * with MelmeDorCompiler, opening the wizard, and returning the common config and icons.
 * Command-line overrides for the product version and the output directory are applied or reported
 * in initConfig. forceShutdown either saves the wizard's project or only prints a message, and
 * then exits.
 */
package com.melmedor;

import com.welneria.framework.license.LicenseDialogPanel;
import com.welneria.framework.license.LicenseInfo;
import com.melmedor.config.ApplicationConfig;
import com.melmedor.config.CommonConfig;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.config.ProjectConfig;
import com.melmedor.license.LicenseDialog;
import com.melmedor.compiler.CompileException;
import com.melmedor.compiler.MelmeDorCompiler;
import com.melmedor.wizard.MelmeDorWizard;

import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdom.JDOMException;

public class MelmeDorApplication extends BaseApplication {
  private static final String SAMPLES_DIRNAME = "demo";

  public static String NAME;
  public static final String BUILD_DATE = "2006-10-05";
  public static final String VERSION = "3.1.4";
  public static final URL APPLICATION_URL;
  private static final String PROP_APPNAME = "melmedor.appname";

  private static MelmeDorApplication melmeDorApplication;

  private MelmeDorWizard wizard;

  private String executableDirOverride = null;

  private boolean install4J = false;

  static {
    // NAME comes from the melmedor.appname system property when it is set, otherwise it is "melmedor".
    String appNameProp = System.getProperty(PROP_APPNAME);
    if (appNameProp != null) {
      NAME = appNameProp;
    } else {
      NAME = "melmedor";
    }
    APPLICATION_URL = makeURL("http://www.launcher.example");
  }

  public static void main(String[] args) {
    String javaVersion = System.getProperty("java.version");
    // A version string starting with 1.1 or 1.2 stops the program with exit status 1 before any
    // application object is created.
    if (javaVersion.startsWith("1.2") || javaVersion.startsWith("1.1")) {
      System.err.println("Incompatible JDK. Please use a 1.3 JDK or higher.");
      System.exit(1);
    }
    createApplication(false);
    melmeDorApplication.start(args);
    // Exits with status 0 once start returns, so the JVM ends even if non-daemon threads are still
    // running.
    System.exit(0);
  }

  public static MelmeDorApplication getInstance() {
    return melmeDorApplication;
  }

  /**
   * Only one instance may exist per JVM, and a second call to either overload throws. This variant
   * also attaches a delegate application and sets install4J, which isInstall4J reports.
   */
  public static void createApplication(boolean interactive, BaseApplication delegateApplication) {
    if (melmeDorApplication != null) {
      throw new RuntimeException("Application has already been created");
    }
    melmeDorApplication = new MelmeDorApplication(interactive);
    melmeDorApplication.setDelegate(delegateApplication);
    melmeDorApplication.install4J = true;
  }

  public static void createApplication(boolean interactive) {
    if (melmeDorApplication != null) {
      throw new RuntimeException("Application has already been created");
    }
    melmeDorApplication = new MelmeDorApplication(interactive);
  }

  /**
   * The constructor is public, but getInstance only returns an instance made by createApplication.
   */
  public MelmeDorApplication(boolean interactive) {
    super(interactive);
  }

  public String getOverriddenExecutableDir() {
    return executableDirOverride;
  }

  public boolean isInstall4J() {
    return install4J;
  }

  protected LicenseInfo getLicenseInfo() {
    return CommonConfig.getInstance().getLicenseInfo();
  }

  protected String getSamplesDirname() {
    return SAMPLES_DIRNAME;
  }

  protected void initConfig(ProjectConfig config) {
    // The cast is unchecked, so the config must be a ProjectConfig2, which is what
    // createConfiguration produces.
    ProjectConfig2 melmedorConfig = (ProjectConfig2)config;
    if (versionTextOverride != null) {
      // The override replaces the product version in the executable's version info.
      melmedorConfig.getExecutableConfig().getVersionInfoConfig().setProductVersion(versionTextOverride);
      terminalMessage("Overriding application version with " + versionTextOverride, true);
    }

    // The output directory override is only reported here; other code reads it through
    // getOverriddenExecutableDir.
    if (executableDirOverride != null) {
      terminalMessage("Overriding output directory for executable with " + executableDirOverride, true);
    }
  }

  protected void compile(ProjectConfig config) {
    MelmeDorCompiler compiler = new MelmeDorCompiler((ProjectConfig2)config, this);
    try {
      // Both kinds of failure end through cliHelper.errorExit with a message, while a successful
      // compile returns normally.
      compiler.compile();
    } catch (CompileException e) {
      cliHelper.errorExit("compilation failed. Reason: " + e.getMessage());
    } catch (InterruptedException e) {
      cliHelper.errorExit("compilation was interrupted.");
    }
  }

  protected BaseCLIHelper createCLIHelper() {
    return new Exe4JCLIHelper();
  }

  protected String getOpeningMessage() {
    return "Opening wizard ...";
  }

  protected void initGUI() {
    Exe4JGUIHelper.initGUI();
  }

  protected void showGUI(ProjectConfig config) {
    // The wizard is built and given its config on the calling thread; the frame is shown later on
    // the Swing event dispatch thread.
    wizard = new MelmeDorWizard();
    wizard.setConfig((ProjectConfig2)config);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        wizard.showFrame(null, Exe4JGUIHelper.ICON_APPLICATION);
      }
    });
  }

  protected void printFinishMessage(String elapsedSecs, ProjectConfig config) {
    terminalMessage("Compiled executable for " + ((ProjectConfig2)config).getApplicationConfig().getApplicationName(false) + " in " + elapsedSecs + " seconds.", false);
  }

  public void saveCommonConfig() {
    try {
      // Any failure while saving is printed to standard error and swallowed, so callers never see
      // it.
      CommonConfig.getInstance().saveConfig();
    } catch (Exception e) {
      e.printStackTrace(System.err);
    }
  }

  protected ApplicationConfig getCommonConfig() {
    return CommonConfig.getInstance();
  }

  protected void setSpecificOptions(BaseCLIHelper.BaseCommandLineParser parser) {
    // Stores the parser's output option, which initConfig and getOverriddenExecutableDir read
    // later.
    executableDirOverride = parser.getOutput();
  }

  protected String getTestDirectory() {
    return "test/melmedor";
  }

  protected ImageIcon getApplicationIcon() {
    return Exe4JGUIHelper.ICON_APPLICATION;
  }

  protected LicenseDialogPanel createLicenseInfoBase() {
    return new LicenseDialog();
  }

  protected String getDevelopmentDirectoryName() {
    return "melmedor";
  }

  protected ProjectConfig createConfiguration(String projectFileName) throws IOException, JDOMException {
    return ProjectConfig2.load(projectFileName);
  }

  public void forceShutdown() {
    // In interactive mode the wizard must already exist, because its project is saved after the
    // error dialog closes. In both modes the process then exits with status 0.
    if (isInteractive()) {
      Exe4JGUIHelper.showMessage(wizard, "Contact with the license server has been lost.\n" + NAME
          + " will now save your project and quit.", JOptionPane.ERROR_MESSAGE);
      wizard.save();
    } else {
      getInstance().terminalMessage("License server is offline.", false);
    }
    System.exit(0);
  }
}
