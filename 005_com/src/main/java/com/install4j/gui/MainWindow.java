/*
 * Main frame of the project editor. It holds the current Project in a ProjectHolder and builds the
 * actions, toolbar, step views, menus and status bar in a fixed constructor order. Open, save,
 * build and exit requests are routed through those pieces. Loading and saving can run inside a
 * BackgroundTask, and a loaded project is applied on the Swing thread. A BuildThread runs each
 * build while startBuild and finishBuild disable and re-enable a shared set of actions. Two daemon
 * java.util.Timer instances drive auto-save and the elapsed-seconds display, and one-shot
 * window-activation hooks open a command-line project and run the version and update checks.
 */
package com.install4j.gui;

import com.base.ProjectHolder;
import com.common.swing.fields.FieldDecorator;
import com.framework.beans.InstallerContext2;
import com.framework.project.ProjectEvent;
import com.framework.project.ProjectListener;
import com.base.project.ProjectModelSource;
import com.install4j.io.FileUtil2;
import com.common.util.prefs.PreferencesEvent;
import com.common.util.prefs.PreferencesListener;
import com.common.util.swing.BackgroundTask;
import com.common.util.swing.BaseDialog2;
import com.common.util.swing.BaseFrame;
import com.ui.swing.widgets.DialogOption;
import com.ui.widgets.DialogResult;
import com.common.framework.swing.KeyMasks;
import com.ui.common.widgets.ProjectFileChooser;
import com.common.util.swing.WindowIcons;
import com.common.util.system.SystemInfo;
import com.install4j.Install4JApplication;
import com.install4j.Install4jGui;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.api.update.ApplicationDisplayMode;
import com.install4j.api.update.UpdateChecker;
import com.install4j.api.update.UpdateScheduleRegistry;
import com.install4j.config.CommonSettings;
import com.install4j.config.EvaluationDialog;
import com.install4j.config.Project;
import com.install4j.gui.actions.AboutAction;
import com.install4j.gui.actions.BuildAction;
import com.install4j.gui.actions.BuildProjectAction;
import com.install4j.gui.actions.CheckForUpdateAction;
import com.install4j.gui.actions.CreateJreBundleAction;
import com.install4j.gui.actions.DemosAction;
import com.install4j.gui.actions.DownloadJresAction;
import com.install4j.gui.actions.EnterLicenseKeyAction;
import com.install4j.gui.actions.FilesAction;
import com.install4j.gui.actions.GeneralSettingsAction;
import com.install4j.gui.actions.GenerateReportAction;
import com.install4j.gui.actions.HelpContentsAction;
import com.install4j.gui.actions.InstallWebsiteAction;
import com.install4j.gui.actions.InstallerAction;
import com.install4j.gui.actions.LaunchersAction;
import com.install4j.gui.actions.MailAction;
import com.install4j.gui.actions.MediaAction;
import com.install4j.gui.actions.NewProjectAction;
import com.install4j.gui.actions.OpenProjectAction;
import com.install4j.gui.actions.OpenSampleProjectAction;
import com.install4j.gui.actions.PreferencesAction;
import com.install4j.gui.actions.SalesMailAction;
import com.install4j.gui.actions.SaveProjectAction;
import com.install4j.gui.actions.SaveProjectAsAction;
import com.install4j.gui.actions.StopBuildAction;
import com.install4j.gui.actions.SupportMailAction;
import com.install4j.gui.actions.TestBuildAction;
import com.install4j.gui.actions.ViewSwitchAction;
import com.install4j.gui.actions.PanelJumpAction;
import com.install4j.gui.jre.JreDownloadWizard2;
import com.install4j.gui.jre.JreRegistry;
import com.install4j.gui.jrebundle.JreBundleWizard;
import com.install4j.gui.prefs.PreferencesDialog;
import com.install4j.gui.views.BuildStepPanel;
import com.install4j.gui.views.FilesStepPanel;
import com.install4j.gui.views.GeneralStepPanel;
import com.install4j.gui.views.InstallerStepPanel;
import com.install4j.gui.views.MediaStepPanel;
import com.install4j.gui.views.TabbedStep;
import com.install4j.gui.views.WizardStepPanel;
import com.install4j.gui.views.variables.TextVariableButton;
import com.install4j.gui.views.variables.VariableSelectionDialog;
import com.install4j.gui.views.variables.VariableSelectorFactory;
import com.install4j.gui.views.filechooser.DistributionFileChooser;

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
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * One window serves all five interfaces: it reacts to preferences and project events, supplies the
 * project model, creates variable selectors per owner window and decorates text fields. Code that
 * is handed this frame through any of those roles therefore reaches the same project state.
 */
