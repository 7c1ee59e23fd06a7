/*
 * Runs a wizard dialog that creates or modifies one Launcher per session and is reused across
 * sessions. loadLauncher chooses the mode and records the executable directory and name. It also
 * subscribes to the launcher's property changes so that any edit sets the modified flag. In create
 * mode only the type page is listed until the "defineRest" page is entered. rebuildPageList and
 * layoutPages decide which pages exist from the mode and whether the launcher is external, and
 * onPageChanged refreshes each page as it is entered. save or close ends the session, and hiding
 * the dialog unsubscribes from the launcher.
 */
package com.install4j.gui.views.launcher;

import com.common.config.ExecutableSettings;
import com.base.wizard.WizardDialog;
import com.base.wizard.WizardEvent;
import com.shared.base.util.Platform;
import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.launcher.wizard.CustomScriptStep;
import com.install4j.gui.views.launcher.wizard.ExecutablePage;
import com.install4j.gui.views.launcher.wizard.ExecutableStep;
import com.install4j.gui.views.launcher.wizard.ExecutionLevelPage;
import com.install4j.gui.views.launcher.wizard.FinishedStep;
import com.install4j.gui.views.launcher.wizard.IconPage;
import com.install4j.gui.views.launcher.wizard.JavaStep;
import com.install4j.gui.views.launcher.wizard.LauncherTypePage;
import com.install4j.gui.views.launcher.wizard.MenuIntegrationPage;
import com.install4j.gui.views.launcher.wizard.NativeLibsStep;
import com.install4j.gui.views.launcher.wizard.RedirectionStep;
import com.install4j.gui.views.launcher.wizard.ServiceOptionsPage;
import com.install4j.gui.views.launcher.wizard.SplashScreenOptionsStep;
import com.install4j.gui.views.launcher.wizard.SplashScreenStep;
import com.install4j.gui.views.launcher.wizard.VmTypeStep;
import com.install4j.gui.views.launcher.wizard.WindowsVersionStep;
import com.install4j.gui.views.variables.TextVariableButton;
import com.install4j.launcher.Launcher;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class LauncherEditor extends WizardDialog implements PropertyChangeListener {
    /**
     * Page keys shared by setPageKey, addPageEntry and onPageChanged; other pages use literal keys
     * such as "service" and "finished", which must be spelled identically in all three places.
     */
    public static final String PROP_LAUNCHER_TYPE = "launcherType";
    public static final String PROP_MENU_NAME = "menuName";
    public static final String PROP_ICON = "icon";
    public static final String PROP_LAUNCHER_SCRIPT = "launcherScript";
    public static final String PROP_EXTERNAL_SELECTOR = "externalSelector";

    private MainWindow context;
    private Launcher launcher;
    private LauncherTypePage typePage;
    private ServiceOptionsPage servicePage;
    private CustomScriptStep scriptPage;
    private MenuIntegrationPage menuPage;
    private IconPage iconPage;
    private FinishedStep finishedPage;
    private ExecutablePage externalSelectorPage;
    /**
     * While true, each rebuildPageList also reruns layoutPages, so page registration follows the
     * current mode and launcher type; the constructor sets it.
     */
    private boolean pagesDirty;
    /**
     * One-shot flag: true after loading a named launcher, and consumed by the first onPageChanged
     * for the type page, which then skips ahead.
     */
    private boolean modifyMode;
    /**
     * Together with hasChanges, decides whether close asks for confirmation and whether save
     * writes anything back to the project.
     */
    private boolean modified;
    /**
     * Directory and name as loaded; both are null for a new launcher, which makes save treat them
     * as changed.
     */
    private String originalDirectory;
    private String originalExecutableName;

    public LauncherEditor(MainWindow context) {
        this.context = context;
        // createPages runs while launcher is still null, so layoutPages registers only the type
        // and external-selector pages at this point.
        createPages();
        pagesDirty = true;
    }

    public MainWindow getContext() {
        return context;
    }

    @Override
    public JComponent createFieldComponent(JTextField field) {
        return TextVariableButton.createPanel(field, context);
    }

    /**
     * Any event from the subscribed launcher counts as a modification; the event's contents are
     * not inspected.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        modified = true;
    }

    public void markModified() {
        modified = true;
    }

    @Override
    protected void onPrepare() {
    }

    /**
     * Must be called before the wizard is shown, because close, save, setVisible and the page list
     * all dereference launcher. Each call adds this editor as a listener, and only hiding the
     * dialog removes it.
     */
    public void loadLauncher(Launcher launcher) {
        this.launcher = launcher;
        modified = false;
        launcher.addPropertyChangeListener(this);
        reset();
        // An empty name selects create mode; getName(false) must not return null here.
        if (launcher.getName(false).length() == 0) {
            setWizardTitle("Create Launcher");
            // a new launcher only shows the type page until the type is chosen
            setTypeSelectionOnly(true);
            showPage(PROP_LAUNCHER_TYPE);
            modifyMode = false;
            originalDirectory = null;
            originalExecutableName = null;
        } else {
            setWizardTitle("Modify Launcher");
            setTypeSelectionOnly(false);
            modifyMode = true;
            // The loaded directory and name let save tell whether the output executable moved or
            // was renamed.
            ExecutableSettings executableSettings = launcher.getSettings().getExecutableSettings();
            originalDirectory = executableSettings.getExecutableDirectory(false);
            originalExecutableName = executableSettings.getExecutableName(false);
        }
        // Runs after setTypeSelectionOnly so that the list reflects the mode just chosen.
        refreshPageList();
        if (modifyMode) {
            // In modify mode, onPageChanged skips past the type page once, so editing opens on the
            // page after it (listed by now).
            showPage(PROP_LAUNCHER_TYPE);
        }
    }

    public Launcher getLauncher() {
        return launcher;
    }

    /**
     * Copies the external/internal choice from the type page into the launcher, then rebuilds the
     * list so its entries switch between the external set and the executable set. While
     * type-selection-only is still on, the list stays limited to the type page.
     */
    public void applyLauncherType() {
        launcher.setExternal(typePage.isExternalLauncher());
        showPage(LauncherEditor.PROP_LAUNCHER_TYPE);
        refreshPageList();
        updateNavigation();
    }

    @Override
    public void close() {
        // Asks only when something changed; answering No keeps the dialog open and leaves
        // cancelled as it was.
        if (hasChanges() || modified) {
            if (Install4jGui.showOptionDialog(this, "Discard modifications of this launcher?", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION) {
                return;
            }
            // On macOS the thread waits 300 ms after the question before hiding; an interrupt only
            // ends the wait early.
            if (Platform.isMacOS()) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
        // Marks the session as aborted before hiding, so the caller's cancel check after
        // showWizard sees it.
        cancelled = true;
        setVisible(false);
    }

    @Override
    public void setVisible(boolean value) {
        super.setVisible(value);
        // Hiding always unsubscribes, pairing with the subscription in loadLauncher; showing
        // subscribes nothing.
        if (!value) {
            launcher.removePropertyChangeListener(this);
        }
    }

    @Override
    public boolean save() {
        // When neither hasChanges nor modified reports a change, nothing touches the project, yet
        // save still returns true.
        if (hasChanges() || modified) {
            ExecutableSettings es = launcher.getSettings().getExecutableSettings();
            // A blank name is filled from the output: for an external launcher the last path
            // element of its file, so /opt/app/run.sh gives run.sh; otherwise the executable name.
            if (launcher.getName(false).trim().length() == 0) {
                if (launcher.isExternal()) {
                    launcher.setName(new File(launcher.getExternalFile()).getName());
                } else {
                    launcher.setName(es.getExecutableName(false));
                }
            }
            context.setProjectModified(true);
            if (!launcher.isExternal()) {
                // For a new launcher both originals are null, so the build message is always
                // cleared. For an edit it is cleared only if the directory or executable name
                // differs from the recorded one, compared case-sensitively.
                boolean changed = originalDirectory == null || !originalDirectory.equals(es.getExecutableDirectory(false));
                boolean childChanged = originalExecutableName == null || !originalExecutableName.equals(es.getExecutableName(false));
                if (changed || childChanged) {
                    context.clearBuildMessage();
                }
            }
        }
        return true;
    }

    @Override
    public void onPageChanged(String key) {
        // Entering any page clears cancelled, which undoes a cancel left over from an earlier
        // session of this reused dialog.
        cancelled = false;
        if (key.equals(PROP_LAUNCHER_TYPE)) {
            // The type page is skipped exactly once per modify session; after that, returning to
            // it refreshes it like any other page.
            if (modifyMode) {
                modifyMode = false;
                showNextPage();
                return;
            } else {
                typePage.refresh();
            }
        } else if (key.equals(PROP_MENU_NAME)) {
            menuPage.refresh();
        } else if (key.equals("service")) {
            servicePage.refresh();
        } else if (key.equals(PROP_LAUNCHER_SCRIPT)) {
            scriptPage.refresh();
        } else if (key.equals(PROP_ICON)) {
            iconPage.refresh();
        } else if (key.equals("finished")) {
            finishedPage.refresh();
        } else if (key.equals(PROP_EXTERNAL_SELECTOR)) {
            externalSelectorPage.refresh();
        } else if (key.equals("defineRest")) {
            setTypeSelectionOnly(false);
            refreshPageList();
            showNextPage();
        } else {
            super.onPageChanged(key);
        }
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onWizardEvent(WizardEvent event) {
        // Every wizard event, whatever its kind, jumps to the finished page.
        showPage("finished");
    }

    @Override
    protected void createPages() {
        // Builds every page object once per editor; executablePage, redirectionPage and the others
        // assigned without a declaration here are inherited fields.
        typePage = new LauncherTypePage(this);
        executablePage = new ExecutableStep(this, context);
        redirectionPage = new RedirectionStep(this);
        servicePage = new ServiceOptionsPage(this);
        scriptPage = new CustomScriptStep(this);
        versionInfoPage = new WindowsVersionStep(this);
        executionLevelPage = new ExecutionLevelPage(this);
        iconPage = new IconPage(this);
        javaPage = new JavaStep(this, context);
        nativeLibPage = new NativeLibsStep(this);
        splashPage = new VmTypeStep(this);
        splashScreenPage = new SplashScreenStep(this);
        splashOptionsPage = new SplashScreenOptionsStep(this);

        menuPage = new MenuIntegrationPage(this);

        finishedPage = new FinishedStep(this);

        externalSelectorPage = new ExecutablePage(this);

        layoutPages();
    }

    @Override
    protected void rebuildPageList() {
        // The type entry is always listed; the rest appears only once type-selection-only is off
        // and a launcher is loaded. Keys must match those registered in layoutPages, and child
        // entries nest under their parent's key, so "service" sits under "executable".
        addPageEntry(PROP_LAUNCHER_TYPE, "Select type");
        if (!isTypeSelectionOnly() && launcher != null) {
            if (launcher.isExternal()) {
                addPageEntry(PROP_EXTERNAL_SELECTOR, "Select executable");
                addPageEntry(PROP_MENU_NAME, "Menu integration");
                addPageEntry("finished", "Finished");
            } else {
                addPageEntry("executable", "Executable info");
                addChildPageEntry("executable", "redirection", "Redirection");
                addChildPageEntry("executable", "service", "Service options");
                addChildPageEntry("executable", "versionInfo", "Windows version info");
                addChildPageEntry("executable", "executionLevel", "Vista execution level");
                addChildPageEntry("executable", PROP_LAUNCHER_SCRIPT, "Unix launcher script");
                addChildPageEntry("executable", PROP_MENU_NAME, "Menu integration");

                addPageEntry(PROP_ICON, "Icon");
                addPageEntry("java", "Java invocation");
                addChildPageEntry("java", "nativeLib", "Native libraries");
                addChildPageEntry("java", "vmType", "Preferred VM");
                addPageEntry("splashScreen", "Splash screen");
                addChildPageEntry("splashScreen", "splashScreenOptions", "Splash screen options");
                addPageEntry("finished", "Finished");
            }
        }
        if (pagesDirty) {
            layoutPages();
        }
    }

    @Override
    protected void showHelp() {
        // Help always uses the type page's step key, whichever page is showing.
        Install4jGui.setHelpId(getRootPane(), typePage.getStepKey());
    }

    @Override
    protected JComponent getHelpComponent() {
        return null;
    }

    @Override
    protected void onLayout() {
        super.onLayout();
    }

    @Override
    protected String translate(String key) {
        // Keys and titles pass through unchanged, so the English titles given to addPageEntry
        // appear as written.
        return key;
    }

    /**
     * Registers page objects under their keys. The type and external-selector pages are always
     * registered; the rest follows the same mode and external checks as rebuildPageList.
     */
    private void layoutPages() {
        addPage(typePage);
        setPageKey(typePage, PROP_LAUNCHER_TYPE);

        addPage(externalSelectorPage);
        setPageKey(externalSelectorPage, PROP_EXTERNAL_SELECTOR);

        if (!isTypeSelectionOnly()) {
            if (launcher != null) {
                if (launcher.isExternal()) {
                    addPage(menuPage);
                    setPageKey(menuPage, PROP_MENU_NAME);
                    addPage(finishedPage);
                    setPageKey(finishedPage, "finished");
                } else {
                    addPage(executablePage);
                    setPageKey(executablePage, "executable");
                    addPage(menuPage);
                    setPageKey(menuPage, PROP_MENU_NAME);
                    addPage(redirectionPage);
                    setPageKey(redirectionPage, "redirection");
                    addPage(servicePage);
                    setPageKey(servicePage, "service");
                    addPage(scriptPage);
                    setPageKey(scriptPage, PROP_LAUNCHER_SCRIPT);
                    addPage(versionInfoPage);
                    setPageKey(versionInfoPage, "versionInfo");
                    addPage(executionLevelPage);
                    setPageKey(executionLevelPage, "executionLevel");
                    addPage(iconPage);
                    setPageKey(iconPage, PROP_ICON);
                    addPage(javaPage);
                    setPageKey(javaPage, "java");
                    addPage(nativeLibPage);
                    setPageKey(nativeLibPage, "nativeLib");
                    addPage(splashPage);
                    setPageKey(splashPage, "vmType");
                    addPage(splashScreenPage);
                    setPageKey(splashScreenPage, "splashScreen");
                    addPage(splashOptionsPage);
                    setPageKey(splashOptionsPage, "splashScreenOptions");
                    addPage(finishedPage);
                    setPageKey(finishedPage, "finished");
                }
            }
        }
    }

    /**
     * Whether the wizard creates a launcher (loaded without a name) rather than modifying one.
     */
    public boolean isNewLauncher() {
        // Relies on loadLauncher nulling this only in create mode; in modify mode it holds
        // whatever getExecutableName(false) returned.
        return originalExecutableName == null;
    }
}
