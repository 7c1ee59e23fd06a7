/*
 * Serves as the main window of the application. It keeps the current project and its modified flag
 * in a ConfigContainer, and all config accessors delegate to it. The constructor must build parts
 * in a fixed order: actions first, because the tool bar and menu are made from them, and the view
 * panel before the menu, because addSubSteps asks it for sections. Saving, opening and "save as"
 * run through dialogs and report success as a boolean. A build runs on a BuildThread, with actions
 * switched off and a one-second timer running until finishBuild. A background timer queues
 * auto-saves onto the Swing event thread.
 */
package com.install4j.gui;

import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.CustomFileChooser;
import com.welneria.framework.gui.CustomFrame;
import com.welneria.framework.gui.CustomMenu;
import com.welneria.framework.io.FileUtil;
import com.welneria.framework.license.LicenseChangeListener;
import com.welneria.framework.license.LicenseEvent;
import com.welneria.framework.util.PlatformHandler;
import com.melmedor.ConfigContainer;
import com.melmedor.config.BaseConfigProvider;
import com.melmedor.config.ConfigChangeEvent;
import com.melmedor.config.ConfigChangeListener;
import com.melmedor.config.ProjectConfig;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGUIHelper;
import com.install4j.config.CommonSettings;
import com.install4j.config.EvaluationDialog;
import com.install4j.config.InstallerProject;
import com.install4j.gui.actions.AboutAction;
import com.install4j.gui.actions.AbstractSectionAction;
import com.install4j.gui.actions.BuildProjectAction;
import com.install4j.gui.actions.BuildSectionAction;
import com.install4j.gui.actions.BuildTestProjectAction;
import com.install4j.gui.actions.BundleAction;
import com.install4j.gui.actions.FilesSectionAction;
import com.install4j.gui.actions.GeneralSectionAction;
import com.install4j.gui.actions.HelpAction;
import com.install4j.gui.actions.InstallerSectionAction;
import com.install4j.gui.actions.JREAction;
import com.install4j.gui.actions.LauncherSectionAction;
import com.install4j.gui.actions.LicenseAction;
import com.install4j.gui.actions.MailAction;
import com.install4j.gui.actions.MediaSectionAction;
import com.install4j.gui.actions.NewProjectAction;
import com.install4j.gui.actions.OpenProjectAction;
import com.install4j.gui.actions.PreferencesAction;
import com.install4j.gui.actions.ProjectReportAction;
import com.install4j.gui.actions.SalesMailAction;
import com.install4j.gui.actions.SaveProjectAction;
import com.install4j.gui.actions.SaveProjectAsAction;
import com.install4j.gui.actions.StopBuildAction;
import com.install4j.gui.actions.SubstepAction;
import com.install4j.gui.actions.SupportMailAction;
import com.install4j.gui.actions.TutorialsAction;
import com.install4j.gui.actions.WebAction;
import com.install4j.gui.bundle.BundleWizard;
import com.install4j.gui.jre.JREDownloadWizard;
import com.install4j.gui.jre.JRERegistry;
import com.install4j.gui.preferences.PreferencesDialog;
import com.install4j.gui.views.AbstractSection;
import com.install4j.gui.views.AbstractTabbedSection;
import com.install4j.gui.views.BuildSection;
import com.install4j.gui.views.FilesSection;
import com.install4j.gui.views.GeneralSection;
import com.install4j.gui.views.InstallerSection;
import com.install4j.gui.views.MediaSection;
import com.install4j.gui.views.common.variables.VariableSelectionDialog;
import com.install4j.gui.views.common.variables.VariableSelectionDialogProvider;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Provides the project as the base config and hands out one variable selection dialog per owner
 * window.
 */
public class Install4JFrame extends CustomFrame implements LicenseChangeListener, ConfigChangeListener, BaseConfigProvider, VariableSelectionDialogProvider {

  /**
   * An instance field despite its constant-style name; setupComponent uses it as the frame's icon
   * image.
   */
  public ImageIcon ICON_APPLICATION = Install4JGUIHelper.loadIcon("install4j.png");
  private static final String HELP_ID_WINDOW = "install4j.steps";

  private static final Icon ICON_EXIT = Install4JGUIHelper.loadIcon("exit.png");

  /**
   * 5 * 60 * 1000 = 300000 ms, so five minutes; used as both the first delay and the repeat period
   * of the auto-save timer.
   */
  private static final int AUTO_SAVE_PERIOD = 5 * 60 * 1000;
  /**
   * Returned by the getFrameWidth and getFrameHeight overrides near the end of the class.
   */
  private static final int FRAME_WIDTH = 850;
  private static final int FRAME_HEIGHT = 670;

