/*
 * Builds and runs the main window of a desktop installer-builder: it creates the project actions,
 * the toolbar, the section views, the menu bar and the status bar, then lays them out and
 * registers listeners. The current project sits in a ProjectHolder, and the save, open, build and
 * auto-save paths all read it through getProject. Loading, saving and version checks move between
 * background work (BusyRunner and java.util.Timer threads) and the Swing event thread. A build
 * runs on a BuildThread: startBuild disables conflicting actions and starts an elapsed-time timer,
 * and finishBuild undoes both. Other components reach the frame's actions by class through
 * getAction.
 */
package com.install4j.gui;

import com.base.ProjectHolder;
import com.framework.config.ConfigContext;
import com.framework.project.ProjectEvent;
import com.framework.project.ProjectListener;
import com.base.project.VariableHost;
import com.base.ui.actions.ActionProvider;
import com.install4j.Dialogs;
import com.install4j.Install4JApplication;
import com.install4j.config.EvaluationDialog;
import com.install4j.config.GlobalSettings;
import com.install4j.config.Project;
import com.install4j.gui.actions.AboutAction;
import com.install4j.gui.actions.BuildProjectAction;
import com.install4j.gui.actions.BuildSectionAction;
import com.install4j.gui.actions.DemosAction;
import com.install4j.gui.actions.DownloadJresAction;
import com.install4j.gui.actions.CreateJreBundleAction;
import com.install4j.gui.actions.FilesSectionAction;
import com.install4j.gui.actions.GeneralSettingsAction;
import com.install4j.gui.actions.GenerateReportAction;
import com.install4j.gui.actions.HelpContentsAction;
import com.install4j.gui.actions.InstallerSectionAction;
import com.install4j.gui.actions.LaunchersSectionAction;
import com.install4j.gui.actions.MailAction;
import com.install4j.gui.actions.MediaSectionAction;
import com.install4j.gui.actions.NewProjectAction;
import com.install4j.gui.actions.OpenProjectAction;
import com.install4j.gui.actions.OpenSampleProjectAction;
import com.install4j.gui.actions.PreferencesAction;
import com.install4j.gui.actions.SalesEmailAction;
import com.install4j.gui.actions.SaveProjectAction;
import com.install4j.gui.actions.SaveProjectAsAction;
import com.install4j.gui.actions.SectionAction;
import com.install4j.gui.actions.StopBuildAction;
import com.install4j.gui.actions.SupportAction;
import com.install4j.gui.actions.SupportEmailAction;
import com.install4j.gui.actions.TestBuildAction;
import com.install4j.gui.actions.ViewAction;
import com.install4j.gui.actions.WebsiteAction;
import com.install4j.gui.jre.JreRegistry;
import com.install4j.gui.help.WindowHelper;
import com.install4j.gui.preferences.PreferencesDialog;
import com.install4j.gui.update.UpdateChecker;
import com.install4j.gui.views.BuildView;
import com.install4j.gui.views.DefinitionEditorHost;
import com.install4j.gui.views.DistributionView;
import com.install4j.gui.views.GeneralView;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.MediaView;
import com.install4j.gui.views.ViewActionSource;
import com.install4j.gui.views.variables.VariableChooser;
import com.install4j.gui.views.variables.VariableInsertButton;
import com.install4j.gui.views.variables.VariableSelectionDialog;
import com.install4j.gui.views.files2.FileChooser;
import com.toolkit.common.io.FileOps;
import com.ui.common.platform.Build;
import com.ui.common.update.UpdateEvent;
import com.ui.common.update.UpdateListener;
import com.ui.widgets.BusyRunner;
import com.ui.widgets.DialogWindow;
import com.ui.widgets.FrameWindow;
import com.ui.common.widgets.ProjectFileChooser;
import com.ui.widgets.ScrollPaneStyler;
import com.ui.common.widgets.ShortcutMenu;
import com.ui.common.widgets.WidgetAction;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Main window and hub for project state, variable selection and action lookup. The constructor's
 * call order matters because later steps read fields set by earlier ones.
 */
public class MainFrame extends DialogWindow implements UpdateListener, ProjectListener, VariableHost, VariableChooser, ActionProvider {

    /**
     * Large window icon; layoutContent passes it with smallIcon as the frame's icon list.
     */
    private ImageIcon mainIcon = Dialogs.loadIcon("install4j.png");
    private ImageIcon smallIcon = Dialogs.loadIcon("install4j_32.png");

    /**
     * Key passed to Dialogs.setRootHelpOrdering for the root pane in layoutContent.
     */
    private final static String STEPS_KEY = "install4j.steps";
    private static final Icon exitIcon = Dialogs.loadIcon("exit.png");
    /**
     * Used as both the initial delay and the period of the auto-save timer, so the first check
     * runs one interval after construction, not at startup.
     */
    private static final int AUTO_SAVE_INTERVAL = 5 * 60 * 1000; // 5 minutes
    private static final int DEFAULT_WIDTH = 1000;
    private static final int DEFAULT_HEIGHT = 780;

    /**
     * Action fields are used only through the types they hold. getAction and the enable/disable
     * lists in startBuild and finishBuild refer to these field names, so check the declared type
     * before reusing a field.
     */
    private NewProjectAction newProjectAction;
    private OpenProjectAction openProjectAction;
    private OpenSampleProjectAction saveAsAction;
    private SaveProjectAction saveAction;
    private SaveProjectAsAction closeProjectAction;
    private GenerateReportAction settingsAction;
    private DownloadJresAction buildAction;
    private CreateJreBundleAction exportAction;
    private PreferencesAction helpAction;
    private ExitAction exitAction;