public class MainWindow extends BaseFrame implements PreferencesListener, ProjectListener, ProjectModelSource, VariableSelectorFactory, FieldDecorator {
    /**
     * A button whose SPACER client property is non-null gets a separator inserted before it by
     * addToolBarButtons. That method stores the separator's toolbar index under SPACER_INDEX, and
     * removeToolBarButtons reads it back to remove the separator.
     */
    public static final String SPACER = "spacer";
    public static final String SPACER_INDEX = "spacerIndex";
    /**
     * getAction hands out these fields by class, so the declared type of each field decides what a
     * request returns, not the field's name.
     */
    private NewProjectAction openProjectAction;
    private OpenProjectAction saveAction;
    private OpenSampleProjectAction recentProjectsAction;
    private SaveProjectAction revertAction;
    private SaveProjectAsAction closeProjectAction;
    private GenerateReportAction settingsAction;
    private DownloadJresAction projectInfoAction;
    private CreateJreBundleAction exportAction;
    private PreferencesAction projectSettingsAction;
    private BuildProjectAction buildAction;
    private TestBuildAction testBuildAction;
    private StopBuildAction cancelBuildAction;
    private GeneralSettingsAction firstStepAction;
    private FilesAction secondStepAction;
    private LaunchersAction thirdStepAction;
    private InstallerAction fourthStepAction;
    private MediaAction fifthStepAction;
    private BuildAction sixthStepAction;
    private EnterLicenseKeyAction aboutAction;
    private HelpContentsAction helpAction;
    private AboutAction updateAction;
    private DemosAction documentationAction;
    private CheckForUpdateAction checkUpdatesAction;
    private InstallWebsiteAction installWebsiteAction;
    private MailAction contactSupportAction;
    private MailAction contactSalesAction;
    private JToolBar toolBar;
    private SectionsPanel viewContainer;
    private ProgressPanel statusBar;
    /**
     * A fresh timer is created for each build by startProgressTimer and cancelled in finishBuild.
     */
    private Timer progressTimer;
    /**
     * Non-null only between startBuild and finishBuild; finishBuild treats null as "no build
     * running", so a repeated finishBuild does nothing.
     */
    private BuildThread buildThread;
    /**
     * Holds the menu last passed to addExtraMenu; removeExtraMenu takes out only this menu.
     */
    private JMenu extraMenu;
    /**
     * Only the array from the latest addToolBarButtons call is kept, and removeToolBarButtons
     * walks it in reverse.
     */
    private AbstractButton[] toolBarButtonsArray;
    /**
     * Created on the first downloadJres call and reused by every later one.
     */
    private JreDownloadWizard2 dialogHelper;
    /**
     * Created on the first showStartupDialog call and reused after that.
     */
    private JreBundleWizard startupDialogHelper;
    /**
     * Submenu of the Project menu. It is refreshed each time that menu opens and disabled while a
     * build runs.
     */
    private RecentProjectsMenu projectMenuState;
    private Timer autoSaveTimer;
    /**
     * The isEvaluationValid state captured at construction. preferencesChanged compares the
     * current state against it and asks for a restart when they differ.
     */
    private boolean initialMultiPlatform;
    /**
     * One VariableSelectionDialog per owner window. The weak keys do not keep a window alive, and
     * a windowClosed listener also drops the entry.
     */
    private WeakHashMap<Window, VariableSelectionDialog> windowHelpers = new WeakHashMap<Window, VariableSelectionDialog>();
    private HtmlReportExporter projectExporter;
    /**
     * Owns the project, its modified flag and the project listeners; every project accessor in
     * this class delegates here.
     */
    private ProjectHolder projectHolder = new ProjectHolder();
    /**
     * Ensures the command-line project is opened on the first window activation only.
     */
    private boolean startupHandled;
    private PreferencesDialog preferencesDialog;
    /**
     * One-shot guard so the version and update check added in initWindow runs on the first
     * activation only.
     */
    private boolean updateCheckStarted;
    /**
     * While true, autoSaveIfNeeded skips saving. Explicit saves are unaffected.
     */
    private boolean saveSuspended;
    /**
     * Set by handleProjectEvent while views reload; during that time setProjectModified ignores
     * every call.
     */
    private boolean suppressChangeEvents;
    private ImageIcon logoIcon = Install4jGui.loadIcon("install4j.png");
    private ImageIcon logoIcon32 = Install4jGui.loadIcon("install4j_32.png");

    /**
     * The order matters. The project must be set before validateProject reads it, and
     * validateProject may mark the project modified before createActions reads that flag for the
     * save action. Actions must exist before the toolbar and menus. Views must exist before
     * createMenuBar, which looks them up, and before layoutContent places them.
     */
    public MainWindow(Project project) {
        this.setProject(project);
        // Captured once here; later changes are only detected by comparison in preferencesChanged.
        this.initialMultiPlatform = CommonSettings.getInstance().isEvaluationValid();
        this.validateProject();
        this.createActions();
        this.createToolBar();
        this.createViews();
        this.createMenuBar();
        this.layoutContent();
        this.initWindow();
        this.startAutoSave();
    }

    public Project getProject() {
        return (Project)this.projectHolder.getProject();
    }

    public void setProject(Project project) {
        this.projectHolder.setProject(project);
    }

    public boolean isProjectModified() {
        return this.projectHolder.isModified();
    }

    /**
     * Calls made while suppressChangeEvents is set are dropped, not deferred, so a view reload
     * never leaves the project marked as modified.
     */
    public void setProjectModified(boolean modified) {
        if (!this.suppressChangeEvents) {
            this.projectHolder.setModified(modified);
        }
    }

    /**
     * getConfig and setModified are plain aliases of getProject and setProjectModified.
     */
    public Project getConfig() {
        return this.getProject();
    }

    public void setModified(boolean modified) {
        this.setProjectModified(modified);
    }

    public SectionsPanel getViewManager() {
        return this.viewContainer;
    }