  private NewProjectAction actionNewProject       ;
  private OpenProjectAction actionOpenProject       ;
  private SaveProjectAction actionSaveProject       ;
  private SaveProjectAsAction actionSaveProjectAs     ;
  private ProjectReportAction actionProjectReport     ;
  private JREAction actionJRE                 ;
  private BundleAction actionBundle              ;
  private PreferencesAction actionPreferences   ;
  /**
   * Instance of the inner DefaultAction, whose actionPerformed only reacts when the source action
   * is this exit action.
   */
  private DefaultAction actionExit                  ;
  private BuildProjectAction actionBuildProject      ;
  private BuildTestProjectAction actionBuildTestProject  ;
  private StopBuildAction actionStopBuild          ;
  private GeneralSectionAction actionGeneralSection     ;
  private FilesSectionAction actionFilesSection        ;
  private LauncherSectionAction actionLauncherSection     ;
  private InstallerSectionAction actionInstallerSection    ;
  private MediaSectionAction actionMediaSection        ;
  private BuildSectionAction actionBuildSection        ;
  private LicenseAction actionLicense              ;
  private HelpAction actionHelpContents         ;
  private WebAction actionWeb                  ;
  private TutorialsAction actionTutorials           ;
  private MailAction actionSupportMail         ;
  private MailAction actionSalesMail             ;
  private AboutAction actionAbout                  ;

  private JToolBar                 toolBar                     ;
  private Install4JViewPanel               viewPanel                  ;
  private Install4JStatusBar               statusBar                  ;
  /**
   * Created fresh for each build in startBuildTimer and cancelled in finishBuild.
   */
  private Timer                    timerBuild                 ;
  /**
   * Non-null only between startBuild and finishBuild; finishBuild returns early when it is null,
   * so a second call does nothing.
   */
  private BuildThread              buildThread                ;
  private JMenu                    extraMenu                  ;
  /**
   * Holds the buttons last passed to setExtraToolBarButtons, or null after
   * resetExtraToolBarButtons.
   */
  private JButton[]                extraToolBarButtons        ;
  private JREDownloadWizard        jreDownloadWizard          ;
  private BundleWizard             bundleWizard               ;
  private RecentMenu               menuRecentProjects         ;
  private Timer                    autoSaveTimer              ;
  /**
   * Edition flag read once in the constructor; licenseChanged compares the current edition against
   * it.
   */
  private boolean                  enterprise                 ;
  /**
   * Entries are removed when their owner window is closed.
   */
  private WeakHashMap<Object, VariableSelectionDialog>           windowToVariableSelectionDialog = new WeakHashMap<Object, VariableSelectionDialog>();
  /**
   * Created in setupControls; exportProjectToHTML hands it the current project.
   */
  private ProjectExporter          projectExporter;
  /**
   * Single owner of the current project and its modified flag; getConfig, setConfig and the
   * listener methods all delegate here.
   */
  private ConfigContainer configContainer = new ConfigContainer();
  /**
   * Set once the load-failure message has been shown, so it appears at most once.
   */
  private boolean configLoadCheckDone;
  /**
   * Created lazily on first use and then reused, so the dialog keeps its state between openings.
   */
  private PreferencesDialog preferencesDialog;
  /**
   * Guards the one-time afterConfigOpen call on the first window activation.
   */
  private boolean windowActivatedCheckDone;

  public Install4JFrame(InstallerProject cfg) {
    // The project must be stored first, because ensureApplicationIDCreated and the later setup
    // steps read it through getConfig.
    setConfig(cfg);
    this.enterprise = CommonSettings.getInstance().isEvaluationValid();
    // Runs before setupActions so that the save action's initial enabled state (set from
    // isConfigModified) reflects a newly generated id.
    ensureApplicationIDCreated();
    setupActions();
    setupToolBar();
    // setupControls creates the view panel, and it must exist before setupMenu, because
    // addSubSteps queries its sections; setupToolBar only needs the actions.
    setupControls();
    setupMenu();
    setupComponent();
    setupEventHandlers();
    // Starts the five-minute auto-save schedule once the window is fully built.
    startAutoSaveTimer();
  }

  /**
   * The container stores a generic config; this frame only ever stores an InstallerProject, so the
   * cast holds.
   */
  public InstallerProject getConfig() {
    return (InstallerProject)configContainer.getConfig();
  }

  public void setConfig(InstallerProject config) {
    configContainer.setConfig(config);
  }

  public boolean isConfigModified() {
    return configContainer.isConfigModified();
  }

  public void setConfigModified(boolean modified) {
    configContainer.setConfigModified(modified);
  }

  public void addConfigListener(ConfigChangeListener listener) {
    configContainer.addConfigListener(listener);
  }

  public void removeConfigListener(ConfigChangeListener listener) {
    this.configContainer.removeConfigListener(listener);
  }

  /**
   * The last directory is kept by the application singleton per project, keyed by the current
   * config.
   */
  public File getLastDirectory() {
    return Install4JApplication.getInstance().getLastDirectory(getConfig());
  }

  public void setLastDirectory(File directory) {
    Install4JApplication.getInstance().setLastDirectory(directory, getConfig());
  }

  /**
   * Returns the same object as getConfig, to satisfy BaseConfigProvider.
   */
  public ProjectConfig getBaseConfig() {
    return getConfig();
  }

  public void showPreferencesDialog() {
    if (preferencesDialog == null) {
      preferencesDialog = new PreferencesDialog(this);
    }
    preferencesDialog.setVisible(true);
  }

  public Install4JStatusBar getStatusBar() {
    return statusBar;
  }

  public Install4JViewPanel getViewPanel() {
    return viewPanel;
  }

  public JToolBar getToolBar() {
    return toolBar;
  }

