/*
 * Main editor window for one project. It holds the project model in a ModelHolder, and its
 * constructor builds the actions, tool bar, menus, step views and status bar. Opening goes through
 * loadProject, which disposes the current model and posts an OpenProjectRunnable; that calls
 * loadProjectConfig, whose LoadProjectCallable installs the new model and yields a Runnable ending
 * in migrateProject. A build turns a fixed set of actions off in startBuild and back on in
 * finishBuild, and buildThread stays non-null in between, which keeps Save off and refuses
 * closing. Two daemon timers run beside the event thread, one for the elapsed build time and one
 * for auto-save every five minutes.
 */
package com.install4j.gui;

import com.core.ModelHolder;
import com.core.model.Model;
import com.core.model.ModelChangeEvent;
import com.core.model.ModelChangeListener;
import com.core.model.ModelSource;
import com.core.ui.chooser.ChooserFactory;
import com.core.ui.field.VariableFieldFactory;
import com.welneria.framework.io.FileUtils;
import com.welneria.framework.preferences.PreferenceChangeEvent;
import com.welneria.framework.preferences.PreferenceListener;
import com.welneria.framework.gui.LookAndFeelUtil;
import com.welneria.framework.util.StringUtils;
import com.welneria.framework.gui.ButtonAction;
import com.welneria.framework.gui.BaseDialog;
import com.welneria.framework.gui.BaseFrame;
import com.welneria.framework.gui.BaseMenu;
import com.welneria.framework.gui.ProgressRunner;
import com.welneria.framework.gui.WindowChoice;
import com.welneria.framework.gui.WindowUtils;
import com.welneria.framework.gui.YesNoCancelOption;
import com.welneria.framework.gui.YesNoOption;
import com.welneria.framework.gui.chooser.ChooserMode;
import com.welneria.framework.gui.chooser.DirectoryChooser;
import com.welneria.framework.gui.chooser.FileChooser;
import com.install4j.IconLoader;
import com.install4j.Install4JApplication;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.update.ApplicationDisplayMode;
import com.install4j.api.update.UpdateChecker;
import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateScheduleRegistry;
import com.install4j.build.BuildType;
import com.install4j.config.LicenseDialog;
import com.install4j.config.GlobalSettings;
import com.install4j.config.ProjectConfig;
import com.install4j.config.applications.ApplicationEntry;
import com.install4j.config.beans.ExtensionDescriptor;
import com.install4j.config.variables.VariableContext;
import com.install4j.gui.actions.AboutAction;
import com.install4j.gui.actions.ApiDocsAction;
import com.install4j.gui.actions.ShowIdsAction;
import com.install4j.gui.actions.StopBuildAction;
import com.install4j.gui.actions.SupportMailAction;
import com.install4j.gui.actions.TestInstallerAction;
import com.install4j.gui.actions.WebsiteAction;
import com.install4j.gui.actions.BuildProjectAction;
import com.install4j.gui.actions.CreateJreBundleAction;
import com.install4j.gui.actions.CheckForUpdateAction;
import com.install4j.gui.actions.DryRunBuildAction;
import com.install4j.gui.actions.HelpAction;
import com.install4j.gui.actions.DownloadJresAction;
import com.install4j.gui.actions.EnterLicenseKeyAction;
import com.install4j.gui.actions.MailAction;
import com.install4j.gui.actions.NewProjectAction;
import com.install4j.gui.actions.OpenProjectAction;
import com.install4j.gui.actions.OpenSampleProjectAction;
import com.install4j.gui.actions.PreferencesAction;
import com.install4j.gui.actions.ProjectReportAction;
import com.install4j.gui.actions.PurchaseAction;
import com.install4j.gui.actions.SalesMailAction;
import com.install4j.gui.actions.SaveAction;
import com.install4j.gui.actions.RevertAction;
import com.install4j.gui.actions.FeedbackAction;
import com.install4j.gui.actions.CommandLineToolsMenu;
import com.install4j.gui.info.ProjectInfoDialog;
import com.install4j.gui.jredownload.JreDownloadWizard;
import com.install4j.gui.jredownload.JreManager;
import com.install4j.gui.monitor.WindowMonitor;
import com.install4j.gui.views.common.variables.VariableDescriptionDialog;
import com.install4j.gui.views.common.variables.VariableDialogProvider;
import com.install4j.gui.views.common.variables.VariableSelector;
import com.install4j.gui.views.common.variables.installer.InstallerVariableDialog;
import com.install4j.gui.views.files.choosers.ProjectDirectoryChooser;
import com.install4j.gui.views.files.choosers.ProjectFileChooser;
import com.install4j.gui.views.BuildStep;
import com.install4j.gui.views.FilesStep;
import com.install4j.gui.views.GeneralStep;
import com.install4j.gui.views.InstallerStep;
import com.install4j.gui.views.MediaStep;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Acts as its own model listener, model source, chooser and variable-field factory, preference
 * listener and variable dialog provider, so the views and dialogs it creates call back into this
 * frame for these services.
 */
public class MainFrame extends BaseFrame implements ModelChangeListener, ModelSource, ChooserFactory, VariableFieldFactory, PreferenceListener, VariableDialogProvider, ProjectEditor {
  /**
   * Client property on a tool bar button asking setToolBarButtons for a separator before it;
   * SPACER_INDEX_PROPERTY then records where that separator was placed.
   */
  public static final String SPACER_PROPERTY = "spacer";
  public static final String SPACER_INDEX_PROPERTY = "spacerIndex";
  private static final String STEPS_PROPERTY = "install4j.steps";
  private static final Icon EXIT_ICON = com.install4j.IconLoader.loadIcon("exit_16.png");

  private static final String UPDATE_URL = "https://download.vendor.example/install4j/updates6.xml";

  /**
   * 1000 * 60 * 5 = 300000 ms, used both as the first delay and as the period of the auto-save
   * timer.
   */
  private static final int AUTO_SAVE_PERIOD_MS = 1000 * 60 * 5;
  private static final int DEFAULT_WIDTH = 1200;
  private static final int DEFAULT_HEIGHT = 900;