    private BuildProjectAction buildStartAction;
    private TestBuildAction buildAndTestAction;
    private StopBuildAction cancelBuildAction;

    private GeneralSettingsAction stepOneAction;
    private FilesSectionAction stepTwoAction;
    private LaunchersSectionAction stepThreeAction;
    private InstallerSectionAction stepFourAction;
    private MediaSectionAction stepFiveAction;
    private BuildSectionAction stepSixAction;

    private SupportAction supportAction;
    private HelpContentsAction aboutAction;
    private WebsiteAction supportLinkAction;
    private DemosAction forumAction;
    private MailAction contactSupportAction, contactSalesAction;
    private AboutAction registerAction;

    private JToolBar toolBar;
    private SectionNavigationPanel sectionNavigationPanel;
    private BuildStatusPanel statusBar;
    /**
     * Created anew on each startBuild and cancelled in finishBuild; it is null until the first
     * build starts.
     */
    private Timer buildTimer;
    /**
     * Non-null only while a build is running; finishBuild clears it, and cancelBuild and
     * finishBuild both test it first.
     */
    private BuildThread buildThread;
    private JMenu menu;
    /**
     * Buttons most recently added by addToolBarButtons, kept so removeToolBarButtons can take
     * exactly those off the toolbar.
     */
    private JButton[] toolBarButtons;
    private WindowHelper windowHelper;
    private UpdateChecker updateChecker;
    /**
     * Menu item placed in the Project menu; disabled while a build runs and re-enabled when it
     * finishes.
     */
    private ReopenMenu editMenuItem;
    private Timer autoSaveTimer;
    /**
     * Evaluation-allowed flag captured once in the constructor; onUpdate compares the current
     * setting against it to detect an edition change.
     */
    private boolean edition;

    /**
     * One variable dialog per owner window. Weak keys let a window be collected without an
     * explicit removal, and a close listener also removes the entry.
     */
    private WeakHashMap<Window, VariableSelectionDialog> windowViews = new WeakHashMap<Window, VariableSelectionDialog>();
    private HtmlReportWriter reportWriter;
    /**
     * Holds the current project, its modified flag and the project listeners; every project
     * accessor of this frame delegates here.
     */
    private ProjectHolder projectHolder = new ProjectHolder();
    /**
     * Ensures onActivated opens a command-line project only on the first activation.
     */
    private boolean startupDone;
    private PreferencesDialog configDialog;
    /**
     * Guards the one-time version check that registerListeners schedules on first activation; once
     * set it is never cleared.
     */
    private boolean projectLoadPending;
    /**
     * When true, autoSaveIfNeeded skips saving; other code toggles it through the public setter.
     */
    private boolean suppressAutoSave;

    /**
     * setProject must come first because checkProjectValid reads the project. checkProjectValid
     * runs before createActions so that a regenerated ID already counts as a modification when the
     * save action's enabled state is set. createViews must precede createMenuBar because
     * addViewActions looks up views in sectionNavigationPanel. The toolbar and views must exist
     * before layoutContent places them.
     */
    public MainFrame(final Project project) {
        setProject(project);
        edition = GlobalSettings.getInstance().isEvaluationAllowed();
        checkProjectValid();
        createActions();
        createToolBar();
        createViews();
        createMenuBar();
        layoutContent();
        registerListeners();
        startAutoSave();
    }

    /**
     * The holder stores a general project type; the cast assumes only Project instances are ever
     * set, which setProject enforces.
     */
    public Project getProject() {
        return (Project) projectHolder.getProject();
    }

    public void setProject(Project project) {
        projectHolder.setProject(project);
    }

    public boolean isProjectModified() {
        return projectHolder.isModified();
    }

    public void setProjectModified(boolean modified) {
        projectHolder.setModified(modified);
    }

    public void addProjectListener(ProjectListener listener) {
        projectHolder.addListener(listener);
    }

    public void removeProjectListener(ProjectListener listener) {
        projectHolder.removeListener(listener);
    }

    /**
     * File resolution is delegated to the application singleton rather than stored on this frame.
     */
    public File getProjectFile() {
        return Install4JApplication.getInstance().resolveProjectFile(getProject());
    }

    public void setProjectFile(File file) {
        Install4JApplication.getInstance().assignProjectFile(file, getProject());
    }

    /**
     * Returns the project itself, so Project must implement ConfigContext for this to compile.
     */
    public ConfigContext getConfigContext() {
        return getProject();
    }

    /**
     * Attaches a variable-insert button to the field, with this frame as the VariableChooser that
     * supplies the dialog.
     */
    public JComponent createVariableButton(JTextField textField) {
        return VariableInsertButton.attachTo(textField, this);
    }

    /**
     * Created lazily on first use and then reused, so state kept in the dialog survives between
     * openings.
     */
    public void showConfigDialog() {
        if (configDialog == null) {
            configDialog = new PreferencesDialog(this);
        }
        configDialog.setVisible(true);
    }

    public BuildStatusPanel getStatusBar() {
        return statusBar;
    }

    public SectionNavigationPanel getMainPanel() {
        return sectionNavigationPanel;
    }

    public JToolBar getToolBar() {
        return toolBar;
    }

    public boolean isSuppressAutoSave() {
        return suppressAutoSave;
    }

    public void setSuppressAutoSave(boolean suppressAutoSave) {
        this.suppressAutoSave = suppressAutoSave;
    }