  /**
   * Clears the status bar message first, then warns only when the edition differs from the one
   * seen at construction; the running window keeps its old edition state.
   */
  public void licenseChanged(LicenseEvent event) {
    setStatusBarIdleMessage();
    boolean nowEnterprise = CommonSettings.getInstance().isEvaluationValid();
    if (enterprise != nowEnterprise) {
      Install4JGUIHelper.showMessage(this, "The edition of install4j has changed. Please restart install4j now.", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  public void setStatusBarIdleMessage() {
    statusBar.setMessage(null);
  }

  /**
   * Returns the cached dialog for the window or creates one. Any window that is not a CustomDialog
   * is cast to CustomFrame, so callers must pass one of those two types.
   */
  public VariableSelectionDialog getSelectionDialog(Window w) {
    VariableSelectionDialog dialog = windowToVariableSelectionDialog.get(w);
    if (dialog == null) {
      if (w instanceof CustomDialog) {
        dialog = new VariableSelectionDialog(this, (CustomDialog)w);
      }
      else {
        dialog = new VariableSelectionDialog(this, (CustomFrame)w);
      }
      // The map holds its window keys weakly, and the close listener below also removes the entry,
      // so a reopened window gets a fresh dialog.
      windowToVariableSelectionDialog.put(w, dialog);
      w.addWindowListener(new WindowAdapter() {
        public void windowClosed(WindowEvent e) {
          windowToVariableSelectionDialog.remove(e.getWindow());
        }
      });
    }
    return dialog;
  }

  /**
   * The view panel is re-initialised only when the event carries an old config, that is, when one
   * project replaces another.
   */
  public void configChanged(ConfigChangeEvent e) {
    if (e.hasOldConfig()) {
      viewPanel.initConfig();
    }
  }

  /**
   * Matches by exact class identity, so a subclass of a listed action is not found. Only the
   * listed types are served; for example, NewProjectAction or SupportMailAction falls through to
   * the exception.
   */
  public Action getAction(Class cls) {
    if (cls == WebAction.class)
      return actionWeb;
    else if (cls == LicenseAction.class)
      return actionLicense;
    else if (cls == AboutAction.class)
      return actionAbout;
    else if (cls == GeneralSectionAction.class)
      return actionGeneralSection;
    else if (cls == FilesSectionAction.class)
      return actionFilesSection;
    else if (cls == LauncherSectionAction.class)
      return actionLauncherSection;
    else if (cls == InstallerSectionAction.class)
      return actionInstallerSection;
    else if (cls == MediaSectionAction.class)
      return actionMediaSection;
    else if (cls == BuildSectionAction.class)
      return actionBuildSection;
    else if (cls == ProjectReportAction.class)
      return actionProjectReport;
    else if (cls == BuildProjectAction.class)
      return actionBuildProject;
    else if (cls == BuildTestProjectAction.class)
      return actionBuildTestProject;
    else if (cls == StopBuildAction.class)
      return actionStopBuild;
    else if (cls == JREAction.class)
      return actionJRE;
    else if (cls == BundleAction.class)
      return actionBundle;
    else if (cls == HelpAction.class)
      return actionHelpContents;
    else if (cls == SalesMailAction.class)
      return actionSalesMail;
    else if (cls == PreferencesAction.class)
      return actionPreferences;
    // Reached for any class not listed above, turning a wrong lookup into an immediate runtime
    // failure.
    throw new RuntimeException("No action of type " + cls.getName() + " available");
  }

  /**
   * Both this method and distributionTreeModified reach the files control through the Files
   * section of the view panel.
   */
  public JFileChooser getDistributionFileChooser() {
    return ((FilesSection)viewPanel.getSection(FilesSection.class)).getFilesControl().getDistributionFileChooser();
  }

  public void distributionTreeModified() {
    ((FilesSection)viewPanel.getSection(FilesSection.class)).getFilesControl().modified();
  }

  public MailAction getSupportMailAction() {
    return actionSupportMail;
  }

  public MailAction getSalesMailAction() {
    return actionSalesMail;
  }

  /**
   * The wizard is built once and reused; the JRE registry is re-read after showDialog returns, so
   * new JREs become visible.
   */
  public void showJREDownloadWizard() {
    if (jreDownloadWizard == null) {
      jreDownloadWizard = new JREDownloadWizard();
    }
    jreDownloadWizard.showDialog(this);
    JRERegistry.getInstance().readRegistry();
  }

  /**
   * Same lazy creation and registry refresh as the JRE wizard, since a bundle may also change the
   * registered JREs.
   */
  public void showBundleWizard() {
    if (bundleWizard == null) {
      bundleWizard = new BundleWizard(this);
    }
    bundleWizard.showDialog(this);
    JRERegistry.getInstance().readRegistry();
  }

  /**
   * Shows the evaluation dialog only for evaluation licenses; it always returns true, and
   * startBuild ignores the result.
   */
  public boolean nag() {
    if (CommonSettings.getInstance().getLicenseInfo().isEvaluation()) {
      EvaluationDialog dlg = new EvaluationDialog(this);
      dlg.setVisible(true);
    }
    return true;
  }

  /**
   * Appends after the tool bar's final separator. The field is overwritten, so
   * resetExtraToolBarButtons should run before a second call, or the earlier buttons can no longer
   * be removed.
   */
  public void setExtraToolBarButtons(JButton[] buttons) {
    this.extraToolBarButtons = buttons;
    for (int i = 0; i < extraToolBarButtons.length; i++)
      toolBar.add(extraToolBarButtons[i]);
    toolBar.repaint();
  }

  public void resetExtraToolBarButtons() {
    if (extraToolBarButtons != null) {
      for (int i = 0; i < extraToolBarButtons.length; i++)
        toolBar.remove(extraToolBarButtons[i]);
      extraToolBarButtons = null;
      toolBar.repaint();
    }
  }

  /**
   * Inserts at index count - 1, which is just before the last menu. With Project, Steps, Build and
   * Help, the count is 4, so the menu goes in at index 3, before Help.
   */
  public void setExtraMenu(JMenu menu) {
    this.extraMenu = menu;
    JMenuBar mb = getJMenuBar();
    mb.add(extraMenu, mb.getComponentCount() - 1);
    mb.repaint();
  }

  /**
   * Does nothing when no extra menu is set, so it is harmless to call twice.
   */
  public void resetExtraMenu() {
    if (extraMenu != null) {
      JMenuBar mb = getJMenuBar();
      mb.remove(extraMenu);
      extraMenu = null;
      mb.repaint();
    }
  }

  /**
   * Returns true when nothing is modified or the user picks No, false on Cancel, and the save
   * result on Yes. The answer is compared against JOptionPane constants YES (0), NO (1) and CANCEL
   * (2), in the same order as the three labels.
   */
  public boolean discardConfiguration() {
    boolean result = true;
    if (isConfigModified()) {
      int answer = Install4JGUIHelper.showOptionDialog(this, "Your configuration has been modified.\nDo you want to save the configuration now?", new String[]{"Yes", "No", "Cancel"}, JOptionPane.QUESTION_MESSAGE);
      if (answer == JOptionPane.CANCEL_OPTION)
        return false;
      else if (answer == JOptionPane.YES_OPTION)
        result = saveProject();
    }
    return result;
  }

  /**
   * Copies pending edits from the views into the config first, so the export includes changes not
   * yet saved.
   */
  public void exportProjectToHTML() {
    viewPanel.synchronizeConfig();
    projectExporter.exportToHTML(getConfig());
  }

  /**
   * Old project files need confirmation before being overwritten. Read-only projects can't be
   * written in place, so they are sent to saveProjectAs instead.
   */
  public boolean saveProject() {
    InstallerProject config = getConfig();
    boolean saveAs = false;
    String fileVersion = config.getFileVersion();
    // Prefix match: a file version such as "2.0.1" starts with "2.0" and triggers the prompt;
    // "3.0" does not.
    if (fileVersion.startsWith("1.0") || fileVersion.startsWith("2.0")) {
      if (Install4JGUIHelper.showOptionDialog(this,
          "This project was loaded from a " + fileVersion + " project file. If you save it back\n" +
          "to the same file, older versions of install4j will no longer be able\n" +
          "to open the project. Do you want to proceed?",
          new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
      {
        return false;
      }
    }
    if (config.isReadOnly())
      saveAs = true;
    if (saveAs)
      return saveProjectAs();
    else
      return saveConfigFile(config.getFile());
  }

  /**
   * Pulls the view state into the config and writes the file. Any exception while backing up or
   * writing shows an error and returns false, leaving the modified flag set.
   */
  public boolean saveConfigFile(java.io.File selectedFile) {
    viewPanel.synchronizeConfig();
    InstallerProject config = getConfig();
    // When the project keeps its paths relative to the project file, the target file is set on the
    // config and the views are refreshed before writing.
    if (config.getProjectInfoSection().isAllPathsRelative()) {
      config.setFile(selectedFile);
      viewPanel.updateConfig();
    }
    try {
      if (selectedFile.exists() && config.getProjectInfoSection().isBackupOnSave()) {
        // Example: before overwriting "proj.install4j", the old file is copied to
        // "proj.install4j~". This happens only when the file exists and the project's backup
        // option is on.
        FileUtil.copyFile(selectedFile, new File(selectedFile.getPath() + "~"));
      }
      config.saveToFile(selectedFile);
      String fileName = selectedFile.getPath();
      // The flag is cleared, the title refreshed and the recent list updated only after saveToFile
      // has succeeded.
      setConfigModified(false);
      updateTitle();
      CommonSettings.getInstance().addRecentProject(fileName);
    }
    catch (Exception e) {
      Install4JGUIHelper.showMessage(this, "Error saving configuration: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  /**
   * The chooser reopens when the user declines to overwrite an existing file. Closing the chooser
   * without approving ends the loop and returns false.
   */
  public boolean saveProjectAs() {
    CustomFileChooser fc = new CustomFileChooser();
    fc.setFileFilter(new ProjectFileFilter());
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fc.setDialogTitle("Save install4j project");
    String lastDirectory = CommonSettings.getInstance().getDirectoryPresets().getDirectory();
    fc.setCurrentDirectory(new File(lastDirectory));
    boolean success = false;
    while (true) {
      if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
        File selectedFile = fc.getSelectedFile();
        String name = selectedFile.getName();
        int index = name.lastIndexOf(".");
        // Adds the extension when it is missing. "setup" becomes "setup.install4j", "setup.xml"
        // becomes "setup.xml.install4j", and "Setup.INSTALL4J" is kept because the check ignores
        // case.
        if (index == -1 || !name.substring(index).equalsIgnoreCase(".install4j")) {
          selectedFile = new File(selectedFile.getParentFile(), name + ".install4j");
        }
        // check if the file already exists
        if (!selectedFile.exists() || Install4JGUIHelper.showOptionDialog(this, "File already exists. Do you want to overwrite\n" + selectedFile + "?", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
          // Read-only projects skip the question and act as No. Cancel neither regenerates the id
          // nor saves, but still leaves the loop, so the method returns false.
          int result = JOptionPane.YES_OPTION;
          if (getConfig().isReadOnly()) {
            result = JOptionPane.NO_OPTION;
          }
          else {
            result = Install4JGUIHelper.showOptionDialog(this, "Do you want to regenerate the application ID?\n\nThis is recommended if you're starting a different project\nwith a separate update cycle.", new String[]{"Yes", "No", "Cancel"}, JOptionPane.QUESTION_MESSAGE);
          }
          // After a new id is generated, the views are refreshed so they show it before the config
          // is written.
          if (result == JOptionPane.YES_OPTION) {
            getConfig().getProjectInfoSection().generateApplicationId();
            viewPanel.updateConfig();
          }
          if (result == JOptionPane.YES_OPTION || result == JOptionPane.NO_OPTION) {
            CommonSettings.getInstance().getDirectoryPresets().setDirectory(selectedFile.getParent());
            // The wait cursor is reset right after the call; saveConfigFile catches its own
            // exceptions, so the reset is reached on failure too.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            success = saveConfigFile(selectedFile);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          }
          // Leaves the loop once an approved file has been handled, whether it was saved or the
          // user cancelled.
          break;
        }
      }
      else
        break;
    }
    return success;
  }

  /**
   * The project is replaced only after InstallerProject.load succeeds, so a load failure leaves
   * the current project in place and returns false.
   */
  public boolean openProject(String s) {
    boolean result = false;
    try {
      InstallerProject config = InstallerProject.load(s);
      setConfig(config);
      actionSaveProject.setEnabled(false);
      // ensureApplicationIDCreated returns false when it had to generate an id; only then are the
      // views refreshed to show the new id.
      if (!ensureApplicationIDCreated()) {
        getViewPanel().updateConfig();
      }
      updateTitle();
      // Adds the file to the recent list and shows any version warning for the opened file.
      afterConfigOpen(config);
      result = true;
    }
    catch (Exception e) {
      e.printStackTrace();
      Install4JGUIHelper.showMessage(this, "Error loading configuration: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
    return result;
  }

  /**
   * Builds the edition name followed by the file name without its last extension in brackets. For
   * example, "demo.setup.xml" shows as "[demo.setup]". Read-only projects and viewlet mode show no
   * file name.
   */
  public void updateTitle() {
    Install4JApplication app = Install4JApplication.getInstance();
    // Read fresh on each call instead of using the field, so the title follows the current license
    // state.
    boolean enterprise = CommonSettings.getInstance().isEvaluationValid();
    StringBuffer title = new StringBuffer("install4j" + (enterprise ? " Enterprise Edition" : " Professional Edition"));
    if (!getConfig().isReadOnly() && !app.isViewlet()) {
      title.append(" [");
      String fileName = new File(getConfig().getFilePath()).getName();
      int dotIndex = fileName.lastIndexOf('.');
      if (dotIndex > -1) {
        fileName = fileName.substring(0, dotIndex);
      }
      title.append(fileName);
      title.append(']');
    }
    setTitle(title.toString());
  }

  /**
   * Builds project
   */
  public void startBuild(boolean onlyCopy) {
    // Pulls the view state into the config before validating, so the checks see unsaved edits.
    getViewPanel().synchronizeConfig();
    if (!isBuildPossible()) {
      return;
    }
    nag();
    // Switches the window to the build section by running its action directly, with a synthetic
    // event.
    actionBuildSection.actionPerformed(new ActionEvent(this, 0, null));
    // Switches off project-changing actions for the length of the build; finishBuild turns on
    // exactly the same set again.
    actionBuildProject.setEnabled(false);
    actionBuildTestProject.setEnabled(false);
    actionNewProject.setEnabled(false);
    actionOpenProject.setEnabled(false);
    actionStopBuild.setEnabled(true);
    actionJRE.setEnabled(false);
    actionBundle.setEnabled(false);
    actionSaveProjectAs.setEnabled(false);
    actionProjectReport.setEnabled(false);
    menuRecentProjects.setEnabled(false);
    // The status bar goes to mode 2 for the build; finishBuild sets it back to 1.
    statusBar.setMode(2);
    statusBar.setMessage((onlyCopy ? "Test build" : "Build ") + " in progress   ");
    statusBar.setProgressBarVisible(true);
    // The elapsed-time timer starts just before the build thread, so the counter begins near zero.
    startBuildTimer();
    viewPanel.startBuild(onlyCopy);
    BuildSection buildSection = (BuildSection)viewPanel.getSection(BuildSection.class);
    buildThread = new BuildThread(this, buildSection, onlyCopy);
    buildThread.start();
  }

  /**
   * Cancels the timer, clears the working time with -1, re-enables the actions and drops the
   * thread reference, so later calls return at the guard.
   */
  public void finishBuild(boolean onlyCopy) {
    if (buildThread == null) {
      return;
    }
    timerBuild.cancel();
    statusBar.setWorkingTime(-1);
    actionNewProject.setEnabled(true);
    actionOpenProject.setEnabled(true);
    actionBuildProject.setEnabled(true);
    actionBuildTestProject.setEnabled(true);
    actionStopBuild.setEnabled(false);
    actionJRE.setEnabled(true);
    actionBundle.setEnabled(true);
    actionSaveProjectAs.setEnabled(true);
    actionProjectReport.setEnabled(true);
    menuRecentProjects.setEnabled(true);
    statusBar.setProgressBarVisible(false);
    statusBar.setMode(1);
    viewPanel.finishBuild(onlyCopy);
    buildThread = null;
  }

  /**
   * The stop action is switched off at once. The state check runs while synchronized on the
   * thread, so cancel is issued only once and never after the thread has completed.
   */
  public void stopBuild() {
    actionStopBuild.setEnabled(false);
    if (buildThread != null) {
      synchronized (buildThread) {
        if (!buildThread.isCanceled() && !buildThread.isCompleted()) {
          buildThread.cancel();
          statusBar.setMessage("Cancelling build ...");
        }
      }
    }
  }

  /**
   * creates all actions
   */
  private void setupActions() {
    actionNewProject = new NewProjectAction(this);
    actionOpenProject = new OpenProjectAction(this);
    actionSaveProject = new SaveProjectAction(this);
    // Matches the modified flag at startup, which is true if the constructor just generated an
    // application id.
    actionSaveProject.setEnabled(isConfigModified());
    actionSaveProjectAs = new SaveProjectAsAction(this);
    actionProjectReport = new ProjectReportAction(this);
    actionJRE = new JREAction(this);
    actionBundle = new BundleAction(this);
    actionPreferences = new PreferencesAction(this);
    actionExit = new DefaultAction("Exit install4j", Install4JGUIHelper.ICON_EMPTY);
    actionExit.putValue(Action.SHORT_DESCRIPTION, "Close current project and exit install4j");
    actionExit.putValue(Action.SMALL_ICON, ICON_EXIT);

    actionBuildProject = new BuildProjectAction(this);
    actionBuildTestProject = new BuildTestProjectAction(this);
    actionStopBuild = new StopBuildAction(this);

    actionGeneralSection = new GeneralSectionAction(this);
    actionFilesSection = new FilesSectionAction(this);
    actionLauncherSection = new LauncherSectionAction(this);
    actionInstallerSection = new InstallerSectionAction(this);
    actionMediaSection = new MediaSectionAction(this);
    actionBuildSection = new BuildSectionAction(this);
    actionLicense = new LicenseAction(this);
    // The web and tutorials actions are given fixed URL constants from the application class
    // instead of the frame.
    actionWeb = new WebAction(Install4JApplication.APPLICATION_URL);
    actionTutorials = new TutorialsAction(Install4JApplication.TUTORIALS_URL);
    actionSupportMail = new SupportMailAction("Contact support");
    actionSalesMail = new SalesMailAction("Contact sales");
    actionHelpContents = new HelpAction(this);
    actionAbout = new AboutAction(this);
  }

  /**
   * creates menu
   */
  private void setupMenu() {
    // The recent-projects menu is kept in a field so builds can disable it.
    menuRecentProjects = new RecentMenu(this);
    JMenuBar menuBar = new JMenuBar();

    // menu Project
    JMenu menuProject = new CustomMenu("Project");
    menuProject.setMnemonic('P');
    menuProject.add(actionNewProject).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
    menuProject.addSeparator();
    menuProject.add(actionOpenProject).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
    menuProject.add(menuRecentProjects);
    menuProject.add(actionSaveProject).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
    menuProject.add(actionSaveProjectAs);
    menuProject.addSeparator();
    menuProject.add(actionProjectReport);
    menuProject.addSeparator();
    menuProject.add(actionJRE);
    // The bundle action is left out of the menu on macOS, but it still exists and is still toggled
    // during builds.
    if (!PlatformHandler.isMacOS()) {
      menuProject.add(actionBundle);
    }
    menuProject.addSeparator();
    menuProject.add(actionPreferences);
    menuProject.addSeparator();
    menuProject.add(actionExit).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));

    // menu Steps
    JMenu menuSteps = new CustomMenu("Steps");
    menuSteps.setMnemonic('S');
    // Ctrl+1 to Ctrl+6 select the six steps in order; each step is followed by its substep
    // entries.
    menuSteps.add(actionGeneralSection).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.CTRL_MASK));
    addSubSteps(actionGeneralSection, menuSteps);
    menuSteps.addSeparator();
    menuSteps.add(actionFilesSection).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.CTRL_MASK));
    addSubSteps(actionFilesSection, menuSteps);
    menuSteps.addSeparator();
    menuSteps.add(actionLauncherSection).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.CTRL_MASK));
    addSubSteps(actionLauncherSection, menuSteps);
    menuSteps.addSeparator();
    menuSteps.add(actionInstallerSection).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.CTRL_MASK));
    addSubSteps(actionInstallerSection, menuSteps);
    menuSteps.addSeparator();
    menuSteps.add(actionMediaSection).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.CTRL_MASK));
    addSubSteps(actionMediaSection, menuSteps);
    menuSteps.addSeparator();
    menuSteps.add(actionBuildSection).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_6, InputEvent.CTRL_MASK));
    addSubSteps(actionBuildSection, menuSteps);

    // menu Build
    JMenu menuBuild = new CustomMenu("Build");
    menuBuild.setMnemonic('B');
    menuBuild.add(actionBuildProject).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK));
    menuBuild.add(actionBuildTestProject).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
    menuBuild.addSeparator();
    menuBuild.add(actionStopBuild);

    // menu Help
    JMenu menuHelp = new CustomMenu("Help");
    menuHelp.setMnemonic('H');
    menuHelp.add(actionHelpContents).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    menuHelp.add(actionTutorials);
    menuHelp.addSeparator();
    menuHelp.add(actionWeb);
    menuHelp.add(actionSalesMail);
    menuHelp.add(actionSupportMail);
    menuHelp.addSeparator();
    menuHelp.add(actionLicense);
    menuHelp.add(actionAbout);

    // Help must stay last, because setExtraMenu inserts its menu just before the last one.
    menuBar.add(menuProject);
    menuBar.add(menuSteps);
    menuBar.add(menuBuild);
    menuBar.add(menuHelp);

    setJMenuBar(menuBar);
  }

  /**
   * Only tabbed sections contribute substep entries; any other section adds nothing. It needs
   * viewPanel to exist already.
   */
  private void addSubSteps(AbstractSectionAction action, JMenu stepsMenu) {
    AbstractSection section = viewPanel.getSection(action.getSectionClass());
    if (section instanceof AbstractTabbedSection) {
      AbstractTabbedSection tabbedSection = (AbstractTabbedSection)section;
      SubstepAction[] substepActions = tabbedSection.getSubstepActions();
      for (int i = 0; i < substepActions.length; i++) {
        stepsMenu.add(substepActions[i]);
      }
    }
  }

  /**
   * creates all components for the main window
   */
  private void setupControls() {
    statusBar = new Install4JStatusBar(this);
    viewPanel = new Install4JViewPanel(this);
    // The exporter is created here along with the status bar and view panel, so all three exist
    // before the menu and layout are built.
    projectExporter = new ProjectExporter(this);
  }

  /**
   * initializes the tool bar
   */
  private void setupToolBar() {
    // Buttons are created from the actions, so they share the actions' enabled state during
    // builds. Extra buttons from setExtraToolBarButtons land after the final separator.
    toolBar = new JToolBar();
    toolBar.add(actionNewProject.createToolBarButton(true));
    toolBar.add(actionOpenProject.createToolBarButton(true));
    toolBar.add(actionSaveProject.createToolBarButton(true));
    toolBar.add(actionProjectReport.createToolBarButton(true));
    toolBar.addSeparator();
    toolBar.add(actionJRE.createToolBarButton(true));
    toolBar.addSeparator();
    toolBar.add(actionBuildProject.createToolBarButton(true));
    toolBar.add(actionBuildTestProject.createToolBarButton(true));
    toolBar.add(actionStopBuild.createToolBarButton(true));
    toolBar.addSeparator();
    toolBar.add(actionHelpContents.createToolBarButton(true));
    toolBar.addSeparator();
    toolBar.setFloatable(false);
  }


  private void setupComponent() {
    updateTitle();
    // In viewlet mode the computed bounds are replaced by a fixed 800 x 600 frame at the screen
    // origin.
    Rectangle bounds = getNewFrameBounds(true);
    if (Install4JApplication.getInstance().isViewlet()) {
      bounds = new Rectangle(0, 0, 800, 600);
    }
    setBounds(bounds);
    setIconImage(ICON_APPLICATION.getImage());
    JPanel contentPane = new JPanel(new BorderLayout());
    contentPane.add(toolBar, BorderLayout.NORTH);
    contentPane.add(viewPanel, BorderLayout.CENTER);
    contentPane.add(statusBar, BorderLayout.SOUTH);
    // Registers the help id on the root pane so help lookups anywhere in the window fall back to
    // the steps topic.
    Install4JGUIHelper.addHelpToWindow(getRootPane(), HELP_ID_WINDOW);
    setContentPane(contentPane);
  }

  /**
   * initializes all event handlers
   */
  private void setupEventHandlers() {
    // Closing is routed through closeFrame, so the user can cancel while there are unsaved
    // changes.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    CommonSettings.getInstance().getLicenseInfo().addListener(this);
    addConfigListener(this);

    // The load-failure check runs on every activation, but its own flag makes the message show
    // only once.
    addWindowListener(new WindowAdapter() {
      public void windowActivated(WindowEvent e) {
        checkConfigLoadFailed();
      }

      public void windowClosing(WindowEvent e) {
        closeFrame();
      }
    });

    // Only writable projects get the deferred afterConfigOpen. invokeLater lets the version
    // warnings appear after the window has finished activating.
    if (!getConfig().isReadOnly()) {
      addWindowListener(new WindowAdapter() {
        public void windowActivated(WindowEvent e)
        {
          if (!windowActivatedCheckDone) {
            windowActivatedCheckDone = true;
            // runs once, after the first activation of the window
            SwingUtilities.invokeLater( new Runnable() {
              public void run() {
                afterConfigOpen(getConfig());
              }
            });
          }
        }
      });
    }
  }

  /**
   * The flag is set only when a failure is reported; if loading succeeded, the cheap check simply
   * repeats on each activation.
   */
  public void checkConfigLoadFailed() {
    Install4JApplication app = Install4JApplication.getInstance();

    if (!configLoadCheckDone && app.isConfigLoadFailed()) {
      Install4JGUIHelper.showMessage(this, "Error loading " + app.getCommandLineConfigFilename() + ".", JOptionPane.ERROR_MESSAGE);
      configLoadCheckDone = true;
    }
  }

  private void startAutoSaveTimer() {
    // Timer(true) makes a daemon thread, so the timer does not keep the JVM alive after exit.
    autoSaveTimer = new Timer(true);
    autoSaveTimer.schedule(new java.util.TimerTask() {
      public void run() {
        autoSaveProject();
      }
    }, AUTO_SAVE_PERIOD, AUTO_SAVE_PERIOD);
  }

  /**
   * Runs on the timer thread. Only a writable, modified project with auto-save switched on is
   * saved, and the save itself is queued onto the Swing event thread.
   */
  private void autoSaveProject() {
    InstallerProject config = getConfig();
    if (!config.isReadOnly() && isConfigModified() && config.getProjectInfoSection().isAutoSave()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          // The build action is disabled while a build runs, so the status messages appear only
          // when they won't overwrite the build progress message.
          if (actionBuildProject.isEnabled()) {
            statusBar.setMessage("Saving project ...");
          }
          saveProject();
          if (actionBuildProject.isEnabled()) {
            statusBar.setMessage("Project saved.");
          }
        }
      });
    }
  }

  /**
   * Exits only when discardConfiguration agrees, that is, nothing is modified, the user picked No,
   * or the save succeeded.
   */
  private void closeFrame() {
    if (discardConfiguration()) {
      Install4JApplication.getInstance().exit();
    }
  }

  protected int getFrameWidth() {
    return FRAME_WIDTH;
  }

  protected int getFrameHeight() {
    return FRAME_HEIGHT;
  }

  private void startBuildTimer() {
    // A daemon timer firing at a fixed rate every 1000 ms from the start. Elapsed time uses
    // scheduledExecutionTime, so a late run still reports the scheduled second. For example, a run
    // scheduled 3000 ms after the start reports 3.
    timerBuild = new Timer(true);
    final long startTime = System.currentTimeMillis();
    timerBuild.scheduleAtFixedRate(new TimerTask() {
      public void run() {
        int secondsElapsed = (int)((scheduledExecutionTime() - startTime) / 1000);
        statusBar.setWorkingTime(secondsElapsed);
      }
    }, 0, 1000);
  }

  /**
   * Checks the general, installer and media sections in that order and stops at the first that
   * refuses, so the later ones are not consulted.
   */
  private boolean isBuildPossible() {
    return ((GeneralSection)viewPanel.getSection(GeneralSection.class)).isBuildPossible()
        && ((InstallerSection)viewPanel.getSection(InstallerSection.class)).isBuildPossible()
        && ((MediaSection)viewPanel.getSection(MediaSection.class)).isBuildPossible();
  }

  /**
   * The file is always added to the recent list. At most one version warning is shown, chosen by
   * the first matching version prefix; other versions get none.
   */
  private void afterConfigOpen(InstallerProject config) {
    CommonSettings.getInstance().addRecentProject(config.getFilePath());
    if (config.getFileVersion().startsWith("1.0")) {
      Install4JGUIHelper.showMessage(this, "This is a 1.0 project file. Some concepts have changed in install4j.\nProjects from install4j 1.0 can still be read, but some information\nwill be lost. Please check your project.", JOptionPane.WARNING_MESSAGE);
    }
    else if (config.getFileVersion().startsWith("2.0")) {
      Install4JGUIHelper.showMessage(this, "This is a 2.0 project file. After you save this project,\nit cannot be opened again with install4j 2.0.\nPlease check all settings in your project.", JOptionPane.WARNING_MESSAGE);
    }
    else if (config.getFileVersion().startsWith("3.0")) {
      Install4JGUIHelper.showMessage(this, "This is a 3.0 project file. After you save this project,\nit cannot be opened again with install4j 3.0.\n", JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Returns true when an id already exists. When getApplicationId(false) returns an empty string,
   * it generates an id, marks the project modified and returns false. The constructor ignores the
   * result, while openProject uses it.
   */
  private boolean ensureApplicationIDCreated() {
    InstallerProject config = getConfig();
    if (config.getProjectInfoSection().getApplicationId(false).equals("")) {
      config.getProjectInfoSection().generateApplicationId();
      setConfigModified(true);
      return false;
    }
    return true;
  }

  /**
   * A plain action whose only behaviour is for the exit action; any other instance does nothing
   * when triggered.
   */
  private class DefaultAction extends AbstractAction
  {
    public DefaultAction(String text)
    {
      super(text);
    }

    public DefaultAction(String text, Icon icon)
    {
      super(text, icon);
    }

    public void actionPerformed(ActionEvent e)
    {
      // Identity check against the field, so only the instance stored in actionExit closes the
      // frame.
      if (this == actionExit)
      {
        closeFrame();
      }
    }
  }


  /**
   * Puts the variable chooser button beside a text field of a dialog over this window.
   */
  public JPanel decorateTextField(javax.swing.JTextField textField) {
    // This frame is passed as the provider, so the chooser button gets its selection dialog
    // through getSelectionDialog.
    return com.install4j.gui.views.common.variables.VariableChooserButton.createBox(textField, this);
  }
}