    /**
     * Shows the wait cursor while a modal editor works for the window.
     */
    public void setBusy(boolean busy) {
        this.setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    public void addProjectListener(ProjectListener listener) {
        this.projectHolder.addListener(listener);
    }

    public void removeProjectListener(ProjectListener listener) {
        this.projectHolder.removeListener(listener);
    }

    /**
     * The file is stored and looked up per project in the application singleton, not in this
     * window.
     */
    public File getProjectFile() {
        return Install4JApplication.getInstance().getProjectFile(this.getProject());
    }

    public void setProjectFile(File file) {
        Install4JApplication.getInstance().setProjectFile(file, this.getProject());
    }

    public InstallerContext2 getProjectModel() {
        return this.getProject();
    }

    public JComponent createTextFieldComponent(JTextField field) {
        return TextVariableButton.createPanel(field, this);
    }

    /**
     * The dialog is built on first use and the same instance is shown on every later call.
     */
    public void showPreferencesDialog() {
        if (this.preferencesDialog == null) {
            this.preferencesDialog = new PreferencesDialog(this);
        }
        this.preferencesDialog.setVisible(true);
    }

    public ProgressPanel getStatusBar() {
        return this.statusBar;
    }

    public SectionsPanel getViewContainer() {
        return this.viewContainer;
    }

    public JToolBar getToolBar() {
        return this.toolBar;
    }

    public boolean isSaveSuspended() {
        return this.saveSuspended;
    }

    public void setSaveSuspended(boolean saveSuspended) {
        this.saveSuspended = saveSuspended;
    }

    /**
     * Any preferences change clears the status text. The restart message appears only when the
     * evaluation-valid state differs from the one captured at construction.
     */
    public void preferencesChanged(PreferencesEvent preferencesEvent) {
        this.clearStatusMessage();
        boolean multiPlatform = CommonSettings.getInstance().isEvaluationValid();
        if (this.initialMultiPlatform != multiPlatform) {
            Install4jGui.showMessage(this, "The edition of install4j has changed. Please restart install4j now.", 1);
        }
    }

    public void clearStatusMessage() {
        this.statusBar.setStatusText(null);
    }

    /**
     * Returns the cached dialog for the window, or creates one. A BaseDialog2 owner uses the
     * dialog constructor, and any other window is cast to BaseFrame, so a window that is neither
     * throws ClassCastException.
     */
    public VariableSelectionDialog createSelector(Window window) {
        VariableSelectionDialog variableSelectorWindow = this.windowHelpers.get(window);
        if (variableSelectorWindow == null) {
            if (window instanceof BaseDialog2) {
                variableSelectorWindow = new VariableSelectionDialog(this, (BaseDialog2)window);
            } else {
                variableSelectorWindow = new VariableSelectionDialog(this, (BaseFrame)window);
            }
            this.windowHelpers.put(window, variableSelectorWindow);
            // On close, the listener removes the cache entry and then unregisters itself. A window
            // reused later therefore gets a new selector and a single listener.
            window.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    windowHelpers.remove(e.getWindow());
                    e.getWindow().removeWindowListener(this);
                }
            });
        }
        return variableSelectorWindow;
    }

    /**
     * Only structure changes trigger a reload. The try/finally resets suppressChangeEvents even if
     * reloadViews throws; otherwise setProjectModified would stay disabled.
     */
    public void handleProjectEvent(ProjectEvent evt) {
        if (evt.isStructureChanged()) {
            try {
                this.suppressChangeEvents = true;
                this.viewContainer.reloadViews();
            }
            finally {
                this.suppressChangeEvents = false;
            }
        }
    }

    /**
     * Maps a requested action class to the field created for it in createActions; clazz.cast gives
     * the typed result. For example, SalesMailAction.class returns contactSalesAction, which was
     * created as a SalesMailAction, so the cast succeeds. Classes not listed, such as
     * NewProjectAction or SupportMailAction, reach the final branch and throw a RuntimeException.
     */
    public <T extends Action> T getAction(Class<T> clazz) {
        Action action;
        if (clazz == InstallWebsiteAction.class) {
            action = this.installWebsiteAction;
        } else if (clazz == EnterLicenseKeyAction.class) {
            action = this.aboutAction;
        } else if (clazz == AboutAction.class) {
            action = this.updateAction;
        } else if (clazz == CheckForUpdateAction.class) {
            action = this.checkUpdatesAction;
        } else if (clazz == GeneralSettingsAction.class) {
            action = this.firstStepAction;
        } else if (clazz == FilesAction.class) {
            action = this.secondStepAction;
        } else if (clazz == LaunchersAction.class) {
            action = this.thirdStepAction;
        } else if (clazz == InstallerAction.class) {
            action = this.fourthStepAction;
        } else if (clazz == MediaAction.class) {
            action = this.fifthStepAction;
        } else if (clazz == BuildAction.class) {
            action = this.sixthStepAction;
        } else if (clazz == GenerateReportAction.class) {
            action = this.settingsAction;
        } else if (clazz == BuildProjectAction.class) {
            action = this.buildAction;
        } else if (clazz == TestBuildAction.class) {
            action = this.testBuildAction;
        } else if (clazz == StopBuildAction.class) {
            action = this.cancelBuildAction;
        } else if (clazz == DownloadJresAction.class) {
            action = this.projectInfoAction;
        } else if (clazz == CreateJreBundleAction.class) {
            action = this.exportAction;
        } else if (clazz == HelpContentsAction.class) {
            action = this.helpAction;
        } else if (clazz == SalesMailAction.class) {
            action = this.contactSalesAction;
        } else {
            if (clazz != PreferencesAction.class) {
                throw new RuntimeException("No action of type " + clazz.getName() + " available");
            }
            action = this.projectSettingsAction;
        }
        return clazz.cast(action);
    }

    /**
     * Delegates to the file list of the FilesStepPanel view, which must be registered in the view
     * container.
     */
    public DistributionFileChooser showBuildMessage(boolean success, String buildMessage) {
        return this.viewContainer.findView(FilesStepPanel.class).getFileList().configureFileChooser(success, buildMessage);
    }

    public void clearBuildMessage() {
        this.viewContainer.findView(FilesStepPanel.class).getFileList().refreshTree();
    }

    public MailAction getSupportAction() {
        return this.contactSupportAction;
    }

    public MailAction getSalesAction() {
        return this.contactSalesAction;
    }

    /**
     * The owner must be a BaseFrame or a BaseDialog2; any other window fails at the cast.
     * JreRegistry is reloaded after the wizard call returns.
     */
    public void downloadJres(Window owner) {
        if (this.dialogHelper == null) {
            this.dialogHelper = new JreDownloadWizard2();
        }
        if (owner instanceof BaseFrame) {
            this.dialogHelper.showWizard((BaseFrame)owner);
        } else {
            this.dialogHelper.showWizardForDialog((BaseDialog2)owner);
        }
        JreRegistry.getInstance().reload();
    }

    /**
     * Like downloadJres, this reloads JreRegistry after the wizard call returns.
     */
    public void showStartupDialog() {
        if (this.startupDialogHelper == null) {
            this.startupDialogHelper = new JreBundleWizard(this);
        }
        this.startupDialogHelper.showWizard(this);
        JreRegistry.getInstance().reload();
    }

    /**
     * Always returns true. The evaluation dialog is shown only when the license info reports an
     * evaluation.
     */
    public boolean showEditionDialog() {
        if (CommonSettings.getInstance().getLicenseInfo().isEvaluation()) {
            new EvaluationDialog(this).setVisible(true);
        }
        return true;
    }

    /**
     * For a flagged button, the component count before addSeparator is the separator's index. The
     * toolbar from createToolBar has 13 components (indices 0–12), so a flagged first button
     * records 13; its separator lands at 13 and the button at 14.
     */
    public void addToolBarButtons(AbstractButton[] buttons) {
        this.toolBarButtonsArray = buttons;
        for (AbstractButton button : this.toolBarButtonsArray) {
            if (button.getClientProperty(SPACER) != null) {
                button.putClientProperty(SPACER_INDEX, this.toolBar.getComponentCount());
                this.toolBar.addSeparator();
            }
            this.toolBar.add(button);
            button.setRolloverEnabled(true);
        }
        this.toolBar.revalidate();
        this.toolBar.repaint();
    }

    /**
     * Reverse order keeps the recorded indices valid. With separators at 13 and 15, removing the
     * later button's separator and button first leaves the earlier separator still at 13 when its
     * turn comes.
     */
    public void removeToolBarButtons() {
        if (this.toolBarButtonsArray != null) {
            for (int i = this.toolBarButtonsArray.length - 1; i >= 0; --i) {
                AbstractButton button = this.toolBarButtonsArray[i];
                Integer spacerIndex = (Integer)button.getClientProperty(SPACER_INDEX);
                if (spacerIndex != null) {
                    this.toolBar.remove(spacerIndex.intValue());
                    this.toolBar.putClientProperty(SPACER_INDEX, null);
                }
                this.toolBar.remove(button);
            }
            this.toolBarButtonsArray = null;
            this.toolBar.repaint();
        }
    }

    /**
     * The menu is inserted before the last menu. With Project, Steps, Build and Help from
     * createMenuBar, the index is 3, so it lands between Build and Help.
     */
    public void addExtraMenu(JMenu menu) {
        this.extraMenu = menu;
        JMenuBar menuBar = this.getJMenuBar();
        menuBar.add(menu, menuBar.getComponentCount() - 1);
        menuBar.repaint();
    }

    public void removeExtraMenu() {
        if (this.extraMenu != null) {
            JMenuBar menuBar = this.getJMenuBar();
            menuBar.remove(this.extraMenu);
            this.extraMenu = null;
            menuBar.repaint();
        }
    }

    /**
     * Returns true when unmodified, false on Cancel, and the save result on Yes. If showQuestion
     * returns neither option, the method returns true without saving.
     */
    public boolean confirmDiscardChanges() {
        this.viewContainer.stopEditing();
        if (this.isProjectModified()) {
            DialogOption dialogOption = Install4jGui.showQuestion(this, "Your configuration has been modified.\nDo you want to save the configuration now?", DialogOption.YES, DialogOption.CANCEL, JOptionPane.QUESTION_MESSAGE);
            if (dialogOption == DialogOption.CANCEL) {
                return false;
            }
            if (dialogOption == DialogOption.YES) {
                return this.saveProject(true);
            }
        }
        return true;
    }

    public void exportProject() {
        this.viewContainer.stopEditing();
        this.projectExporter.export(this.getProject());
    }

    /**
     * A project whose version starts with "1.0" or "2.0" is confirmed first, and answering No
     * aborts with false. Untitled projects go through saveProjectAs; titled projects are written
     * back to their own file.
     */
    public boolean saveProject(boolean recreateTempDir) {
        Project projectModel = this.getProject();
        String version = projectModel.getVersion();
        if ((version.startsWith("1.0") || version.startsWith("2.0")) && Install4jGui.showQuestion(this, "This project was loaded from a " + version + " project file. If you save it back\n" + "to the same file, older versions of install4j will no longer be able\n" + "to open the project. Do you want to proceed?", DialogResult.YES, DialogResult.NO, JOptionPane.QUESTION_MESSAGE) == DialogResult.NO) {
            return false;
        }
        if (projectModel.isUntitled()) {
            return this.saveProjectAs(recreateTempDir);
        }
        return this.saveProjectTo(projectModel.getFile(), recreateTempDir);
    }

    /**
     * The flag only chooses between running doSaveProject inside a BackgroundTask with a progress
     * message and calling it directly on the current thread. Auto-save passes false.
     */
    public boolean saveProjectTo(final File file, boolean recreateTempDir) {
        if (recreateTempDir) {
            return BackgroundTask.execute(new BackgroundTask.Task<Boolean>(){

                public Boolean compute() {
                    return MainWindow.this.doSaveProject(file);
                }
            }, "Saving project ...", this).booleanValue();
        }
        return this.doSaveProject(file);
    }

    /**
     * With relative paths enabled, paths are adjusted against the target file before writing, and
     * the views are refreshed to show them. On success the modified flag is cleared, the title
     * updated and the path added to recent projects. Any exception shows an error, prints the
     * trace and returns false, leaving the modified flag as it was.
     */
    private boolean doSaveProject(File file) {
        this.viewContainer.stopEditing();
        Project projectModel = this.getProject();
        boolean filesModified = projectModel.getGeneralSettings().isRelativePaths();
        if (filesModified) {
            projectModel.adjustPaths(file);
            this.viewContainer.updateViews();
        }
        try {
            // The backup copies the existing file to its own path plus "~", e.g. demo.install4j
            // becomes demo.install4j~, before save overwrites it.
            if (file.exists() && projectModel.getGeneralSettings().isCreateBackup()) {
                FileUtil2.copyFile(file, new File(file.getPath() + "~"));
            }
            projectModel.save(file);
            String fileName = file.getPath();
            this.setProjectModified(false);
            this.updateTitle();
            CommonSettings.getInstance().addRecentProject(fileName);
            return true;
        }
        catch (Exception e) {
            Install4jGui.showMessage(this, "Error saving configuration: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loops on the save chooser until a target is settled. A chooser result other than 0
     * (JFileChooser.APPROVE_OPTION) leaves again false, so the continue ends the loop with success
     * still false.
     */
    public boolean saveProjectAs(boolean recreateTempDir) {
        boolean success = false;
        JFileChooser fileChooser = new ProjectFileChooser();
        fileChooser.setFileFilter(new ProjectFileFilter());
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setDialogTitle("Save install4j project");
        String defaultDirectory = CommonSettings.getInstance().getDirectoryPresets().getDirectory();
        fileChooser.setCurrentDirectory(new File(defaultDirectory));
        boolean again;
        do {
            again = false;
            if (fileChooser.showSaveDialog(this) != 0) continue;
            File file = fileChooser.getSelectedFile();
            String fileName = file.getName();
            int extIdx = fileName.lastIndexOf(".");
            // Appends the extension unless the name already ends in it, ignoring case. For
            // example, "setup" becomes "setup.install4j", "setup.INSTALL4J" is kept, and
            // "setup.xml" becomes "setup.xml.install4j".
            if (extIdx == -1 || !fileName.substring(extIdx).equalsIgnoreCase(".install4j")) {
                file = new File(file.getParentFile(), fileName + ".install4j");
            }
            // declining to overwrite an existing file shows the chooser again
            if (file.exists() && Install4jGui.showOptions(this, "File already exists. Do you want to overwrite\n" + file + "?", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) != 0) {
                again = true;
                continue;
            }
            Project project = this.getProject();
            // Untitled projects skip the question with result 1, as if No were chosen. Yes (0)
            // regenerates the ID and refreshes the views. Cancel (2) or any other result saves
            // nothing and ends the loop.
            int result = project.isUntitled() ? 1 : Install4jGui.showOptions(this, "Do you want to regenerate the application ID?\n\nThis is recommended if you're starting a different project\nwith a separate update cycle.", new String[]{"Yes", "No", "Cancel"}, JOptionPane.QUESTION_MESSAGE);
            if (result == 0) {
                this.getProject().getGeneralSettings().regenerateApplicationId();
                this.viewContainer.updateViews();
            }
            if (result == 0 || result == 1) {
                // The chosen directory becomes the default directory of the next chooser. The wait
                // cursor covers only the save itself.
                CommonSettings.getInstance().getDirectoryPresets().setDirectory(file.getParent());
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                success = this.saveProjectTo(file, recreateTempDir);
                this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        } while (again);
        return success;
    }

    /**
     * loadProject runs inside a BackgroundTask. The version check runs afterwards on the calling
     * thread, and only after a successful load.
     */
    public boolean openProject(final String path) {
        boolean success = BackgroundTask.execute(new BackgroundTask.Task<Boolean>(){

            public Boolean compute() {
                return MainWindow.this.loadProject(path);
            }
        }, "Opening project ...", this).booleanValue();
        if (success) {
            this.checkProjectVersion(this.getProject());
        }
        return success;
    }

    /**
     * Project.loadProject runs on the task's thread. invokeAndWait installs the project and
     * updates the window on the Swing thread, and true is returned only after that has finished.
     * When validateProject assigns a new application ID, the views are refreshed so they show it.
     */
    private boolean loadProject(final String path) {
        try {
            final Project project = Project.loadProject(path);
            SwingUtilities.invokeAndWait(new Runnable(){

                @Override
                public void run() {
                    MainWindow.this.setProject(project);
                    MainWindow.this.updateTitle();
                    MainWindow.this.revertAction.setEnabled(false);
                    if (!MainWindow.this.validateProject()) {
                        MainWindow.this.getViewContainer().updateViews();
                    }
                }
            });
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            Install4jGui.showMessage(this, "Error loading configuration: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * The edition suffix follows isEvaluationValid. For a titled project outside screencast mode,
     * the file name minus its last extension is appended in brackets: a path ending in
     * demo.install4j gives "[demo]", and archive.tar.install4j gives "[archive.tar]".
     */
    public void updateTitle() {
        boolean multiPlatform = CommonSettings.getInstance().isEvaluationValid();
        StringBuffer title = new StringBuffer("install4j" + (multiPlatform ? " Multi-Platform Edition" : " Windows Edition"));
        if (!this.getProject().isUntitled() && !Install4JApplication.isScreencast()) {
            title.append(" [");
            String projectFilename = new File(this.getProject().getPath()).getName();
            // 46 is the character code of '.'. A name without a dot is used whole.
            int extIdx = projectFilename.lastIndexOf(46);
            if (extIdx > -1) {
                projectFilename = projectFilename.substring(0, extIdx);
            }
            title.append(projectFilename);
            title.append(']');
        }
        this.setTitle(title.toString());
    }

    /**
     * When validation fails, the method returns before anything is disabled. Otherwise it switches
     * to the build step through its action with a synthetic event, disables project and build
     * actions, enables the cancel action, starts the elapsed-time timer and starts a new
     * BuildThread. The set disabled here must match what finishBuild re-enables.
     */
    public void startBuild(boolean test) {
        this.viewContainer.stopEditing();
        if (!this.canBuild()) {
            return;
        }
        this.showEditionDialog();
        this.sixthStepAction.actionPerformed(new ActionEvent(this, 0, null));
        this.buildAction.setEnabled(false);
        this.testBuildAction.setEnabled(false);
        this.openProjectAction.setEnabled(false);
        this.saveAction.setEnabled(false);
        this.recentProjectsAction.setEnabled(false);
        this.cancelBuildAction.setEnabled(true);
        this.projectInfoAction.setEnabled(false);
        this.exportAction.setEnabled(false);
        this.closeProjectAction.setEnabled(false);
        this.settingsAction.setEnabled(false);
        this.projectMenuState.setEnabled(false);
        this.statusBar.setState(2);
        this.statusBar.setStatusText((test ? "Test build" : "Build ") + " in progress   ");
        this.statusBar.setProgressVisible(true);
        this.startProgressTimer();
        this.viewContainer.buildStarted(test);
        BuildStepPanel buildStepPanel = this.viewContainer.findView(BuildStepPanel.class);
        this.buildThread = new BuildThread(this, buildStepPanel, test);
        this.buildThread.start();
    }

    /**
     * Undoes startBuild: stops the timer, restores the actions and status bar, and notifies the
     * views. buildThread is cleared last, so a second call returns early.
     */
    public void finishBuild(boolean fileListAvailable) {
        if (this.buildThread == null) {
            return;
        }
        this.progressTimer.cancel();
        this.statusBar.setElapsedSeconds(-1);
        this.openProjectAction.setEnabled(true);
        this.saveAction.setEnabled(true);
        this.recentProjectsAction.setEnabled(true);
        this.buildAction.setEnabled(true);
        this.testBuildAction.setEnabled(true);
        this.cancelBuildAction.setEnabled(false);
        this.projectInfoAction.setEnabled(true);
        this.exportAction.setEnabled(true);
        this.settingsAction.setEnabled(true);
        this.closeProjectAction.setEnabled(true);
        this.projectMenuState.setEnabled(true);
        this.statusBar.setProgressVisible(false);
        this.statusBar.setState(1);
        this.viewContainer.buildFinished(fileListAvailable);
        this.buildThread = null;
    }

    /**
     * The field is read once into a local, so the check and the cancel act on the same thread
     * object even if buildThread is cleared meanwhile. Locking that object makes the
     * finished/canceled test and cancel one step for any code that locks the same BuildThread.
     */
    public void cancelBuild() {
        this.cancelBuildAction.setEnabled(false);
        BuildThread thd = this.buildThread;
        if (thd != null) {
            synchronized (thd) {
                if (!thd.isFinished() && !thd.isCanceled()) {
                    thd.cancel();
                    this.statusBar.setStatusText("Cancelling build ...");
                }
            }
        }
    }

    /**
     * Must run before createToolBar and createMenuBar, which add these actions. The save action
     * starts enabled only when the project is already modified.
     */
    private void createActions() {
        this.openProjectAction = new NewProjectAction(this);
        this.saveAction = new OpenProjectAction(this);
        this.recentProjectsAction = new OpenSampleProjectAction(this, Install4JApplication.getInstance().getSamplesDirectory());
        this.revertAction = new SaveProjectAction(this);
        this.revertAction.setEnabled(this.isProjectModified());
        this.closeProjectAction = new SaveProjectAsAction(this);
        this.settingsAction = new GenerateReportAction(this);
        this.projectInfoAction = new DownloadJresAction(this, null);
        this.projectSettingsAction = new PreferencesAction(this);
        this.exportAction = new CreateJreBundleAction(this);
        this.firstStepAction = new GeneralSettingsAction(this);
        this.secondStepAction = new FilesAction(this);
        this.thirdStepAction = new LaunchersAction(this);
        this.fourthStepAction = new InstallerAction(this);
        this.fifthStepAction = new MediaAction(this);
        this.sixthStepAction = new BuildAction(this);
        // The exit action is built with EMPTY_ICON, and its SmallIcon and ShortDescription entries
        // (the Action.SMALL_ICON and Action.SHORT_DESCRIPTION keys) are then set to the exit icon
        // and tooltip text.
        this.exitAction = new ExitAction("Exit install4j", Install4jGui.EMPTY_ICON);
        this.exitAction.putValue("ShortDescription", "Close current project and exit install4j");
        this.exitAction.putValue("SmallIcon", exitIcon);
        this.buildAction = new BuildProjectAction(this);
        this.testBuildAction = new TestBuildAction(this);
        this.cancelBuildAction = new StopBuildAction(this);
        this.aboutAction = new EnterLicenseKeyAction(this);
        this.installWebsiteAction = new InstallWebsiteAction(Install4JApplication.APPLICATION_URL);
        this.documentationAction = new DemosAction(Install4JApplication.TUTORIALS_URL);
        this.contactSupportAction = new SupportMailAction("Contact Support");
        this.contactSalesAction = new SalesMailAction("Contact Sales");
        this.helpAction = new HelpContentsAction(this);
        this.updateAction = new AboutAction(this);
        this.checkUpdatesAction = new CheckForUpdateAction(this);
    }

    /**
     * Menus are added in the order Project, Steps, Build, Help. addExtraMenu depends on Help being
     * last. The export action is left out of the Project menu on macOS.
     */
    private void createMenuBar() {
        this.projectMenuState = new RecentProjectsMenu(this);
        JMenuBar menuBar = new JMenuBar();
        JMenu projectMenu = new KeyMasks("Project");
        // Opening the Project menu refreshes the recent-project entries each time, so the list
        // reflects recent projects added since the last open.
        projectMenu.addMenuListener(new MenuListener(){

            @Override
            public void menuSelected(MenuEvent e) {
                MainWindow.this.projectMenuState.refreshEntries();
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
        projectMenu.setMnemonic('P');
        projectMenu.add(this.openProjectAction);
        projectMenu.addSeparator();
        projectMenu.add(this.saveAction);
        projectMenu.add(this.recentProjectsAction);
        projectMenu.add(this.projectMenuState);
        projectMenu.add(this.revertAction);
        projectMenu.add(this.closeProjectAction);
        projectMenu.addSeparator();
        projectMenu.add(this.settingsAction);
        projectMenu.addSeparator();
        projectMenu.add(this.projectInfoAction);
        if (!SystemInfo.isMacOs()) {
            projectMenu.add(this.exportAction);
        }
        projectMenu.addSeparator();
        projectMenu.add(this.projectSettingsAction);
        projectMenu.addSeparator();
        JMenuItem exitIt = projectMenu.add(this.exitAction);
        // Exit is bound to the platform shortcut mask plus Alt plus X.
        exitIt.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyMasks.SHORTCUT_MASK | InputEvent.ALT_MASK));
        JMenu viewMenu = new KeyMasks("Steps");
        viewMenu.setMnemonic('S');
        // Each step gets the shortcut mask plus its digit 1 to 6, followed by jump items for that
        // step's sub-panels when the step is tabbed.
        JMenuItem it = viewMenu.add(this.firstStepAction);
        it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyMasks.SHORTCUT_MASK));
        this.addViewMenuItems(this.firstStepAction, viewMenu);
        viewMenu.addSeparator();
        it = viewMenu.add(this.secondStepAction);
        it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, KeyMasks.SHORTCUT_MASK));
        this.addViewMenuItems(this.secondStepAction, viewMenu);
        viewMenu.addSeparator();
        it = viewMenu.add(this.thirdStepAction);
        it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, KeyMasks.SHORTCUT_MASK));
        this.addViewMenuItems(this.thirdStepAction, viewMenu);
        viewMenu.addSeparator();
        it = viewMenu.add(this.fourthStepAction);
        it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, KeyMasks.SHORTCUT_MASK));
        this.addViewMenuItems(this.fourthStepAction, viewMenu);
        viewMenu.addSeparator();
        it = viewMenu.add(this.fifthStepAction);
        it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_5, KeyMasks.SHORTCUT_MASK));
        this.addViewMenuItems(this.fifthStepAction, viewMenu);
        viewMenu.addSeparator();
        it = viewMenu.add(this.sixthStepAction);
        it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_6, KeyMasks.SHORTCUT_MASK));
        this.addViewMenuItems(this.sixthStepAction, viewMenu);
        JMenu buildMenu = new KeyMasks("Build");
        buildMenu.setMnemonic('B');
        buildMenu.add(this.buildAction);
        buildMenu.add(this.testBuildAction);
        buildMenu.addSeparator();
        buildMenu.add(this.cancelBuildAction);
        JMenu helpMenu = new KeyMasks("Help");
        helpMenu.setMnemonic('H');
        helpMenu.add(this.helpAction);
        helpMenu.add(this.documentationAction);
        helpMenu.addSeparator();
        helpMenu.add(this.checkUpdatesAction);
        helpMenu.addSeparator();
        helpMenu.add(this.installWebsiteAction);
        helpMenu.add(this.contactSalesAction);
        helpMenu.add(this.contactSupportAction);
        helpMenu.addSeparator();
        helpMenu.add(this.aboutAction);
        helpMenu.add(this.updateAction);
        menuBar.add(projectMenu);
        menuBar.add(viewMenu);
        menuBar.add(buildMenu);
        menuBar.add(helpMenu);
        this.setJMenuBar(menuBar);
    }

    /**
     * Looks up the view for the action's view class, so viewContainer must already exist. Only
     * TabbedStep views contribute items, one per PanelJumpAction.
     */
    private void addViewMenuItems(ViewSwitchAction d, JMenu viewMenu) {
        WizardStepPanel view = this.viewContainer.findView(d.getViewClass());
        if (view instanceof TabbedStep) {
            PanelJumpAction[] panelInfos;
            for (PanelJumpAction panelInfo : panelInfos = ((TabbedStep)view).getPanelInfos()) {
                viewMenu.add(panelInfo);
            }
        }
    }

    /**
     * Each component receives this window. These objects must exist before createMenuBar and
     * layoutContent use them.
     */
    private void createViews() {
        this.statusBar = new ProgressPanel(this);
        this.viewContainer = new SectionsPanel(this);
        this.projectExporter = new HtmlReportExporter(this);
    }

    /**
     * Yields 13 components: ten buttons and three inner separators… plus a trailing separator,
     * counted in that total. The toolbar is not floatable.
     */
    private void createToolBar() {
        this.toolBar = new JToolBar();
        this.toolBar.add(this.openProjectAction.createToolBarButton(true));
        this.toolBar.add(this.saveAction.createToolBarButton(true));
        this.toolBar.add(this.revertAction.createToolBarButton(true));
        this.toolBar.add(this.settingsAction.createToolBarButton(true));
        this.toolBar.addSeparator();
        this.toolBar.add(this.projectInfoAction.createToolBarButton(true));
        this.toolBar.addSeparator();
        this.toolBar.add(this.buildAction.createToolBarButton(true));
        this.toolBar.add(this.testBuildAction.createToolBarButton(true));
        this.toolBar.add(this.cancelBuildAction.createToolBarButton(true));
        this.toolBar.addSeparator();
        this.toolBar.add(this.helpAction.createToolBarButton(true));
        this.toolBar.addSeparator();
        this.toolBar.setFloatable(false);
    }

    /**
     * Screencast mode replaces the stored bounds with a fixed 800 by 610 rectangle at the origin.
     * Both logo sizes are passed so the platform can pick one. The help ID is the same string as
     * STEPS_KEY.
     */
    private void layoutContent() {
        this.updateTitle();
        Rectangle fixed = this.getInitialBounds(true);
        if (Install4JApplication.isScreencast()) {
            fixed = new Rectangle(0, 0, 800, 610);
        }
        this.setBounds(fixed);
        List<Image> icons = new ArrayList<Image>();
        icons.add(this.logoIcon.getImage());
        icons.add(this.logoIcon32.getImage());
        WindowIcons.setIconImages(icons, this);
        JPanel content = new JPanel(new BorderLayout());
        content.add(this.toolBar, "North");
        content.add(this.viewContainer, "Center");
        content.add(this.statusBar, "South");
        Install4jGui.setHelpId(this.getRootPane(), "install4j.steps");
        this.setContentPane(content);
    }

    /**
     * DO_NOTHING_ON_CLOSE routes closing through windowClosing to exitApplication, which can
     * refuse when confirmDiscardChanges returns false. Registering this window as a project
     * listener is what delivers events to handleProjectEvent.
     */
    private void initWindow() {
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        CommonSettings.getInstance().getLicenseInfo().registerMainWindow(this);
        this.addProjectListener(this);
        this.addWindowListener(new WindowAdapter(){

            @Override
            public void windowActivated(WindowEvent e) {
                MainWindow.this.onWindowActivated();
            }

            @Override
            public void windowClosing(WindowEvent e) {
                MainWindow.this.exitApplication();
            }
        });
        // Only a project already titled at construction gets this first-activation version check,
        // deferred with invokeLater. Projects opened later are checked by openProject instead.
        if (!this.getProject().isUntitled()) {
            this.addWindowListener(new WindowAdapter(){

                @Override
                public void windowActivated(WindowEvent e) {
                    if (!MainWindow.this.updateCheckStarted) {
                        MainWindow.this.updateCheckStarted = true;
                        SwingUtilities.invokeLater(new Runnable(){

                            @Override
                            public void run() {
                                MainWindow.this.checkProjectVersion(MainWindow.this.getProject());
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * On the first activation only, opens the project named on the command line. The content pane
     * is painted synchronously first, so the window is drawn before the open starts.
     */
    public void onWindowActivated() {
        Install4JApplication app = Install4JApplication.getInstance();
        if (!this.startupHandled) {
            this.startupHandled = true;
            String projectPath = app.getCommandLineConfigFilename();
            if (projectPath != null) {
                JComponent content = (JComponent)this.getContentPane();
                content.paintImmediately(content.getBounds());
                this.openProject(projectPath);
            }
        }
    }

    // checks every five minutes whether the project should be saved automatically
    private void startAutoSave() {
        this.autoSaveTimer = new Timer(true);
        // The first run comes one full period after construction, not at once. The daemon flag
        // keeps the timer thread from holding the JVM open.
        this.autoSaveTimer.schedule(new TimerTask(){

            @Override
            public void run() {
                MainWindow.this.autoSaveIfNeeded();
            }
        }, 300000L, 300000L);
    }

    /**
     * Runs on the timer thread and only checks conditions there: titled, modified, auto-save
     * enabled and not suspended. The save itself is posted to the Swing thread with
     * recreateTempDir false, so it runs directly there. Status messages appear only while
     * buildAction is enabled, i.e. no build is running, so build progress text is not overwritten.
     */
    private void autoSaveIfNeeded() {
        Project project = this.getProject();
        if (!project.isUntitled() && this.isProjectModified() && project.getGeneralSettings().isAutoSave() && !this.saveSuspended) {
            SwingUtilities.invokeLater(new Runnable(){

                @Override
                public void run() {
                    if (MainWindow.this.buildAction.isEnabled()) {
                        MainWindow.this.statusBar.setStatusText("Saving project ...");
                    }
                    MainWindow.this.saveProject(false);
                    if (MainWindow.this.buildAction.isEnabled()) {
                        MainWindow.this.statusBar.setStatusText("Project saved.");
                    }
                }
            });
        }
    }

    /**
     * Exits only when confirmDiscardChanges returns true; a cancelled or failed save keeps the
     * application running.
     */
    public void exitApplication() {
        if (this.confirmDiscardChanges()) {
            Install4JApplication.getInstance().exit();
        }
    }

    @Override
    protected int getDefaultWidth() {
        return 1000;
    }

    @Override
    protected int getDefaultHeight() {
        return 780;
    }

    /**
     * Fixed-rate scheduling with scheduledExecutionTime counts from planned run times, not actual
     * ones. The third run is planned at start + 2000 ms and reports 2 seconds even if it fires
     * late. Runs happen on the timer thread.
     */
    private void startProgressTimer() {
        this.progressTimer = new Timer(true);
        final long startTime = System.currentTimeMillis();
        this.progressTimer.scheduleAtFixedRate(new TimerTask(){

            @Override
            public void run() {
                int numSeconds = (int)((this.scheduledExecutionTime() - startTime) / 1000L);
                MainWindow.this.statusBar.setElapsedSeconds(numSeconds);
            }
        }, 0L, 1000L);
    }

    /**
     * Short-circuit order: General, then Installer, then Media. The first failing step stops
     * validation of the later ones.
     */
    private boolean canBuild() {
        return this.viewContainer.findView(GeneralStepPanel.class).validateInput() && this.viewContainer.findView(InstallerStepPanel.class).validateInput() && this.viewContainer.findView(MediaStepPanel.class).validateMedia();
    }

    /**
     * Versions starting with "1.0", "2.0" or "3." but not "3.9" get the pre-4.0 warning. For
     * example, "3.2.1" is warned, while "3.9.1" and "4.0" go to the converted check. Both warnings
     * mark the project modified. The update check follows in every case.
     */
    private void checkProjectVersion(Project project) {
        CommonSettings.getInstance().addRecentProject(project.getPath());
        if (!project.getVersion().startsWith("1.0") && !project.getVersion().startsWith("2.0") && (!project.getVersion().startsWith("3.") || project.getVersion().startsWith("3.9"))) {
            if (project.isConverted()) {
                Install4jGui.showMessage(this, "<html>This is a project file from an older version of install4j.<br>" + "The project file had to be transformed for the current version.<br>" + "<br>" + "<b>Note:</b> After you save this project, it cannot be opened again with earlier versions.", JOptionPane.WARNING_MESSAGE);
                this.setProjectModified(true);
            }
        } else {
            Install4jGui.showMessage(this, "<html>This is a project file from a pre-4.0 version of install4j. Some concepts have changed in install4j.<br>" + "Projects from older versions can still be read, but some information will be lost.<br>" + "<br>" + "Most importantly, old custom code does not work with this version. Also, a number of<br>" + "media file-specific settings which are now in the installer sections could not be transferred.<br>" + "<br>" + "It is recommended that you <b>check all settings in your project</b>.<br>" + "<br>" + "<b>Note:</b> After you save this project, it cannot be opened again with earlier versions.", JOptionPane.WARNING_MESSAGE);
            this.setProjectModified(true);
        }
        this.checkForUpdates();
    }

    /**
     * Returns early when update checks are disabled or checkAndReset returns false. The network
     * lookup runs on its own named thread so the window is not blocked. A found update launches
     * the updater from that thread, user cancellation is ignored and I/O errors are only printed.
     */
    private void checkForUpdates() {
        if (!Install4JApplication.getInstance().isUpdateCheckEnabled()) {
            return;
        }
        if (!UpdateScheduleRegistry.checkAndReset()) {
            return;
        }
        new Thread("update_checker"){

            @Override
            public void run() {
                try {
                    if (UpdateChecker.getUpdateDescriptor("https://download.example/install4j/updates.xml", ApplicationDisplayMode.GUI).getPossibleUpdateEntry() != null) {
                        MainWindow.this.launchUpdater();
                    }
                }
                catch (UserCanceledException e) {
                }
                catch (IOException e) {
                    System.err.println("could not check update: " + e.getMessage());
                }
            }
        }.start();
    }

    private void launchUpdater() {
        try {
            // When the launched application asks this process to shut down, exitApplication runs
            // on the Swing thread and the callback waits for it, so the unsaved-changes prompt
            // appears before the callback returns. The exit value is ignored.
            ApplicationLauncher.launchApplication("5125", null, false, new ApplicationLauncher.Callback(){

                public void exited(int exitValue) {
                }

                public void prepareShutdown() {
                    try {
                        SwingUtilities.invokeAndWait(new Runnable(){

                            @Override
                            public void run() {
                                MainWindow.this.exitApplication();
                            }
                        });
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    // assigns a new application ID if none is set; returns false in that case
    private boolean validateProject() {
        Project project = this.getProject();
        // Read-only projects are never changed and count as valid.
        if (!project.isReadOnly()) {
            String appIdStr = project.getGeneralSettings().getApplicationId(false);
            // Only an empty ID triggers regeneration. The project is then marked modified so the
            // new ID gets saved.
            if (appIdStr.equals("")) {
                project.getGeneralSettings().regenerateApplicationId();
                this.setProjectModified(true);
                return false;
            }
        }
        return true;
    }

    private static final String STEPS_KEY = "install4j.steps";
    /**
     * Loaded when the class initialises and applied as the exit action's small icon in
     * createActions.
     */
    private static final Icon exitIcon = Install4jGui.loadIcon("exit.png");
    private static final String UPDATE_URL = "https://download.example/install4j/updates.xml";
    private static final int UPDATE_INTERVAL = 300000;
    private static final int DEFAULT_WIDTH = 1000;
    private static final int DEFAULT_HEIGHT = 780;
    private ExitAction exitAction;

    /**
     * actionPerformed acts only when this instance is the window's exitAction field; any other
     * ExitAction instance does nothing when triggered.
     */
    private class ExitAction
    extends AbstractAction {
        public ExitAction(String name) {
            super(name);
        }

        public ExitAction(String name, Icon icon) {
            super(name, icon);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (this == MainWindow.this.exitAction) {
                MainWindow.this.exitApplication();
            }
        }
    }

}