    /**
     * edition is assigned only in the constructor, so once the setting differs, every later update
     * event shows the restart message again.
     */
    public void onUpdate(UpdateEvent updateEvent) {
        refreshStatus();
        final boolean nowEvaluating = GlobalSettings.getInstance().isEvaluationAllowed();
        if (edition != nowEvaluating) {
            Dialogs.showMessage(this, "The edition of install4j has changed. Please restart install4j now.", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public void refreshStatus() {
        statusBar.setMessage(null);
    }

    /**
     * Returns the cached dialog for this owner, or creates one. A FrameWindow owner gets the frame
     * constructor; any other Window is cast to DialogWindow, so a plain Window throws
     * ClassCastException. The close listener removes the cache entry and then itself, so a
     * reopened window gets a fresh dialog.
     */
    public VariableSelectionDialog chooseVariable(Window owner) {
        VariableSelectionDialog dialog = windowViews.get(owner);
        if (dialog == null) {
            if (owner instanceof FrameWindow) {
                dialog = new VariableSelectionDialog(this, (FrameWindow) owner);
            } else {
                dialog = new VariableSelectionDialog(this, (DialogWindow) owner);
            }
            windowViews.put(owner, dialog);
            owner.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    windowViews.remove(e.getWindow());
                    e.getWindow().removeWindowListener(this);
                }
            });
        }
        return dialog;
    }

    /**
     * Only structural changes rebuild the navigation; value edits leave it as it is.
     */
    public void onProjectChanged(ProjectEvent event) {
        if (event.isStructureChanged()) {
            sectionNavigationPanel.updateNavigation();
        }
    }

    /**
     * Maps an action class to the single instance created in createActions. Example:
     * getAction(PreferencesAction.class) returns helpAction. Classes with no branch here, such as
     * NewProjectAction or OpenProjectAction, throw a RuntimeException naming the class. The final
     * cast would fail only if a field held an instance of a different class than the branch tests.
     */
    public <T extends Action> T getAction(Class<T> actionClass) {
        WidgetAction action;
        if (actionClass == WebsiteAction.class) {
            action = supportLinkAction;
        } else if (actionClass == SupportAction.class) {
            action = supportAction;
        } else if (actionClass == AboutAction.class) {
            action = registerAction;
        } else if (actionClass == GeneralSettingsAction.class) {
            action = stepOneAction;
        } else if (actionClass == FilesSectionAction.class) {
            action = stepTwoAction;
        } else if (actionClass == LaunchersSectionAction.class) {
            action = stepThreeAction;
        } else if (actionClass == InstallerSectionAction.class) {
            action = stepFourAction;
        } else if (actionClass == MediaSectionAction.class) {
            action = stepFiveAction;
        } else if (actionClass == BuildSectionAction.class) {
            action = stepSixAction;
        } else if (actionClass == GenerateReportAction.class) {
            action = settingsAction;
        } else if (actionClass == BuildProjectAction.class) {
            action = buildStartAction;
        } else if (actionClass == TestBuildAction.class) {
            action = buildAndTestAction;
        } else if (actionClass == StopBuildAction.class) {
            action = cancelBuildAction;
        } else if (actionClass == DownloadJresAction.class) {
            action = buildAction;
        } else if (actionClass == CreateJreBundleAction.class) {
            action = exportAction;
        } else if (actionClass == HelpContentsAction.class) {
            action = aboutAction;
        } else if (actionClass == SalesEmailAction.class) {
            action = contactSalesAction;
        } else if (actionClass == PreferencesAction.class) {
            action = helpAction;
        } else {
            // Reached for any class without a branch, including the exit action.
            throw new RuntimeException("No action of type "+actionClass.getName()+" available");
        }
        return actionClass.cast(action);
    }

    /**
     * Reaches the file chooser through the distribution view's files step; it requires that view
     * to be registered in the navigation panel.
     */
    public FileChooser getBuildPanel(boolean selectFile) {
        return sectionNavigationPanel.getView(DistributionView.class).getFilesStep().getFileChooser(selectFile);
    }

    public void refreshBuildPanel() {
        sectionNavigationPanel.getView(DistributionView.class).getFilesStep().markModified();
    }

    public MailAction getContactSupportAction() {
        return contactSupportAction;
    }

    public MailAction getContactSalesAction() {
        return contactSalesAction;
    }

    /**
     * The helper is created lazily and reused. Any window that is not a DialogWindow is cast to
     * FrameWindow. The JRE registry is reloaded after the help is shown.
     */
    public void showWindowHelp(Window window) {
        if (windowHelper == null) {
            windowHelper = new WindowHelper();
        }
        if (window instanceof DialogWindow) {
            windowHelper.showDialogHelp((DialogWindow) window);
        } else {
            windowHelper.showFrameHelp((FrameWindow) window);
        }
        JreRegistry.getInstance().reload();
    }

    /**
     * The checker is created once with this frame and reused for later checks; the JRE registry
     * reloads after each check.
     */
    public void showUpdateChecker() {
        if (updateChecker == null) {
            updateChecker = new UpdateChecker(this);
        }
        updateChecker.check(this);
        JreRegistry.getInstance().reload();        
    }

    /**
     * Shows the evaluation dialog only when the license asks for it; the result is true in every
     * case, so callers cannot use it to stop.
     */
    public boolean checkEdition() {
        if (GlobalSettings.getInstance().getLicense().shouldShowEvaluation()) {
            new EvaluationDialog(this).setVisible(true);
        }
        return true;
    }

    /**
     * Replaces the stored array without removing earlier buttons. If removeToolBarButtons did not
     * run first, buttons from the previous call stay on the toolbar and can no longer be removed
     * through this frame.
     */
    public void addToolBarButtons(JButton[] buttons) {
        toolBarButtons = buttons;
        for (JButton toolBarButton : toolBarButtons) {
            toolBar.add(toolBarButton);
        }
        toolBar.repaint();
    }