  /**
   * Field names are chosen independently of their action types (exportAction holds an
   * OpenSampleProjectAction, for example); createActions, getAction and the build methods all
   * refer to them by these names, so a change must keep them in step.
   */
  private NewProjectAction newProjectAction;
  private OpenProjectAction openProjectAction;
  private OpenSampleProjectAction exportAction;
  /**
   * Package visible because LoadProjectCallable disables it after installing a loaded project.
   */
  SaveAction saveAction;
  private RevertAction revertAction;
  private ProjectReportAction duplicateAction;
  private DownloadJresAction projectSettingsAction;
  private CreateJreBundleAction reportAction;
  private PreferencesAction settingsAction;
  private CloseOrExitAction closeAction, exitAction;
  private CommandLineToolsMenu macOsAppAction;
  private ShowIdsAction templatesAction;
  private BuildProjectAction buildAction;
  private DryRunBuildAction rebuildAction;
  private TestInstallerAction buildLogAction;
  private StopBuildAction cancelBuildAction;
  private EnterLicenseKeyAction aboutAction;
  private HelpAction documentationAction;
  private ApiDocsAction checkUpdatesAction;
  private PurchaseAction registerAction;
  private WebsiteAction licenseAction;
  private FeedbackAction feedbackAction;
  private MailAction contactSupportAction;
  private MailAction contactSalesAction;
  private AboutAction supportLinksAction;
  private CheckForUpdateAction forumAction;

  private JToolBar toolBar;
  private ViewContainer views;
  private StatusBar statusBar;

  private Timer elapsedTimer;
  /**
   * Set by startBuild and cleared by finishBuild; modelChanged and closeWindow test it to keep
   * Save off and to refuse closing while a build runs.
   */
  private BuildThread buildThread;
  private JMenu extraMenu;
  /**
   * Buttons added by setToolBarButtons, kept so removeToolBarButtons can take them out again; null
   * when none are set.
   */
  private AbstractButton[] toolBarButtons;
  private JreDownloadWizard windowTracker;
  private WindowMonitor windowMonitor;
  private RecentFilesMenu recentProjectsAction;

  /**
   * Variable description dialogs cached per owner window and variable context; weak keys let a
   * window be collected, and a windowClosed listener drops its entry as soon as the window closes.
   */
  private WeakHashMap<Window, Map<VariableContext, VariableDescriptionDialog>> dialogsByWindow = new WeakHashMap<>();

  private Timer autoSaveTimer;
  /**
   * Set while an auto-save runs so autoSave does not queue another one; setAutoSaving lets other
   * code set it too.
   */
  private boolean autoSaving;
  /**
   * True while modelChanged refills the views; setModified ignores calls then, so loading fields
   * from a new model does not mark it modified.
   */
  private boolean reloading;
  /**
   * Edition read at construction; preferenceChanged compares against it to detect a switch that
   * needs a restart.
   */
  private boolean multiPlatformEdition;
  private WindowMenu projectInfoMenu;

  private ProjectWriter projectWriter;
  private ProjectInfoDialog projectInfoDialog;
  /**
   * Guards pendingOpenPath and the start of loading in loadProject and openPendingProject.
   */
  private final Object lock = new Object();
  /**
   * Per-window flag so checkForUpdates performs its check at most once for this frame.
   */
  private boolean updateChecked = false;

  private ModelHolder projectHolder;
  /**
   * Project path to load once the window is opened or activated; it is cleared before loading, so
   * only the first of those events loads it.
   */
  private String pendingOpenPath;
  /**
   * Told once, after the first project open that reaches migrateProject's callback step, then
   * cleared.
   */
  private ProjectOpenListener openCallback;

  /**
   * Starts with a blank project from createProject(null) and loads openPath later, when the window
   * shows. The order matters: the project must exist before createActions reads isModified for
   * Save; checkProjectName may already mark it modified. Actions come before the tool bar and
   * menus, and tool bar, views and status bar before initLayout places them. Views come before
   * registerListeners refers to them.
   */
  public MainFrame(String openPath, ProjectOpenListener projectOpened, boolean mightBeReopened) {
    pendingOpenPath = openPath;
    openCallback = projectOpened;
    projectHolder = new ModelHolder();
    setProject(Install4JApplication.getInstance().createProject(null));
    multiPlatformEdition = GlobalSettings.getInstance().isMultiPlatformEdition();
    checkProjectName();
    initializeFrame();
    createActions();
    createToolBar();
    createViews();
    createMenuBar();
    initLayout(mightBeReopened);
    registerListeners();
    scheduleAutoSave();
  }

  public ProjectConfig getProject() {
    return (ProjectConfig) projectHolder.get();
  }

  public void setProject(ProjectConfig newProject) {
    // a changed value of the general settings (a field of the General or Files step) marks the project modified
    newProject.getGeneralSettings().addChangeListener(e -> setModified(true));
    // Replacing the model notifies the listener set through setChangeListener, which is this frame
    // once registerListeners has run; modelChanged then reloads the views when the event reports a
    // replacement.
    projectHolder.set(newProject);
  }

  public boolean isModified() {
    return projectHolder.isModified();
  }

  /**
   * Ignored while reloading is set, so only real edits change the flag that enables Save and
   * drives confirmClose and autoSave.
   */
  public void setModified(boolean modified) {
    if (!reloading) {
      projectHolder.setModified(modified);
    }
  }

  public void setChangeListener(ModelChangeListener changeListener) {
    projectHolder.setListener(changeListener);
  }

  public File getProjectFile() {
    return Install4JApplication.getInstance().getProjectFile(getProject());
  }

  public void writeProjectFile(File targetFile) {
    Install4JApplication.getInstance().setProjectFile(targetFile, getProject());
  }

  @Override
  public Model getModel() {
    return getProject();
  }

  @Override
  public JComponent createVariableField(JTextField textField) {
    return VariableSelector.create(textField, this);
  }

  @Override
  public JComponent createVariableFieldWithExpansion(JTextField textField, boolean expand) {
    return VariableSelector.createWithExpansion(textField, this, expand);
  }

  /**
   * Creates the info dialog on first use and reuses the same instance on later calls.
   */
  public void showProjectInfo() {
    if (projectInfoDialog == null) {
      projectInfoDialog = new ProjectInfoDialog(this);
    }
    projectInfoDialog.setVisible(true);
  }

  public StatusBar getStatusBar() {
    return statusBar;
  }

  public ViewContainer getViews() {
    return views;
  }

  public void setAutoSaving(boolean value) {
    this.autoSaving = value;
  }


