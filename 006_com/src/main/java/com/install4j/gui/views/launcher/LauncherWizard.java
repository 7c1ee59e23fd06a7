/*
 * Multi-step dialog that creates or edits one Launcher, with a phase list that depends on whether
 * the launcher is new, external or generated. setLauncherConfig must be called before each
 * showing: it records the launcher, starts listening for its changes, snapshots the executable's
 * directory and name, and rebuilds the phases; a new launcher first sees only the type phase, and
 * the "defineRest" phase later switches to the full list. doPhase routes each phase name to its
 * screen, and save, when anything changed, marks the project modified and reports a changed
 * executable location to the frame. Hiding the dialog removes the change listener again.
 */
package com.install4j.gui.views.launcher;

import com.welneria.framework.util.PlatformHandler;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.wizard.MelmeDorScreen;
import com.melmedor.wizard.MelmeDorWizard;
import com.install4j.config2.Launcher;
import com.install4j.config.CommonSettings;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.common.variables.VariableChooserButton;
import com.install4j.gui.views.launcher.screens.ExecutableScreen;
import com.install4j.gui.views.launcher.screens.ExternalSelectorScreen;
import com.install4j.gui.views.launcher.screens.IconScreen;
import com.install4j.gui.views.launcher.screens.JavaScreen;
import com.install4j.gui.views.launcher.screens.LauncherSaveScreen;
import com.install4j.gui.views.launcher.screens.LauncherTypeScreen;
import com.install4j.gui.views.launcher.screens.MenuNameScreen;
import com.install4j.gui.views.launcher.screens.NativeLibScreen;
import com.install4j.gui.views.launcher.screens.RedirectionScreen;
import com.install4j.gui.views.launcher.screens.ServiceScreen;
import com.install4j.gui.views.launcher.screens.SplashScreenScreen;
import com.install4j.gui.views.launcher.screens.VMTypeScreen;
import com.install4j.gui.views.launcher.screens.VersionInfoScreen;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class LauncherWizard extends MelmeDorWizard implements PropertyChangeListener {
    public static final String PHASE_NAME_TYPE = "launcherType";
    public static final String PHASE_NAME_MENU_NAME = "menuName";
    public static final String PHASE_NAME_ICON = "icon";
    public static final String PHASE_NAME_EXTERNAL_SELECTOR = "externalSelector";

    /**
     * Help IDs are this base for the overview, or the base plus a wizard or wizardExternal segment
     * plus the screen's own suffix.
     */
    private static final String HELP_ID_OVERVIEW = "install4j.steps.launcher";
    private static final String HELP_ID_BEGINNING_GENERATED = HELP_ID_OVERVIEW + ".wizard.";
    private static final String HELP_ID_BEGINNING_EXTERNAL = HELP_ID_OVERVIEW + ".wizardExternal.";

    private Install4JFrame frame;
    private Launcher launcherConfig;
    /**
     * Executable directory and name at the time editing began; null for a new launcher, which save
     * then treats as changed.
     */
    private String oldDirectory;
    private String oldName;

    private LauncherTypeScreen typeScreen;
    private ServiceScreen serviceScreen;
    private MenuNameScreen menuNameScreen;
    private IconScreen iconScreen;
    private LauncherSaveScreen saveScreen;
    private ExternalSelectorScreen externalSelectorScreen;
    /**
     * False while the constructor runs, so setupPhases leaves screen registration to setupScreens
     * until then.
     */
    private boolean initialized;
    /**
     * Set for existing launchers so the type phase is skipped once, landing on the first settings
     * phase.
     */
    private boolean switchToNext;
    /**
     * Set by any property change on the edited launcher and cleared by setLauncherConfig; together
     * with isConfigModified it decides whether quit asks and whether save acts.
     */
    private boolean launcherModified;

    public LauncherWizard(Install4JFrame frame) {
        this.frame = frame;
        setupScreens();
        initialized = true;
    }

    /**
     * Example: for a generated launcher and suffix "icon" the result is
     * "install4j.steps.launcher.wizard.icon"; while only partly defined or with no launcher the
     * overview ID is returned.
     */
    public String getHelpId(String s) {
        if (isPartiallyDefined() || launcherConfig == null) {
            return HELP_ID_OVERVIEW;
        }
        else {
            if (launcherConfig.isExternal()) {
                return HELP_ID_BEGINNING_EXTERNAL + s;
            }
            else {
                return HELP_ID_BEGINNING_GENERATED + s;
            }
        }
    }

    public JComponent wrapTextField(JTextField textField) {
        return VariableChooserButton.createBox(textField, frame);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        launcherModified = true;
    }

    protected void afterHide() {
    }

    public void setLauncherConfig(Launcher launcherConfig) {
        this.launcherConfig = launcherConfig;
        launcherModified = false;
        this.launcherConfig.addChangeListener(this);
        clearCurrentScreen();
        // An empty name marks a new launcher.
        if (launcherConfig.getName(false).length() == 0) {
            // new launcher
            setTitle("Create launcher");
            setPartiallyDefined(true);
            setPhase(PHASE_NAME_TYPE);
            switchToNext = false;
            oldDirectory = null;
            oldName = null;
        }
        else {
            setTitle("Modify launcher");
            setPartiallyDefined(false);
            setPhase(PHASE_NAME_TYPE);
            switchToNext = true;
            ExecutableConfig exeConfig = launcherConfig.getLauncherSettings().getExecutableConfig();
            oldDirectory = exeConfig.getExecutableDir(false);
            oldName = exeConfig.getExecutableName(false);
        }
        // Rebuilding comes last because setupPhases reads the partially-defined flag and launcher
        // set just above.
        rebuildPhases();
    }

    public Launcher getLauncherConfig() {
        return launcherConfig;
    }

    /**
     * Copies the external choice from the type screen and rebuilds phases so the external or
     * generated sequence is registered, staying on the type phase.
     */
    public void resetType() {
        launcherConfig.setExternal(typeScreen.isExternal());
        setPhase(PHASE_NAME_TYPE);
        rebuildPhases();
        samePhase();
    }

    public void quit() {
        // With nothing modified the wizard closes without asking; answer index 1, the "No" button,
        // keeps it open.
        if (isConfigModified() || launcherModified) {
            if (Install4JGUIHelper.showOptionDialog(this, "Discard modifications of this launcher?",
                    new String[]{"Yes", "No"}, 3) == 1) {
                return;
            }
            else {
                if (PlatformHandler.isMacOS()) {
                    // short pause on macOS before the wizard is hidden
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
        // Marks the run cancelled, which LauncherListModel checks after showDialog; doPhase clears
        // it again.
        isCanceled = true;
        setVisible(false);
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!visible) {
            // Pairs with addChangeListener in setLauncherConfig, so a launcher edited earlier does
            // not keep setting launcherModified.
            launcherConfig.removeChangeListener(this);
        }
    }

    protected void init() {
    }

    /**
     * Always returns true; with no modifications nothing is written. An empty name falls back to
     * the external file's last path element or the executable name, e.g. an external file
     * "/opt/app/run.sh" names the launcher "run.sh".
     */
    public boolean save() {
        if (isConfigModified() || launcherModified) {
            ExecutableConfig exeConfig = launcherConfig.getLauncherSettings().getExecutableConfig();

            if (launcherConfig.getName(false).trim().length() == 0) {
                if (launcherConfig.isExternal()) {
                    launcherConfig.setName(new File(launcherConfig.getExternalFile()).getName());
                }
                else {
                    launcherConfig.setName(exeConfig.getExecutableName(false));
                }
            }
            frame.setConfigModified(true);

            if (!launcherConfig.isExternal()) {
                // For generated launchers the frame is told the distribution tree changed when the
                // executable directory or name differs from the snapshot, or when there was none.
                boolean directoryChanged = oldDirectory == null || !oldDirectory.equals(exeConfig.getExecutableDir(false));
                boolean nameChanged = oldName == null || !oldName.equals(exeConfig.getExecutableName(false));

                if (directoryChanged || nameChanged) {
                    frame.distributionTreeModified();
                }
            }

        }
        return true;
    }

    /**
     * Entering any phase clears the cancel flag left from an earlier run.
     */
    public void doPhase(String phaseName) {
        isCanceled = false;
        if (phaseName.equals(PHASE_NAME_TYPE)) {
            // The skip is used up here, so returning to the type phase later shows the type
            // screen.
            if (switchToNext) {
                switchToNext = false;
                nextPhase();
                return;
            }
            typeScreen.activate();
        }
        else if (phaseName.equals(PHASE_NAME_MENU_NAME)) {
            menuNameScreen.activate();
        }
        else if (phaseName.equals("service")) {
            serviceScreen.activate();
        }
        else if (phaseName.equals(PHASE_NAME_ICON)) {
            iconScreen.activate();
        }
        else if (phaseName.equals("finished")) {
            saveScreen.activate();
        }
        else if (phaseName.equals(PHASE_NAME_EXTERNAL_SELECTOR)) {
            externalSelectorScreen.activate();
        }
        else if (phaseName.equals("defineRest")) {
            setPartiallyDefined(false);
            rebuildPhases();
            nextPhase();
        }
        else {
            super.doPhase(phaseName);
        }
    }

    /**
     * Finishing jumps to the final save screen.
     */
    protected void doFinish(MelmeDorScreen currentScreen) {
        setPhase("finished");
    }

    protected void setupScreens() {
        typeScreen = new LauncherTypeScreen(this);
        executableScreen = new ExecutableScreen(this);
        redirectionScreen = new RedirectionScreen(this);
        serviceScreen = new ServiceScreen(this);
        versionInfoScreen = new VersionInfoScreen(this);
        iconScreen = new IconScreen(this);
        javaScreen = new JavaScreen(this, frame);
        nativeLibScreen = new NativeLibScreen(this);
        vmTypeScreen = new VMTypeScreen(this);
        splashScreenScreen = new SplashScreenScreen(this);
        menuNameScreen = new MenuNameScreen(this);
        saveScreen = new LauncherSaveScreen(this);
        externalSelectorScreen = new ExternalSelectorScreen(this);
        registerAllScreens();
    }

    /**
     * The type phase is always first; all other phases exist only once the launcher is fully
     * defined. The service sub-phase is added only while the evaluation check passes, matching the
     * screen registration in registerAllScreens.
     */
    protected void setupPhases() {
        registerPhase(PHASE_NAME_TYPE, "Select type");
        if (!isPartiallyDefined() && launcherConfig != null) {
            if (launcherConfig.isExternal()) {
                registerPhase(PHASE_NAME_EXTERNAL_SELECTOR, "Select executable");
                registerPhase(PHASE_NAME_MENU_NAME, "Menu integration");
                registerPhase("finished", "Finished");
            }
            else {
                registerPhase("executable", "Executable info");
                registerSubPhase("executable", "redirection", "Redirection");
                if (CommonSettings.getInstance().isEvaluationValid()) {
                    registerSubPhase("executable", "service", "Service options");
                }
                registerSubPhase("executable", "versionInfo", "Windows version info");
                registerSubPhase("executable", PHASE_NAME_MENU_NAME, "Menu integration");
                registerPhase(PHASE_NAME_ICON, "Icon");
                registerPhase("java", "Java invocation");
                registerSubPhase("java", "nativeLib", "Native libraries");
                registerSubPhase("java", "vmType", "Preferred VM");

                registerPhase("splashScreen", "Splash screen");

                registerPhase("finished", "Finished");
            }
        }
        // After construction, rebuilding phases also re-registers screens so they follow the new
        // phase list.
        if (initialized) {
            registerAllScreens();
        }
    }

    /**
     * Help for the whole window is keyed to the type screen's help ID.
     */
    protected void beforeShow() {
        Install4JGUIHelper.addHelpToWindow(getRootPane(), typeScreen.getHelpId());
    }


    protected String substituteTarget(String target) {
        return target;
    }

    protected JComponent createIndexBackground() {
        return null;
    }

    protected void setupComponent() {
        super.setupComponent();
    }

    /**
     * Type and external-selector screens are always registered; the rest depend on the launcher
     * being fully defined and on its type. vmTypeScreen and saveScreen get no check phase.
     */
    private void registerAllScreens() {
        registerScreen(typeScreen);
        registerCheckScreen(typeScreen, PHASE_NAME_TYPE);

        registerScreen(externalSelectorScreen);
        registerCheckScreen(externalSelectorScreen, PHASE_NAME_EXTERNAL_SELECTOR);

        if (isPartiallyDefined() || launcherConfig == null) return;
        if (launcherConfig.isExternal()) {
            registerScreen(menuNameScreen);
            registerCheckScreen(menuNameScreen, PHASE_NAME_MENU_NAME);
            registerScreen(saveScreen);
        }
        else {
            registerScreen(executableScreen);
            registerCheckScreen(executableScreen, "executable");

            registerScreen(menuNameScreen);
            registerCheckScreen(menuNameScreen, PHASE_NAME_MENU_NAME);

            registerScreen(redirectionScreen);
            registerCheckScreen(redirectionScreen, "redirection");
            if (CommonSettings.getInstance().isEvaluationValid()) {
                registerScreen(serviceScreen);
                registerCheckScreen(serviceScreen, "service");
            }
            registerScreen(versionInfoScreen);
            registerCheckScreen(versionInfoScreen, "versionInfo");
            registerScreen(iconScreen);
            registerCheckScreen(iconScreen, PHASE_NAME_ICON);
            registerScreen(javaScreen);
            registerCheckScreen(javaScreen, "java");
            registerScreen(nativeLibScreen);
            registerCheckScreen(nativeLibScreen, "nativeLib");
            registerScreen(vmTypeScreen);
            registerScreen(splashScreenScreen);
            registerCheckScreen(splashScreenScreen, "splashScreen");
            registerScreen(saveScreen);
        }
    }
}