    /**
     * Does nothing when no buttons were added, so calling it twice is harmless.
     */
    public void removeToolBarButtons() {
        if (toolBarButtons != null) {
            for (JButton toolBarButton : toolBarButtons) {
                toolBar.remove(toolBarButton);
            }
            toolBarButtons = null;
            toolBar.repaint();
        }
    }

    /**
     * Inserts just before the last menu, which createMenuBar makes Help. Example: with Project,
     * Steps, Build and Help the count is 4, so the new menu goes to index 3, between Build and
     * Help. As with toolbar buttons, a second call without removeMenu leaves the first menu in the
     * bar.
     */
    public void addMenu(JMenu menu) {
        this.menu = menu;
        JMenuBar menuBar = getJMenuBar();
        menuBar.add(menu, menuBar.getComponentCount() - 1);
        menuBar.repaint();
    }

    /**
     * Removes only the menu recorded by the last addMenu and forgets it afterwards.
     */
    public void removeMenu() {
        if (menu != null) {
            JMenuBar menuBar = getJMenuBar();
            menuBar.remove(menu);
            menu = null;
            menuBar.repaint();
        }
    }

    /**
     * Returns true when nothing is modified. Otherwise the options are listed Yes, No, Cancel:
     * result 2 returns false, result 0 returns whatever the save returns (a failed save keeps the
     * caller from going on), and any other result returns true without saving.
     */
    public boolean confirmDiscardChanges() {
        if (isProjectModified()) {
            final int result = Dialogs.showOptionDialog(this, "Your configuration has been modified.\nDo you want to save the configuration now?",
                    new String[] {"Yes", "No", "Cancel"}, JOptionPane.QUESTION_MESSAGE);
            if (result == 2) {
                return false;
            } else if (result == 0) {
                return saveProject(true);
            }
        }
        return true;
    }

    /**
     * Resets all views before writing the report, so the report reflects the project as currently
     * held.
     */
    public void reloadProject() {
        sectionNavigationPanel.resetViews();
        reportWriter.exportReport(getProject());
    }

    /**
     * For file versions beginning with 1.0 or 2.0 the user must first agree to the format upgrade;
     * any answer other than the first option aborts with false. Template projects have no own file
     * yet, so they go through Save As.
     */
    public boolean saveProject(boolean waitDialog) {
        final Project currentProject = getProject();
        final String fileVersion = currentProject.getFileVersion();
        if (fileVersion.startsWith("1.0") || fileVersion.startsWith("2.0")) {
            if (Dialogs.showOptionDialog(this, "This project was loaded from a " + fileVersion + " project file. If you save it back\n" +
                    "to the same file, older versions of install4j will no longer be able\n" +
                    "to open the project. Do you want to proceed?",  new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) != 0) {
                return false;
            }
        }
        if (currentProject.isTemplate()) {
            return saveProjectAs(waitDialog);
        }
        return saveProjectTo(currentProject.getFile(), waitDialog);
    }

    /**
     * With waitDialog the save runs under BusyRunner with a progress message; without it the save
     * runs directly on the calling thread, which auto-save uses.
     */
    public boolean saveProjectTo(final File file, boolean waitDialog) {
        if (waitDialog) {
            return BusyRunner.run(new BusyRunner.BusyTask<Boolean>() {
                public Boolean execute() {
                    return doSaveProject(file);
                }
            }, "Saving project ...", this);
        } else {
            return doSaveProject(file);
        }
    }