  /**
   * Clears the status message on any preference change; the restart notice appears only when the
   * edition differs from the one read in the constructor.
   */
  @Override
  public void preferenceChanged(PreferenceChangeEvent event) {
    clearStatus();
    boolean currentMultiPlatformEdition = GlobalSettings.getInstance().isMultiPlatformEdition();

    if (multiPlatformEdition != currentMultiPlatformEdition) {
      IconLoader.showMessage(this, "Edition has changed", "The edition of install4j has changed. Please restart install4j now.", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  public void clearStatus() {
    statusBar.setMessage(null);
  }

  /**
   * Returns one dialog per owner window and variable context. On the first request for a window it
   * creates that window's map and registers a listener that removes the map, and then itself, when
   * the window closes.
   */
  @Override
  public VariableDescriptionDialog getVariableDialog(Window window, VariableContext desc) {
    Map<VariableContext, VariableDescriptionDialog> mapForWindow = dialogsByWindow.get(window);
    if (mapForWindow == null) {
      mapForWindow = new HashMap<>();
      dialogsByWindow.put(window, mapForWindow);
      window.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosed(WindowEvent e) {
          dialogsByWindow.remove(e.getWindow());
          e.getWindow().removeWindowListener(this);
        }
      });
    }

    VariableDescriptionDialog variableDescriptionDialog = mapForWindow.get(desc);
    if (variableDescriptionDialog == null) {
      variableDescriptionDialog = VariableDescriptionDialog.create(window, this, desc);
      mapForWindow.put(desc, variableDescriptionDialog);
    }

    // For installer runtime variables the dialog is pointed at the application selected in the
    // Installer step on every call, not only when created, so a cached dialog follows the current
    // selection; the cast relies on create returning an InstallerVariableDialog for this context.
    if (desc == VariableContext.INSTALLER_RUNTIME) {
      ApplicationEntry applicationEntry = views.getView(InstallerStep.class).getInstallerPanel().getSelectedApplication();
      ((InstallerVariableDialog) variableDescriptionDialog).setApplication(applicationEntry);
    }

    return variableDescriptionDialog;
  }

  /**
   * Keeps Save enabled exactly while the project is modified, except during a build.
   */
  @Override
  public void modelChanged(ModelChangeEvent changeEvent) {
    // Save is offered while the project has unsaved changes (a running build keeps it off).
    if (buildThread == null) {
      saveAction.setEnabled(isModified());
    }
    // When the whole model was replaced, as after a load, the views are refilled under the
    // reloading flag and every cached variable dialog is refreshed; finally resets the flag even
    // if a view throws.
    if (changeEvent.isReplaced()) {
      reloading = true;
      try {
        views.reloadViews();
      } finally {
        reloading = false;
      }
      for (Map<VariableContext, VariableDescriptionDialog> map : dialogsByWindow.values()) {
        for (VariableDescriptionDialog descriptionDialog : map.values()) {
          descriptionDialog.refresh();
        }
      }
    }
  }

  /**
   * Maps an action class to the field holding this frame's instance, by exact class so a subclass
   * does not match. Any class not listed, such as SaveAction or NewProjectAction, reaches the last
   * branch with action still null and gets the RuntimeException.
   */
  public <T extends Action> T getAction(Class<T> actionClass) {
    ButtonAction action = null;
    if (actionClass == WebsiteAction.class) {
      action = licenseAction;
    } else if (actionClass == EnterLicenseKeyAction.class) {
      action = aboutAction;
    } else if (actionClass == AboutAction.class) {
      action = supportLinksAction;
    } else if (actionClass == CheckForUpdateAction.class) {
      action = forumAction;
    } else if (actionClass == ProjectReportAction.class) {
      action = duplicateAction;
    } else if (actionClass == BuildProjectAction.class) {
      action = buildAction;
    } else if (actionClass == DryRunBuildAction.class) {
      action = rebuildAction;
    } else if (actionClass == TestInstallerAction.class) {
      action = buildLogAction;
    } else if (actionClass == StopBuildAction.class) {
      action = cancelBuildAction;
    } else if (actionClass == DownloadJresAction.class) {
      action = projectSettingsAction;
    } else if (actionClass == CreateJreBundleAction.class) {
      action = reportAction;
    } else if (actionClass == HelpAction.class) {
      action = documentationAction;
    } else if (actionClass == PurchaseAction.class) {
      action = registerAction;
    } else if (actionClass == SalesMailAction.class) {
      action = contactSalesAction;
    } else if (actionClass == PreferencesAction.class) {
      action = settingsAction;
    } else if (actionClass == ShowIdsAction.class) {
      action = templatesAction;
    } else {
      if (action == null) {
        throw new RuntimeException("No action of type " + actionClass.getName() + " available");
      }
    }
    return actionClass.cast(action);
  }

  /**
   * Choosers come from the Files step's file tree; the FileChooser and DirectoryChooser overrides
   * below call these two with no action description.
   */
  public ProjectFileChooser getProgressDialog(boolean closeWithParent, String actionDescription) {
    return views.getView(FilesStep.class).getFileTree().createFileChooser(closeWithParent, actionDescription);
  }

  public ProjectDirectoryChooser getConsoleDialog(boolean closeWithParent, String actionDescription) {
    return views.getView(FilesStep.class).getFileTree().createDirectoryChooser(closeWithParent, actionDescription);
  }

  @Override
  public FileChooser getFileChooser(boolean closeWithParent) {
    return getProgressDialog(closeWithParent, null);
  }

  @Override
  public DirectoryChooser getDirectoryChooser(boolean closeWithParent) {
    return getConsoleDialog(closeWithParent, null);
  }

  /**
   * The build that runs in this window; null when none was started.
   */
  public BuildThread getBuildThread() {
    return buildThread;
  }

  public void refreshViews() {
    views.getView(FilesStep.class).getFileTree().refresh();
  }

  /**
   * The window must be a BaseFrame or a BaseDialog, any other type fails the cast. When the
   * tracker reports active, trackWindow also attaches the window monitor and reloads JreManager;
   * otherwise JreManager is reloaded here, so it is reloaded once either way.
   */
  public void registerWindow(Window window) {
    if (windowTracker == null) {
      windowTracker = new JreDownloadWizard();
    }
    if (window instanceof BaseFrame) {
      windowTracker.attachToFrame((BaseFrame) window);
    } else {
      windowTracker.attachToDialog((BaseDialog) window);
    }

    if (windowTracker.isActive()) {
      trackWindow(window);
    } else {
      JreManager.getInstance().reload();
    }
  }

  public void trackWindow(Window window) {
    if (windowMonitor == null) {
      windowMonitor = new WindowMonitor(this);
    }
    if (window instanceof BaseFrame) {
      windowMonitor.attachToFrame((BaseFrame) window);
    } else {
      windowMonitor.attachToDialog((BaseDialog) window);
    }
    JreManager.getInstance().reload();
  }

  /**
   * Shows the license dialog only when the preferences report a missing key; the method returns
   * true in both cases.
   */
  public boolean showLicenseDialogIfNeeded() {
    if (GlobalSettings.getInstance().getPreferences().isLicenseKeyMissing()) {
      LicenseDialog enterLicenseKeyWizard = new LicenseDialog(this);
      enterLicenseKeyWizard.setVisible(true);
    }
    return true;
  }

  /**
   * Appends the given buttons after the existing tool bar content; the heights are scanned first
   * so min is known before any button is added or resized.
   */
  public void setToolBarButtons(AbstractButton[] buttons) {
    this.toolBarButtons = buttons;
    int min = Integer.MAX_VALUE;
    for (AbstractButton button : toolBarButtons) {
      min = Math.min(min, button.getPreferredSize().height);
    }
    for (AbstractButton button : toolBarButtons) {
      if (button.getClientProperty(SPACER_PROPERTY) != null) {
        // The recorded index is the component count just before the separator is added, which is
        // the separator's own position, so removeToolBarButtons can remove that exact component.
        button.putClientProperty(SPACER_INDEX_PROPERTY, toolBar.getComponentCount());
        toolBar.addSeparator();
      }

      // some look and feels need all tool bar buttons to share the smallest height
      if (LookAndFeelUtil.isUniformButtonHeightRequired()) {
        Dimension preferredSize = button.getPreferredSize();
        // min is the smallest height of all buttons. For example, heights 24, 22, 26 become 22,
        // 22, 22.
        preferredSize.height = min;
        button.setPreferredSize(preferredSize);
      }

      toolBar.add(button);
      button.setRolloverEnabled(true);
    }
    toolBar.revalidate();
    toolBar.repaint();
  }

  /**
   * Removes buttons from last to first so each recorded separator index still points at its
   * separator. For example, with separators recorded at 10 and 13, removing index 13 and its
   * button first leaves index 10 pointing at the first separator.
   */
  public void removeToolBarButtons() {
    if (this.toolBarButtons != null) {
      for (int i = toolBarButtons.length - 1; i >= 0; i--) {
        AbstractButton button = toolBarButtons[i];
        Integer spacerIndex = (Integer) button.getClientProperty(SPACER_INDEX_PROPERTY);
        if (spacerIndex != null) {
          toolBar.remove(spacerIndex);
          toolBar.putClientProperty(SPACER_INDEX_PROPERTY, null);
        }
        toolBar.remove(button);
      }
      toolBarButtons = null;
      toolBar.repaint();
    }
  }

  /**
   * Inserts the menu just before the last menu, which after createMenuBar is Help: with Project,
   * Build, the window menu and Help present, the count is 4 and the new menu goes to index 3.
   */
  public void setExtraMenu(JMenu menu) {
    this.extraMenu = menu;
    JMenuBar menuBar = getJMenuBar();
    menuBar.add(menu, menuBar.getComponentCount() - 1);
    menuBar.repaint();
  }

  public void removeExtraMenu() {
    if (extraMenu != null) {
      JMenuBar menuBar = getJMenuBar();
      menuBar.remove(extraMenu);
      extraMenu = null;
      menuBar.repaint();
    }
  }

  /**
   * Commits any field still being edited first, so isModified reflects it. Cancel keeps the
   * project open, Yes returns the result of a save with progress, and any other answer allows
   * closing without saving.
   */
  public boolean confirmClose() {
    views.stopEditing();
    if (isModified()) {
      YesNoCancelOption selectedButton = IconLoader.showOptionDialog(this, "Confirm close", "Your configuration has been modified.\nDo you want to save the configuration now?", YesNoCancelOption.YES, YesNoCancelOption.CANCEL, JOptionPane.QUESTION_MESSAGE);
      if (selectedButton == YesNoCancelOption.CANCEL) {
        return false;
      } else if (selectedButton == YesNoCancelOption.YES) {
        return saveProject(true);
      }
    }
    return true;
  }

  /**
   * Commits pending edits, writes the project through projectWriter, then returns the Installer
   * step selection and the step navigator to their first entries.
   */
  public void resetToStart() {
    views.stopEditing();
    projectWriter.write(getProject());
    views.getView(InstallerStep.class).getInstallerPanel().resetSelection();
    views.getNavigator().selectFirst();
  }

  /**
   * Files from 1.0 or 2.0 generators get a compatibility warning first, and No aborts with false.
   * Untitled projects go through saveProjectAs to pick a file; others are written back to their
   * own file.
   */
  public boolean saveProject(boolean showProgress) {
    ProjectConfig project = getProject();
    String generatorVersion = project.getFileVersion();
    if (generatorVersion.startsWith("1.0") || generatorVersion.startsWith("2.0")) {
      YesNoOption choice = IconLoader.showOptionDialog(this, "Backwards compatibility warning", "This project was loaded from a " + generatorVersion + " project file. If you save it back\nto the same file, older versions of install4j will no longer be able\nto open the project. Do you want to proceed?", YesNoOption.YES, YesNoOption.NO, JOptionPane.QUESTION_MESSAGE);
      if (choice == YesNoOption.NO) {
        return false;
      }
    }
    if (project.isUntitled()) {
      return saveProjectAs(showProgress);
    } else {
      return saveProjectTo(project.getFile(), showProgress);
    }
  }

  /**
   * With showProgress the write runs inside ProgressRunner and its Boolean result is unwrapped;
   * without it saveToFile runs on the calling thread.
   */
  public boolean saveProjectTo(final File file, boolean showProgress) {
    if (showProgress) {
      Boolean saved = ProgressRunner.runWithProgress(new Callable<Boolean>() {
        public Boolean doSave() {
          return saveToFile(file);
        }

        @Override
        public Boolean call() throws Exception {
          return doSave();
        }
      }, "Saving project ...", this);
      return saved.booleanValue();
    } else {
      return saveToFile(file);
    }
  }

  /**
   * Runs the task directly when already on the event thread, since invokeAndWait must not be
   * called from it, and otherwise waits for the event thread; failures are printed and not passed
   * on.
   */
  private static void runOnEventThread(Runnable runnable) {
    if (EventQueue.isDispatchThread()) {
      runnable.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(runnable);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Can run off the event thread when called through ProgressRunner, so each access to the views
   * or frame state is handed to the event thread.
   */
  private boolean saveToFile(final File file) {
    runOnEventThread(() -> views.stopEditing());

    ProjectConfig project = getProject();
    // With all paths relative, updateFileLocation is given the target before the project is
    // written, and the views are refreshed afterwards to show what it changed.
    if (project.getGeneralSettings().isAllPathsRelative()) {
      project.updateFileLocation(file);
      try {
        if (EventQueue.isDispatchThread()) {
          views.updateViews();
        } else {
          SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
              views.updateViews();
            }
          });
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    try {
      // An existing file is first copied to the same path with ~ appended, so demo.cfg is kept as
      // demo.cfg~; a file that does not exist yet gets no backup.
      if (file.exists()) {
        if (project.getGeneralSettings().isBackupOnSave()) {
          FileUtils.copyFile(file, new File(file.getPath() + "~"));
        }
      }
      project.save(file);
      // Modified flag and title change only after save returned normally; the path is then added
      // to the recent projects.
      String projectPath = file.getPath();
      runOnEventThread(() -> {
        setModified(false);
        this.updateTitle();
      });

      GlobalSettings.getInstance().addRecentProject(projectPath);
      return true;
    } catch (Exception e) {
      runOnEventThread(() -> IconLoader.showMessage(this, "Project file could not be saved", "Error saving configuration: " + e.getMessage(), JOptionPane.ERROR_MESSAGE));
      e.printStackTrace();
      return false;
    }
  }

  public boolean saveProjectAs(boolean showProgress) {
    // The chooser starts in the directory stored by the last successful Save As.
    File previousSelection = new File(GlobalSettings.getInstance().getProjectDirectorySetting().getValue());
    FileChooser fc = FileChooser.create().parent(this)
            .initialFile(previousSelection)
            .fileFilter(new ProjectFileFilter())
            .title("Save install4j project")
            .mode(ChooserMode.SAVE);
    boolean result = false;
    if (fc.show()) {
      File selectedFile = fc.getSelectedFile();
      String name = selectedFile.getName();
      // Appends the project extension when the name has none or a different one, compared without
      // case: setup gains the extension, and setup.txt keeps .txt and gets the extension after it.
      int pos = name.lastIndexOf(".");
      if (pos == -1 || !name.substring(pos).equalsIgnoreCase(ProjectFileFilter.PROJECT_EXTENSION)) {
        selectedFile = new File(selectedFile.getParentFile(), name + ProjectFileFilter.PROJECT_EXTENSION);
      }

      // An untitled project counts as No without asking. For a titled one, Yes regenerates the
      // application ID and refreshes the views, and Cancel skips the save so result stays false.
      YesNoCancelOption answer = getProject().isUntitled() ? YesNoCancelOption.NO : IconLoader.showOptionDialog(this, "Regenerate application ID", "Do you want to regenerate the application ID?\n\nThis is recommended if you're starting a different project\nwith a separate update cycle.", YesNoCancelOption.YES, YesNoCancelOption.CANCEL, JOptionPane.QUESTION_MESSAGE);
      if (answer == YesNoCancelOption.YES) {
        getProject().getGeneralSettings().generateApplicationId();
        views.updateViews();
      }

      if (answer != YesNoCancelOption.CANCEL) {
        // Stores the target directory for the next chooser and shows a wait cursor around the
        // save.
        GlobalSettings.getInstance().getProjectDirectorySetting().setValue(selectedFile.getParent());
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        result = saveProjectTo(selectedFile, showProgress);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }

    }
    return result;
  }

  /**
   * If some window already has the path, no window choice is offered: after confirmClose,
   * loadProject brings that window to front or offers a revert. Otherwise the user picks this
   * window, a new window or cancel, and loading here requires confirmClose to pass first.
   */
  public void openProject(String path) {
    boolean openInNewFrame;
    if (Install4JApplication.getInstance().findWindow(path) != null) {
      openInNewFrame = false;
    } else {
      WindowChoice choice = IconLoader.showOptionDialog(this, "Open project in new window?", null, WindowChoice.THIS_WINDOW, WindowChoice.CANCEL, JOptionPane.QUESTION_MESSAGE);
      if (choice == WindowChoice.CANCEL) {
        return;
      }
      openInNewFrame = choice == WindowChoice.NEW_WINDOW;
    }

    if (openInNewFrame) {
      Install4JApplication.getInstance().openProject(path);
    } else {
      if (confirmClose()) {
        loadProject(path);
      }
    }
  }

  public void loadProject(String path) {
    // Three outcomes: another window holds the path and is brought to front; this window holds it
    // and reloads only after the user confirms the revert; no window holds it and it loads
    // directly.
    synchronized (lock) {
      pendingOpenPath = null;
      final MainFrame windowWithProject = Install4JApplication.getInstance().findWindow(path);
      if (windowWithProject != null && windowWithProject != this) {
        windowWithProject.toFront();
      } else {
        // reopening the project of this window reverts it, so ask first
        if (windowWithProject == null || IconLoader.showOptionDialog(this, "Confirm revert", "Do you want to revert this project to the last saved version?", YesNoOption.NO, YesNoOption.NO, JOptionPane.QUESTION_MESSAGE) == YesNoOption.YES) {
          // The current project is disposed now, while the actual load is posted to the event
          // queue and runs later.
          disposeProject();
          final String finalPath = path;
          SwingUtilities.invokeLater(new OpenProjectRunnable(this, finalPath));
        }
      }
    }
  }

  private void disposeProject() {
    ProjectConfig project = getProject();
    if (project != null) {
      project.dispose();
    }
  }

  /**
   * Reads the file, then loads each listed extension that the registry finds; ids it does not find
   * are skipped, and an extension that throws is printed and skipped. The config then goes to
   * LoadProjectCallable through WindowUtils.callOnEventThread, whose Runnable is returned. A
   * failure reading the file shows an error and returns null, which OpenProjectRunnable skips.
   */
  Runnable loadProjectConfig(String path) {
    try {
      final ProjectConfig projectConfig = ProjectConfig.load(path);
      for (String id : projectConfig.getExtensionSettings().getExtensionIds()) {
        ExtensionDescriptor desc = projectConfig.getGeneralSettings().getExtensionRegistry().findExtension(id);
        if (desc != null) {
          try {
            projectConfig.loadExtension(desc);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
      return WindowUtils.callOnEventThread(new LoadProjectCallable(this, projectConfig));
    } catch (Exception e) {
      e.printStackTrace();
      IconLoader.showMessage(this, "Project file could not be read", "Error loading configuration: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
    return null;
  }

  /**
   * The title names the edition and, for a saved project, its file name without extension; a
   * project at /work/demo.cfg gets [demo] appended.
   */
  public void updateTitle() {
    boolean currentMultiPlatformEdition = GlobalSettings.getInstance().isMultiPlatformEdition();
    StringBuilder title = new StringBuilder("install4j" + (currentMultiPlatformEdition ? " Multi-Platform Edition" : " Windows Edition"));
    if (!getProject().isUntitled()) {
      title.append(" [")
              .append(getProjectName())
              .append(']');
    }
    setTitle(title.toString());
  }

  /**
   * Does nothing unless all four steps report complete after pending edits are committed. It then
   * switches to the Build step and disables the navigator and the actions that could change or
   * replace the project, enabling only the stop action. It starts the elapsed timer and hands the
   * work to a new BuildThread; finishBuild undoes these changes.
   */
  public void startBuild(BuildType buildMode) {
    getViews().stopEditing();

    if (!allViewsReady()) {
      return;
    }

    showLicenseDialogIfNeeded();
    views.getNavigator().select(BuildStep.class);
    views.getNavigator().getComponent().setEnabled(false);
    settingsAction.setEnabled(false);
    closeAction.setEnabled(false);
    saveAction.setEnabled(false);
    buildAction.setEnabled(false);
    rebuildAction.setEnabled(false);
    buildLogAction.setEnabled(false);
    newProjectAction.setEnabled(false);
    openProjectAction.setEnabled(false);
    exportAction.setEnabled(false);
    cancelBuildAction.setEnabled(true);
    projectSettingsAction.setEnabled(false);
    reportAction.setEnabled(false);
    revertAction.setEnabled(false);
    duplicateAction.setEnabled(false);
    recentProjectsAction.setEnabled(false);
    statusBar.setState(StatusBar.BUSY_STATE);
    statusBar.setMessage(buildMode.getLabel() + " in progress   ");
    statusBar.setProgressVisible(true);
    startElapsedTimer();

    views.buildStarted(buildMode);

    BuildStep buildStep = views.getView(BuildStep.class);
    buildThread = new BuildThread(this, buildStep, buildMode);
    buildThread.start();
  }

  /**
   * Returns at once when no build is recorded, so a second call does nothing. Save comes back only
   * if the project is modified, matching modelChanged, and buildThread is cleared last, after the
   * views were told.
   */
  public void finishBuild(BuildType buildMode) {
    if (buildThread == null) {
      return;
    }
    elapsedTimer.cancel();
    statusBar.setTime(-1);
    views.getNavigator().getComponent().setEnabled(true);
    settingsAction.setEnabled(true);
    closeAction.setEnabled(true);
    saveAction.setEnabled(isModified());
    newProjectAction.setEnabled(true);
    openProjectAction.setEnabled(true);
    exportAction.setEnabled(true);
    buildAction.setEnabled(true);
    rebuildAction.setEnabled(true);
    buildLogAction.setEnabled(true);
    cancelBuildAction.setEnabled(false);
    projectSettingsAction.setEnabled(true);
    reportAction.setEnabled(true);
    recentProjectsAction.setEnabled(true);
    revertAction.setEnabled(true);
    duplicateAction.setEnabled(true);
    statusBar.setProgressVisible(false);
    statusBar.setState(StatusBar.IDLE_STATE);
    views.buildFinished(buildMode);
    buildThread = null;
  }

  /**
   * Reads buildThread once into a local, since finishBuild may clear the field meanwhile; under
   * the thread's lock, cancel is skipped for a build already finished or already canceled.
   */
  public void cancelBuild() {
    cancelBuildAction.setEnabled(false);
    BuildThread bt = buildThread;
    if (bt != null) {
      synchronized (bt) {
        if (!bt.isFinished() && !bt.isCanceled()) {
          bt.cancel();
          statusBar.setMessage("Cancelling build ...");
        }
      }
    }
  }

  /**
   * Creates every action before the tool bar and menus reference them; Save starts enabled only if
   * the project is already modified, for example after checkProjectName generated an ID.
   */
  private void createActions() {
    newProjectAction = new NewProjectAction(this);
    openProjectAction = new OpenProjectAction(this);
    exportAction = new OpenSampleProjectAction(this, Install4JApplication.getInstance().getDataDir());
    saveAction = new SaveAction(this);
    saveAction.setEnabled(isModified());
    revertAction = new RevertAction(this);
    duplicateAction = new ProjectReportAction(this);
    projectSettingsAction = new DownloadJresAction(this, null);
    reportAction = new CreateJreBundleAction(this);
    settingsAction = new PreferencesAction(this);
    // Close and exit share one class, which tells them apart by comparing itself with these two
    // fields.
    closeAction = new CloseOrExitAction("Close Project", IconLoader.CLOSE_ICON);
    closeAction.putValue(Action.SHORT_DESCRIPTION, "Close current project");
    exitAction = new CloseOrExitAction("Exit install4j", EXIT_ICON);
    exitAction.putValue(Action.SHORT_DESCRIPTION, "Close all open projects and exit install4j");
    macOsAppAction = new CommandLineToolsMenu(this);
    templatesAction = new ShowIdsAction();
    buildAction = new BuildProjectAction(this);
    rebuildAction = new DryRunBuildAction(this);
    buildLogAction = new TestInstallerAction(this);
    cancelBuildAction = new StopBuildAction(this);
    checkUpdatesAction = new ApiDocsAction();
    aboutAction = new EnterLicenseKeyAction(this);
    licenseAction = new WebsiteAction(Install4JApplication.APPLICATION_URL);
    contactSupportAction = new SupportMailAction("Contact Support");
    contactSalesAction = new SalesMailAction("Contact Sales");
    documentationAction = new HelpAction(this);
    registerAction = new PurchaseAction();
    supportLinksAction = new AboutAction(this);
    forumAction = new CheckForUpdateAction(this);
    feedbackAction = new FeedbackAction();
  }

  /**
   * Adds Project, Build, the window menu and Help in that order; setExtraMenu relies on Help being
   * last.
   */
  private void createMenuBar() {
    recentProjectsAction = new RecentFilesMenu(this);
    JMenuBar menuBar = new JMenuBar();
    JMenu projectMenu = new BaseMenu("Project");
    // The recent projects menu is refilled every time the Project menu opens, so it shows the list
    // as it is at that moment.
    projectMenu.addMenuListener(new MenuListener() {
      @Override
      public void menuSelected(MenuEvent e) {
        recentProjectsAction.populate();
      }

      @Override
      public void menuDeselected(MenuEvent e) {
      }

      @Override
      public void menuCanceled(MenuEvent e) {
      }
    });
    projectMenu.setMnemonic('P');
    projectMenu.add(newProjectAction);
    projectMenu.addSeparator();
    projectMenu.add(openProjectAction);
    projectMenu.add(exportAction);
    projectMenu.add(recentProjectsAction);
    projectMenu.add(saveAction);
    projectMenu.add(revertAction);
    projectMenu.addSeparator();
    projectMenu.add(duplicateAction);
    projectMenu.addSeparator();
    projectMenu.add(projectSettingsAction);
    projectMenu.add(reportAction);
    projectMenu.addSeparator();
    projectMenu.add(settingsAction);
    projectMenu.add(templatesAction.createCheckBoxMenuItem());
    // The command line tools entry appears only on macOS, here and in the tool bar.
    if (com.install4j.api.Util.isMacOS()) {
      projectMenu.add(macOsAppAction.getMenu());
    }
    projectMenu.addSeparator();
    projectMenu.add(closeAction);
    // Exit gets the platform shortcut key plus Alt plus X.
    projectMenu.add(exitAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, BaseMenu.SHORTCUT_MASK | KeyEvent.ALT_MASK));

    JMenu buildMenu = new BaseMenu("Build");
    buildMenu.setMnemonic('B');
    buildMenu.add(buildAction);
    buildMenu.add(rebuildAction);
    buildMenu.add(buildLogAction);
    buildMenu.addSeparator();
    buildMenu.add(cancelBuildAction);

    JMenu helpMenu = new BaseMenu("Help");
    helpMenu.setMnemonic('H');
    helpMenu.add(documentationAction);
    helpMenu.add(checkUpdatesAction);
    helpMenu.add(feedbackAction);
    helpMenu.addSeparator();
    helpMenu.add(forumAction);
    helpMenu.addSeparator();
    helpMenu.add(registerAction);
    helpMenu.add(contactSalesAction);
    helpMenu.add(contactSupportAction);
    helpMenu.add(licenseAction);
    helpMenu.addSeparator();
    helpMenu.add(aboutAction);
    helpMenu.add(supportLinksAction);

    menuBar.add(projectMenu);
    menuBar.add(buildMenu);
    menuBar.add(getProjectInfoMenuItem());
    menuBar.add(helpMenu);
    setJMenuBar(menuBar);
  }

  /**
   * statusBar and views are created here and placed by initLayout; projectWriter is used later by
   * resetToStart.
   */
  private void createViews() {
    statusBar = new StatusBar(this);
    views = new ViewContainer(this);
    projectWriter = new ProjectWriter(this);
  }

  /**
   * Fixed buttons for the base actions; setToolBarButtons later appends step-specific ones after
   * the final separator.
   */
  private void createToolBar() {
    toolBar = new JToolBar();
    toolBar.add(newProjectAction.createToolBarButton(true));
    toolBar.add(openProjectAction.createToolBarButton(true));
    toolBar.add(saveAction.createToolBarButton(true));
    toolBar.add(duplicateAction.createToolBarButton(true));
    toolBar.addSeparator();
    toolBar.add(projectSettingsAction.createToolBarButton(true));
    toolBar.addSeparator();
    toolBar.add(buildAction.createToolBarButton(true));
    toolBar.add(rebuildAction.createToolBarButton(true));
    toolBar.add(buildLogAction.createToolBarButton(true));
    toolBar.add(cancelBuildAction.createToolBarButton(true));
    toolBar.addSeparator();
    if (com.install4j.api.Util.isMacOS()) {
      toolBar.add(macOsAppAction.createToolBarMenuButton(true));
    }
    toolBar.add(templatesAction.createToggleButton(true));
    toolBar.add(documentationAction.createToolBarButton(true));
    toolBar.addSeparator();
    toolBar.setFloatable(false);
  }

  /**
   * Puts the tool bar at the top, the step views in the centre and the status bar at the bottom;
   * getInitialBounds chooses the bounds from mightBeReopened, and the window cannot shrink below
   * 500 by 400.
   */
  private void initLayout(boolean mightBeReopened) {
    updateTitle();

    setBounds(getInitialBounds(mightBeReopened));
    setMinimumSize(new Dimension(500, 400));

    WindowUtils.setIcons(IconLoader.FRAME_ICONS, this);
    JPanel contentPanel = new JPanel(new BorderLayout());
    contentPanel.add(toolBar, BorderLayout.NORTH);
    contentPanel.add(views, BorderLayout.CENTER);
    contentPanel.add(statusBar, BorderLayout.SOUTH);
    IconLoader.setHelpId(getRootPane(), STEPS_PROPERTY);

    setContentPane(contentPanel);
  }

  /**
   * Screencast mode uses a 1000 by 780 window instead of the default 1200 by 900.
   */
  @Override
  protected int getDefaultWidth() {
    return Install4JApplication.isScreencast() ? 1000 : DEFAULT_WIDTH;
  }

  @Override
  protected int getDefaultHeight() {
    return Install4JApplication.isScreencast() ? 780 : DEFAULT_HEIGHT;
  }

  private void registerListeners() {
    // The window never closes by itself, so windowClosing leaves the decision to closeWindow,
    // which can refuse during a build or after Cancel.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    GlobalSettings.getInstance().getPreferences().addPreferenceListener((PreferenceListener) this);

    setChangeListener(this);
    // Both windowOpened and windowActivated try the pending project, and openPendingProject clears
    // the path so it is loaded only once.
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowActivated(WindowEvent e) {
        openPendingProject();
        views.getView(InstallerStep.class).getInstallerPanel().updateOnActivation();
      }

      @Override
      public void windowOpened(WindowEvent e) {
        openPendingProject();
      }

      @Override
      public void windowClosing(WindowEvent e) {
        closeWindow();
      }
    });
    new ToolBarDecorator().decorate(toolBar);
  }

  @Override
  protected String getFrameId() {
    return "Install4JFrame";
  }

  /**
   * Daemon timer ticking every second from now, so it does not keep the VM alive.
   */
  private void startElapsedTimer() {
    elapsedTimer = new Timer(true);
    final long start = System.currentTimeMillis();
    elapsedTimer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        // Whole seconds since start, taken from the tick's scheduled time: a tick scheduled 3500
        // ms after start shows 3.
        int seconds = (int) ((scheduledExecutionTime() - start) / 1000);
        statusBar.setTime(seconds);
      }
    }, 0, 1000);
  }

  /**
   * Checks the steps in this order and stops at the first incomplete one.
   */
  private boolean allViewsReady() {
    return views.getView(GeneralStep.class).isComplete() &&
            views.getView(FilesStep.class).isComplete() &&
            views.getView(InstallerStep.class).isComplete() &&
            views.getView(MediaStep.class).isComplete();
  }

  /**
   * Paints the content pane at once so the window is drawn before loading starts; loadProject
   * takes the same lock again, which Java monitors allow.
   */
  public void openPendingProject() {
    synchronized (lock) {
      if (pendingOpenPath != null) {
        final String finalPath = pendingOpenPath;
        pendingOpenPath = null;
        JComponent contentPane = (JComponent) getContentPane();
        contentPane.paintImmediately(contentPane.getBounds());
        loadProject(finalPath);
      }
    }
  }

  public void closeWindow() {
    // As with the close action, the window is not closed while a build is running.
    if (buildThread != null) {
      return;
    }
    // After confirmation the project is disposed, the auto-save timer is stopped so it no longer
    // fires for this window, and the window is handed back to the application.
    if (confirmClose()) {
      disposeProject();
      autoSaveTimer.cancel();
      Install4JApplication.getInstance().closeWindow(this);
    }
  }

  /**
   * Daemon timer whose first run comes after five minutes and which then repeats every five
   * minutes.
   */
  private void scheduleAutoSave() {
    autoSaveTimer = new Timer(true);
    autoSaveTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        autoSave();
      }
    }, AUTO_SAVE_PERIOD_MS, AUTO_SAVE_PERIOD_MS);
  }

  /**
   * Runs on the timer thread and only checks the conditions: a saved project, modified, with
   * auto-save turned on and no save in progress. The save itself is posted to the event thread,
   * where autoSaving is held during the save and reset in finally.
   */
  private void autoSave() {
    ProjectConfig project = getProject();
    if (!project.isUntitled() && isModified() && project.getGeneralSettings().isAutoSave() && !autoSaving) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          autoSaving = true;
          try {
            // the status bar is only free for messages while no build is running
            if (buildAction.isEnabled()) {
              statusBar.setMessage("Saving project ...");
            }
            // A titled project is written to its own file with no progress dialog.
            saveProject(false);
            if (buildAction.isEnabled()) {
              statusBar.setMessage("Project saved.");
            }
          } finally {
            autoSaving = false;
          }
        }
      });
    }
  }

  /**
   * Second half of a load, run after LoadProjectCallable installed the config. For an untitled
   * project it returns here, so the callback, update check and other pending projects are not
   * handled.
   */
  void migrateProject(ProjectConfig projectConfig) {
    if (getProject().isUntitled()) {
      return;
    }

    GlobalSettings.getInstance().addRecentProject(projectConfig.getPath());

    String generatorVersion = projectConfig.getFileVersion();
    // project files older than 3.9 are only partially converted; a file in the format that this
    // window writes is not converted
    if (projectConfig.wasTransformed() && (generatorVersion.startsWith("1.0") || generatorVersion.startsWith("2.0") || (generatorVersion.startsWith("3.") && !generatorVersion.startsWith("3.9")))) {
      // Reached for example by a transformed 3.5 file or a 2.0 file; setting modified makes the
      // converted project count as unsaved.
      IconLoader.showMessage(this, "Migration warning", "This is a project file from a pre-4.0 version of install4j. Some concepts have changed in install4j.\nProjects from older versions can still be read, but some information will be lost.\n\nMost importantly, old custom code does not work with this version. Also, a number of\nmedia file-specific settings which are now in the installer sections could not be transferred.\n\nIt is recommended that you check all settings in your project.\n\nNote: After you save this project, it cannot be opened again with earlier versions.", JOptionPane.WARNING_MESSAGE);
      setModified(true);
    } else if (projectConfig.wasTransformed()) {
      // A transformed 3.9.1 file, for example, ends here.
      IconLoader.showMessage(this, "Migration warning", "This is a project file from an older version of install4j.\nThe project file had to be transformed for the current version.\n\nNote: After you save this project, it cannot be opened again with earlier versions.", JOptionPane.WARNING_MESSAGE);
      setModified(true);
    }
    // The listener fires for the first open that gets this far and is then dropped.
    if (openCallback != null) {
      openCallback.onProjectOpened(this);
      openCallback = null;
    }
    // toFront is posted so it runs after the event being handled now.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        toFront();
      }
    });
    checkForUpdates();
    Install4JApplication.getInstance().openPendingProjects();
  }

  /**
   * Performs the check once per window, and only when the application allows it and
   * UpdateScheduleRegistry.checkAndReset returns true. The request runs on a separate thread so
   * the event thread is not blocked; a canceled check is ignored and I/O errors are printed.
   */
  private void checkForUpdates() {
    if (updateChecked) {
      return;
    }
    updateChecked = true;

    if (!Install4JApplication.getInstance().isUpdateCheckEnabled()) {
      return;
    }
    if (!UpdateScheduleRegistry.checkAndReset()) {
      return;
    }
    new Thread("update_checker") {
      @Override
      public void run() {
        try {
          UpdateDescriptor updateDescriptor = UpdateChecker.getUpdateDescriptor(UPDATE_URL, ApplicationDisplayMode.GUI);
          if (updateDescriptor.getPossibleUpdateEntry() != null) {
            // Called only when the descriptor lists a possible update entry.
            Install4JApplication.getInstance().launchApplication("5125", (String[]) null);
          }
        } catch (UserCanceledException ignore) {
        } catch (IOException e) {
          System.err.println("Could not check update");
          e.printStackTrace();
        }
      }
    }.start();
  }

  /**
   * A writable project with an empty application ID gets a new one and is marked modified, and
   * false tells the caller to refresh the views; read-only projects and projects with an ID give
   * true.
   */
  final boolean checkProjectName() {
    ProjectConfig project = getProject();
    if (!project.isReadOnly() && (project.getGeneralSettings().getApplicationId(false).equals(""))) {
      project.getGeneralSettings().generateApplicationId();
      setModified(true);
      return false;
    }
    return true;
  }

  /**
   * Project name plus its parent directory shortened to WindowMenu.MAX_FILE_LENGTH, for example
   * demo [in /work/projects].
   */
  public String getTitleWithLocation() {
    StringBuilder key = new StringBuilder(getProjectName());
    key.append(" [in ");
    key.append(StringUtils.shortenPath(new File(getProject().getPath()).getParentFile(), WindowMenu.MAX_FILE_LENGTH));
    key.append("]");
    return key.toString();
  }

  /**
   * Strips only the last extension: demo.cfg gives demo, a.b.cfg gives a.b, and a name without a
   * dot stays unchanged.
   */
  private String getProjectName() {
    String fileName = new File(getProject().getPath()).getName();
    int indexOf = fileName.lastIndexOf('.');
    if (indexOf > -1) {
      fileName = fileName.substring(0, indexOf);
    }
    return fileName;
  }

  /**
   * Handles both the close and the exit action; closing goes through closeWindow, with its build
   * and save checks, while exit is passed to the application.
   */
  private class CloseOrExitAction extends AbstractAction {
    public CloseOrExitAction(String name, Icon icon) {
      super(name, icon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if (this == closeAction) {
        closeWindow();
      } else if (this == exitAction) {
        Install4JApplication.getInstance().closeAllWindows();
      }
    }
  }

  /**
   * Created on first call and reused, so createMenuBar and later callers share one menu.
   */
  public WindowMenu getProjectInfoMenuItem() {
    if (projectInfoMenu == null) {
      projectInfoMenu = new WindowMenu(this);
    }
    return projectInfoMenu;
  }

  @Override
  public void setVisible(boolean b) {
    // While visible the frame is listed in WindowRegistry; hiding it removes it.
    super.setVisible(b);
    if (b) {
      WindowRegistry.addWindow(this);
    } else {
      WindowRegistry.removeWindow(this);
    }
  }

  /**
   * Callback given to the constructor and fired from migrateProject.
   */
  public interface ProjectOpenListener {
    public void onProjectOpened(MainFrame mainFrame);
  }


  public java.awt.Window getWindow() {
    return this;
  }

  /**
   * Follows the "Show IDs" toggle of the project menu.
   */
  public boolean isShowIds() {
    return com.install4j.config.ConfigManager.getInstance().areIdsShown();
  }
}