    /**
     * Views are reset before the project is read. If the application info asks for a file update,
     * file references are rewritten relative to the target file and the navigation is rebuilt. On
     * any exception the user sees a message, the modified flag stays set and false is returned.
     */
    private boolean doSaveProject(File file) {
        sectionNavigationPanel.resetViews();
        final Project currentProject = getProject();
        if (currentProject.getApplicationInfo().needsFileUpdate()) {
            currentProject.updateFileReferences(file);
            sectionNavigationPanel.updateNavigation();
        }
        try {
            // Backup copies the existing file to the same path plus a tilde, for example app.proj
            // becomes app.proj~, overwriting any earlier backup. It happens only when the target
            // already exists and backups are enabled.
            if (file.exists() && currentProject.getApplicationInfo().isBackupEnabled()) {
                FileOps.copy(file, new File(file.getPath()+"~"));
            }
            currentProject.saveToFile(file);
            String filename = file.getPath();
            // The modified flag and title are updated only after the file has been written, so a
            // failed write leaves the project marked modified.
            setProjectModified(false);
            updateTitle();
            GlobalSettings.getInstance().setLastProjectPath(filename);
            return true;
        } catch (Exception e) {
            Dialogs.showMessage(this, "Error saving configuration: "+e.getMessage(), JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loops while the user declines to overwrite an existing file, showing the chooser again each
     * time. Cancelling the chooser, or choosing Cancel at the ID prompt, leaves the loop with
     * saved false. The chosen directory becomes the new default projects directory only when a
     * save is attempted.
     */
    public boolean saveProjectAs(boolean waitDialog) {
        final JFileChooser fileChooser = new ProjectFileChooser();
        fileChooser.setFileFilter(new ProjectFileFilter());
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setDialogTitle("Save install4j project");

        String projectsDir = GlobalSettings.getInstance().getDirectorySettings().getProjectsDirectory();
        fileChooser.setCurrentDirectory(new File(projectsDir));
        boolean retry;
        boolean saved = false;
        do {
            retry = false;
            if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                File selectedFile = fileChooser.getSelectedFile();
                String name = selectedFile.getName();
                // The project extension is compared case-insensitively and appended only when
                // missing. Example: "setup" becomes "setup" plus the extension; "setup.xml" keeps
                // ".xml" and gets the extension added after it.
                int ext = name.lastIndexOf(".");
                if (ext != -1 && name.substring(ext).equalsIgnoreCase(".install4j")) {
                    // extension already present
                } else {
                    selectedFile = new File(selectedFile.getParentFile(), name + ".install4j");
                }
                boolean cancel = false;
                if (selectedFile.exists()) {
                    if (Dialogs.showOptionDialog(this, "File already exists. Do you want to overwrite\n" + selectedFile + "?",
                            new String[] {"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) != 0) {
                        cancel = true;
                        retry = true;
                    }
                }
                if (!cancel) {
                    int answer;
                    // Templates skip the ID question and behave as if the user answered the second
                    // option, so the save goes ahead without regenerating.
                    if (getProject().isTemplate()) {
                        answer = JOptionPane.NO_OPTION;
                    } else {
                        answer = Dialogs.showOptionDialog(this, "Do you want to regenerate the application ID?\n\nThis is recommended if you're starting a different project\nwith a separate update cycle.",
                                new String[]{"Yes", "No", "Cancel"}, JOptionPane.QUESTION_MESSAGE);
                    }
                    if (answer == 0) {
                        getProject().getApplicationInfo().regenerateId();
                        sectionNavigationPanel.updateNavigation();
                    }
                    if (answer == 0 || answer == 1) {
                        GlobalSettings.getInstance().getDirectorySettings().setProjectsDirectory(selectedFile.getParent());
                        // A wait cursor is shown around the save and reset afterwards.
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        saved = saveProjectTo(selectedFile, waitDialog);
                        setCursor(Cursor.getDefaultCursor());
                    }
                }
            }
        } while (retry);
        return saved;
    }

    /**
     * Loading runs under BusyRunner. The version warning is shown only after a successful load,
     * from the calling thread.
     */
    public boolean openProject(final String path) {
        final boolean ok = BusyRunner.run(new BusyRunner.BusyTask<Boolean>() {
            public Boolean execute() {
                return loadProject(path);
            }
        }, "Opening project ...", this);
        if (ok) {
            checkProjectVersion(getProject());
        }
        return ok;
    }

    /**
     * The project file is parsed first; the frame's state is swapped in on the event thread with
     * invokeAndWait, so this method returns only after the new project is installed. saveAction is
     * disabled because a freshly loaded project is unmodified. When checkProjectValid had to
     * regenerate the ID, the navigation is rebuilt to show it. Any exception is printed and shown
     * as an error, with false returned.
     */
    private boolean loadProject(final String path) {
        try {
            final Project project = Project.loadProject(path);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    setProject(project);
                    updateTitle();
                    saveAction.setEnabled(false);
                    if (!checkProjectValid()) {
                        getMainPanel().updateNavigation();
                    }
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Dialogs.showMessage(this, "Error loading configuration: "+e.getMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Title is the base name plus an edition suffix chosen by the evaluation setting; templates
     * and viewlet mode show no file name. Example: a project path /work/MyApp.proj gives
     * "[MyApp]"; a name with no dot is used whole, and only the last dot is cut, so "a.b.proj"
     * gives "a.b".
     */
    public void updateTitle() {
        Install4JApplication.getInstance();
        boolean evaluationEdition = GlobalSettings.getInstance().isEvaluationAllowed();
        final StringBuffer title = new StringBuffer("install4j"+(evaluationEdition? " Multi-Platform Edition": " Windows Edition"));
        if (!getProject().isTemplate() && !Install4JApplication.getInstance().isViewlet()) {
            title.append(" [");
            String filename = new File(getProject().getFilePath()).getName();
            final int d = filename.lastIndexOf('.');
            if (d > -1) {
                filename = filename.substring(0, d);
            }
            title.append(filename);
            title.append(']');
        }
        setTitle(title.toString());
    }

    /**
     * Views are reset before validation so canBuild sees current input; an invalid project returns
     * before any state changes. The build section is selected by firing stepSixAction. The listed
     * actions are disabled and the cancel action enabled, and finishBuild restores exactly this
     * set. The timer starts before the BuildThread so elapsed time counts from the moment of
     * launch.
     */
    public void startBuild(boolean test) {
        getMainPanel().resetViews();
        if (!canBuild()) {
            return;
        }
        checkEdition();
        stepSixAction.actionPerformed(new ActionEvent(this, 0, null));
        buildStartAction.setEnabled(false);
        buildAndTestAction.setEnabled(false);
        newProjectAction.setEnabled(false);
        openProjectAction.setEnabled(false);
        saveAsAction.setEnabled(false);
        cancelBuildAction.setEnabled(true);
        buildAction.setEnabled(false);
        exportAction.setEnabled(false);
        closeProjectAction.setEnabled(false);
        settingsAction.setEnabled(false);
        editMenuItem.setEnabled(false);
        statusBar.setState(2);
        statusBar.setMessage((test ? "Test build" : "Build ")+" in progress   ");
        statusBar.setProgressVisible(true);
        startBuildTimer();
        sectionNavigationPanel.setViewsActive(test);
        BuildView bv = sectionNavigationPanel.getView(BuildView.class);
        buildThread = new BuildThread(this, bv, test);
        buildThread.start();
    }

    /**
     * The null check makes a second call harmless, because buildThread is cleared at the end. The
     * timer is cancelled first so no tick overwrites the reset elapsed time of -1.
     */
    public void finishBuild(boolean test) {
        if (buildThread == null) {
            return;
        }
        buildTimer.cancel();
        statusBar.setElapsedTime(-1);
        newProjectAction.setEnabled(true);
        openProjectAction.setEnabled(true);
        saveAsAction.setEnabled(true);
        buildStartAction.setEnabled(true);
        buildAndTestAction.setEnabled(true);
        cancelBuildAction.setEnabled(false);
        buildAction.setEnabled(true);
        exportAction.setEnabled(true);
        closeProjectAction.setEnabled(true);
        settingsAction.setEnabled(true);
        editMenuItem.setEnabled(true);
        statusBar.setProgressVisible(false);
        statusBar.setState(1);
        sectionNavigationPanel.setViewsBusy(test);
        buildThread = null;
    }

    /**
     * buildThread is read once into a local because finishBuild may set the field to null
     * meanwhile. Locking on the thread and testing its cancelled and finished flags means cancel
     * is sent at most once and never to a thread that has already ended.
     */
    public void cancelBuild() {
        cancelBuildAction.setEnabled(false);
        BuildThread localBuildThread = buildThread;
        if (localBuildThread != null) {
            synchronized (localBuildThread) {
                if (!localBuildThread.isCancelled() && !localBuildThread.isFinished()) {
                    localBuildThread.cancel();
                    statusBar.setMessage("Cancelling build ...");
                }
            }
        }
    }

    /**
     * Creates one instance of each action; getAction, the menus and the toolbar all share these
     * instances, so enabling or disabling one affects every place it is shown. saveAction starts
     * enabled only if the project is already modified, for example after checkProjectValid
     * regenerated the ID.
     */
    private void createActions() {
        newProjectAction = new NewProjectAction(this);
        openProjectAction = new OpenProjectAction(this);
        saveAsAction = new OpenSampleProjectAction(this, Install4JApplication.getInstance().getSamplesDirectory());
        saveAction = new SaveProjectAction(this);
        saveAction.setEnabled(isProjectModified());
        closeProjectAction = new SaveProjectAsAction(this);
        settingsAction = new GenerateReportAction(this);
        buildAction = new DownloadJresAction(this, null);
        exportAction = new CreateJreBundleAction(this);
        helpAction = new PreferencesAction(this);
        // The exit action is created inside this frame because it calls exitApplication.
        exitAction = new ExitAction("Exit install4j", Dialogs.DEFAULT_ICON);
        exitAction.putValue(Action.SHORT_DESCRIPTION, "Close current project and exit install4j");
        exitAction.putValue(Action.SMALL_ICON, exitIcon);

        buildStartAction = new BuildProjectAction(this);
        buildAndTestAction = new TestBuildAction(this);
        cancelBuildAction = new StopBuildAction(this);

        stepOneAction = new GeneralSettingsAction(this);
        stepTwoAction = new FilesSectionAction(this);
        stepThreeAction = new LaunchersSectionAction(this);
        stepFourAction = new InstallerSectionAction(this);
        stepFiveAction = new MediaSectionAction(this);
        stepSixAction = new BuildSectionAction(this);

        supportAction = new SupportAction(this);
        supportLinkAction = new WebsiteAction(Install4JApplication.APPLICATION_URL);
        forumAction = new DemosAction(Install4JApplication.TUTORIALS_URL);
        contactSupportAction = new SupportEmailAction("Contact Support");
        contactSalesAction = new SalesEmailAction("Contact Sales");
        aboutAction = new HelpContentsAction(this);
        registerAction = new AboutAction(this);
    }

    /**
     * The menu item here must exist before startBuild or finishBuild run, since both toggle it.
     * Help must stay the last menu added, because addMenu inserts custom menus just before the
     * final entry.
     */
    private void createMenuBar() {
        editMenuItem = new ReopenMenu(this);

        JMenuBar menuBar = new JMenuBar();

        JMenu projectMenu = new ShortcutMenu("Project");
        projectMenu.setMnemonic('P');
        projectMenu.add(newProjectAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ShortcutMenu.SHORTCUT_MASK));
        projectMenu.addSeparator();
        projectMenu.add(openProjectAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ShortcutMenu.SHORTCUT_MASK));
        projectMenu.add(saveAsAction);
        projectMenu.add(editMenuItem);
        projectMenu.add(saveAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ShortcutMenu.SHORTCUT_MASK));
        projectMenu.add(closeProjectAction);
        projectMenu.addSeparator();
        projectMenu.add(settingsAction);
        projectMenu.addSeparator();
        projectMenu.add(buildAction);
        // In restricted builds the JRE bundle action is left out of the menu but still exists and
        // is still returned by getAction.
        if (!Build.isRestricted()) {
            projectMenu.add(exportAction);
        }
        projectMenu.addSeparator();
        projectMenu.add(helpAction);
        projectMenu.addSeparator();
        // Exit uses the platform shortcut mask combined with Alt and X.
        projectMenu.add(exitAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ShortcutMenu.SHORTCUT_MASK | InputEvent.ALT_MASK));

        JMenu stepMenu = new ShortcutMenu("Steps");
        stepMenu.setMnemonic('S');
        // Steps one to six get the shortcut mask with digit keys 1 to 6; each section's own view
        // actions are listed right after it.
        stepMenu.add(stepOneAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, ShortcutMenu.SHORTCUT_MASK));
        addViewActions(stepOneAction, stepMenu);
        stepMenu.addSeparator();
        stepMenu.add(stepTwoAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, ShortcutMenu.SHORTCUT_MASK));
        addViewActions(stepTwoAction, stepMenu);
        stepMenu.addSeparator();
        stepMenu.add(stepThreeAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, ShortcutMenu.SHORTCUT_MASK));
        addViewActions(stepThreeAction, stepMenu);
        stepMenu.addSeparator();
        stepMenu.add(stepFourAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, ShortcutMenu.SHORTCUT_MASK));
        addViewActions(stepFourAction, stepMenu);
        stepMenu.addSeparator();
        stepMenu.add(stepFiveAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_5, ShortcutMenu.SHORTCUT_MASK));
        addViewActions(stepFiveAction, stepMenu);
        stepMenu.addSeparator();
        stepMenu.add(stepSixAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_6, ShortcutMenu.SHORTCUT_MASK));
        addViewActions(stepSixAction, stepMenu);

        JMenu buildMenu = new ShortcutMenu("Build");
        buildMenu.setMnemonic('B');
        buildMenu.add(buildStartAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ShortcutMenu.SHORTCUT_MASK));
        // Test build shares the B key with the plain build and adds Alt.
        buildMenu.add(buildAndTestAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ShortcutMenu.SHORTCUT_MASK | InputEvent.ALT_MASK));
        buildMenu.addSeparator();
        buildMenu.add(cancelBuildAction);

        JMenu helpMenu = new ShortcutMenu("Help");
        helpMenu.setMnemonic('H');
        helpMenu.add(aboutAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        helpMenu.add(forumAction);
        helpMenu.addSeparator();
        helpMenu.add(supportLinkAction);
        helpMenu.add(contactSalesAction);
        helpMenu.add(contactSupportAction);
        helpMenu.addSeparator();
        helpMenu.add(supportAction);
        helpMenu.add(registerAction);

        menuBar.add(projectMenu);
        menuBar.add(stepMenu);
        menuBar.add(buildMenu);
        menuBar.add(helpMenu);

        setJMenuBar(menuBar);
    }

    /**
     * Adds the view's extra actions only if the view implements ViewActionSource; views without
     * that interface add nothing.
     */
    private void addViewActions(SectionAction sectionAction, JMenu menu) {
        final DefinitionEditorHost view = sectionNavigationPanel.getView(sectionAction.getViewClass());
        if (view instanceof ViewActionSource) {
            ViewAction[] viewActions = ((ViewActionSource)view).getViewActions();
            for (ViewAction viewAction : viewActions) {
                menu.add(viewAction);
            }
        }
    }

    /**
     * Creates the status bar, the navigation panel and the report writer, each bound to this
     * frame.
     */
    private void createViews() {
        statusBar = new BuildStatusPanel(this);
        sectionNavigationPanel = new SectionNavigationPanel(this);
        reportWriter = new HtmlReportWriter(this);
    }

    /**
     * Buttons are built from the shared action instances, so they follow those actions' enabled
     * state. The toolbar is not floatable, so it stays in the north slot of the layout.
     */
    private void createToolBar() {
        toolBar = new JToolBar();
        toolBar.add(newProjectAction.createToolButton(true));
        toolBar.add(openProjectAction.createToolButton(true));
        toolBar.add(saveAction.createToolButton(true));
        toolBar.add(settingsAction.createToolButton(true));

        toolBar.addSeparator();
        
        toolBar.add(buildAction.createToolButton(true));

        toolBar.addSeparator();

        toolBar.add(buildStartAction.createToolButton(true));
        toolBar.add(buildAndTestAction.createToolButton(true));
        toolBar.add(cancelBuildAction.createToolButton(true));

        toolBar.addSeparator();

        toolBar.add(aboutAction.createToolButton(true));

        toolBar.addSeparator();

        toolBar.setFloatable(false);
    }

    /**
     * Saved bounds are applied unless running as a viewlet, which uses a fixed 800 by 610 window
     * at the origin. The toolbar, navigation panel and status bar fill north, center and south of
     * a BorderLayout panel that becomes the content pane.
     */
    private void layoutContent() {
        updateTitle();
        Rectangle rect = getSavedBounds(true);
        if (Install4JApplication.getInstance().isViewlet()) {
            rect = new Rectangle(0, 0, 800, 610);
        }
        setBounds(rect);

        List<Image> imageList = new ArrayList<Image>();
        imageList.add(mainIcon.getImage());
        imageList.add(smallIcon.getImage());

        ScrollPaneStyler.applyIcons(imageList, this);

        JPanel mainPanel = new JPanel(new BorderLayout());

        mainPanel.add(toolBar, BorderLayout.NORTH);
        mainPanel.add(sectionNavigationPanel, BorderLayout.CENTER);
        mainPanel.add(statusBar, BorderLayout.SOUTH);

        Dialogs.setRootHelpOrdering(getRootPane(), STEPS_KEY);

        setContentPane(mainPanel);
    }

    /**
     * DO_NOTHING_ON_CLOSE routes window closing through exitApplication, so unsaved changes are
     * confirmed before exit and the user can cancel the close.
     */
    private void registerListeners() {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        GlobalSettings.getInstance().getLicense().addListener(this);
        addProjectListener(this);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                onActivated();
            }

            @Override
            public void windowClosing(WindowEvent e) {
                exitApplication();
            }
        });

        // For a non-template start project, the first activation posts a single version check;
        // projectLoadPending stops later activations from posting it again.
        if (!getProject().isTemplate()) {
            // check the version of the initial project once, on first activation
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowActivated(WindowEvent e) {
                    if (!projectLoadPending) {
                        projectLoadPending = true;
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                checkProjectVersion(getProject());
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Runs its body on the first activation only. If getCommandLineConfigFilename returns a path, the content is
     * painted immediately so the window is drawn before the blocking open.
     */
    public void onActivated() {
        // Runs on every activation, but only the first one reaches the open logic below.
        Install4JApplication app = Install4JApplication.getInstance();
        if (!startupDone) {
            startupDone = true;
            final String jprojectPath = app.getCommandLineConfigFilename();
            if (jprojectPath != null) {
                final JComponent component = (JComponent) getContentPane();
                // Painting the content pane at once makes the window visible before openProject
                // blocks.
                component.paintImmediately(component.getBounds());
                openProject(jprojectPath);
            }
        }
    }

    /**
     * The timer thread is a daemon, so it does not keep the JVM alive at exit. Each run calls
     * autoSaveIfNeeded off the event thread.
     */
    private void startAutoSave() {
        autoSaveTimer = new Timer(true);
        autoSaveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                autoSaveIfNeeded();
            }
        }, AUTO_SAVE_INTERVAL, AUTO_SAVE_INTERVAL);
    }

    /**
     * The conditions are checked on the timer thread and the save is posted to the event thread.
     * Templates, unmodified projects, projects with auto-save disabled and a set suppress flag are
     * all skipped. The status messages appear only while buildStartAction is enabled, which is
     * false during a build, so they do not overwrite build progress. saveProject(false) can still
     * show the old-format prompt for 1.0 or 2.0 files.
     */
    private void autoSaveIfNeeded() {
        final Project currentProject = getProject();
        if (!currentProject.isTemplate() && isProjectModified() && currentProject.getApplicationInfo().isAutoSaveEnabled() &&
                !suppressAutoSave) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (buildStartAction.isEnabled()) {
                        statusBar.setMessage("Saving project ...");
                    }
                    saveProject(false);
                    if (buildStartAction.isEnabled()) {
                        statusBar.setMessage("Project saved.");
                    }
                }
            });
        }
    }

    /**
     * Exits only if confirmDiscardChanges allows it; Cancel or a failed save leaves the window
     * open.
     */
    public void exitApplication() {
        if (confirmDiscardChanges()) {
            Install4JApplication.getInstance().exit();
        }
    }

    @Override
    protected int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    /**
     * Ticks every second from time 0 on a daemon thread. The elapsed value uses the scheduled run
     * time, not the actual one, so late runs do not skew it. Example: the tick scheduled 3000 ms
     * after start shows 3, and the first tick shows 0.
     */
    private void startBuildTimer() {
        buildTimer = new Timer(true);
        final long startTime = System.currentTimeMillis();
        buildTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                int duration = (int) ((scheduledExecutionTime() - startTime) / 1000);
                statusBar.setElapsedTime(duration);
            }
        }, 0, 1000);
    }

    /**
     * Checks are made in order and stop at the first failure: general input, then installer input,
     * then media completeness.
     */
    private boolean canBuild() {
        return sectionNavigationPanel.getView(GeneralView.class).isInputValid() &&
                sectionNavigationPanel.getView(InstallerStepView.class).isInputValid() &&
                sectionNavigationPanel.getView(MediaView.class).isComplete();
    }

    /**
     * Records the project path as the last used. Versions starting with 1.0 or 2.0, or with 3. but
     * not 3.9, get the pre-4.0 warning; for example "3.5" warns and "3.9.1" does not. Other
     * transformed files get a shorter warning. Either warning marks the project modified so the
     * upgraded form is saved.
     */
    private void checkProjectVersion(Project project) {
        GlobalSettings.getInstance().setLastProjectPath(project.getFilePath());
        if (project.getFileVersion().startsWith("1.0") || project.getFileVersion().startsWith("2.0") ||
                (project.getFileVersion().startsWith("3.") && !project.getFileVersion().startsWith("3.9"))) {
            Dialogs.showMessage(this, "<html>This is a project file from a pre-4.0 version of install4j. Some concepts have changed in install4j.<br>" +
                    "Projects from older versions can still be read, but some information will be lost.<br>" +
                    "<br>" +
                    "Most importantly, old custom code does not work with this version. Also, a number of<br>" +
                    "media file-specific settings which are now in the installer sections could not be transferred.<br>" +
                    "<br>" +
                    "It is recommended that you <b>check all settings in your project</b>.<br>" +
                    "<br>" +
                    "<b>Note:</b> After you save this project, it cannot be opened again with earlier versions.",
                    JOptionPane.WARNING_MESSAGE);
            setProjectModified(true);
        } else if (project.wasTransformed()) {
            Dialogs.showMessage(this, "<html>This is a project file from an older version of install4j.<br>The project file had to be transformed for the current version.<br><br><b>Note:</b> After you save this project, it cannot be opened again with earlier versions.",
                    JOptionPane.WARNING_MESSAGE);
            setProjectModified(true);
        }
    }

    /**
     * An empty application ID is replaced by a new one and the project is marked modified; false
     * tells the caller the project was changed. The constructor ignores the result, while
     * loadProject uses it to rebuild the navigation.
     */
    private boolean checkProjectValid() {
        Project project = getProject();
        if (project.getApplicationInfo().getApplicationId(false).equals("")) {
            project.getApplicationInfo().regenerateId();
            setProjectModified(true);
            return false;
        }
        return true;
    }

    /**
     * Runs exitApplication only when this instance is the frame's exitAction; any other instance
     * does nothing when triggered.
     */
    private class ExitAction extends AbstractAction {
        public ExitAction(String s) {
            super(s);
        }

        public ExitAction(String name, Icon icon) {
            super(name, icon);
        }

        public void actionPerformed(ActionEvent ae) {
            if (this == exitAction) {
                exitApplication();
            }
        }
    }
}
