/*
 * Runs a multi-step Swing wizard that edits a ProjectConfig2 held in a ConfigContainer and ends in
 * a compile step. The constructor installs a fresh config and builds one screen per phase.
 * setupPhases registers the phase names and titles with the base class, and doPhase activates the
 * matching screen when a phase is entered. Finishing or jumping to the end is routed to the
 * compile phase. Quitting or completing the dialog offers to save unsaved changes through the
 * finish screen, and hiding the window stores the common settings and ends the JVM.
 */
package com.melmedor.wizard;

import com.welneria.framework.util.PlatformHandler;
import com.welneria.framework.wizard.WizardBase;
import com.welneria.framework.wizard.WizardCallback;
import com.melmedor.config.BaseConfigProvider;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config.ConfigChangeListener;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.ConfigContainer;
import com.melmedor.MelmeDorApplication;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.wizard.common.TextFieldWrapper;
import com.melmedor.wizard.screens.ApplicationScreen;
import com.melmedor.wizard.screens.BaseExecutableScreen;
import com.melmedor.wizard.screens.BaseVersionInfoScreen;
import com.melmedor.wizard.screens.CompileScreen;
import com.melmedor.wizard.screens.ExecutableScreen;
import com.melmedor.wizard.screens.FinishScreen;
import com.melmedor.wizard.screens.JREScreen;
import com.melmedor.wizard.screens.JavaScreen;
import com.melmedor.wizard.screens.MessagesScreen;
import com.melmedor.wizard.screens.NativeLibScreen;
import com.melmedor.wizard.screens.ProjectTypeScreen;
import com.melmedor.wizard.screens.RedirectionScreen;
import com.melmedor.wizard.screens.SearchSequenceScreen;
import com.melmedor.wizard.screens.ServiceScreen;
import com.melmedor.wizard.screens.SplashScreenScreen;
import com.melmedor.wizard.screens.VMTypeScreen;
import com.melmedor.wizard.screens.VersionInfoScreen;
import com.melmedor.wizard.screens.WelcomeScreen;

import java.awt.Dimension;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Each screen receives this instance through its constructor, so it serves as callback, text-field
 * wrapper and config provider for all of them.
 */
public class MelmeDorWizard extends WizardBase implements WizardCallback, TextFieldWrapper, BaseConfigProvider {
    /**
     * Phase names are used as keys in registerPhase, registerSubPhase and registerCheckScreen, and
     * are compared by equals in doPhase, so each string must match exactly across those calls.
     */
    public static final String PHASE_NAME_WELCOME = "welcome";
    public static final String PHASE_NAME_PROJECT_TYPE = "projectType";
    public static final String PHASE_NAME_APPLICATION = "application";
    public static final String PHASE_NAME_EXECUTABLE = "executable";
    public static final String PHASE_NAME_REDIRECTION = "redirection";
    public static final String PHASE_NAME_SERVICE = "service";
    public static final String PHASE_NAME_VERSION_INFO = "versionInfo";
    public static final String PHASE_NAME_JAVA = "java";
    public static final String PHASE_NAME_NATIVE_LIB = "nativeLib";
    public static final String PHASE_NAME_JRE = "jre";
    public static final String PHASE_NAME_SEARCH_SEQUENCE = "searchSequence";
    public static final String PHASE_NAME_VM_TYPE = "vmType";
    public static final String PHASE_NAME_SPLASH_SCREEN = "splashScreen";
    public static final String PHASE_NAME_MESSAGES = "messages";
    public static final String PHASE_NAME_COMPILE = "compile";
    public static final String PHASE_NAME_FINISHED = "finished";

    private static final String TITLE = MelmeDorApplication.NAME;
    private static final Icon ICON_WIZARD = Exe4JGUIHelper.loadIcon("wizard_steps_bg.png");
    private final static int FRAME_WIDTH = 700;
    private final static int FRAME_HEIGHT = 520;
    /**
     * save() reads the chosen index, not the label, so the order must stay the same: 0 saves, 1
     * discards and 2 cancels.
     */
    private static final String[] OPTIONS_SAVE_OPENED = new String[]{"Save", "Don't Save", "Cancel"};
    /**
     * Same index meaning as OPTIONS_SAVE_OPENED, shown when the config is read-only.
     */
    private static final String[] OPTIONS_SAVE_TEMPLATE = new String[]{"Yes", "No", "Cancel"};
    protected WelcomeScreen welcomeScreen;
    protected ProjectTypeScreen projectTypeScreen;
    protected ApplicationScreen applicationScreen;
    protected BaseExecutableScreen executableScreen;
    protected RedirectionScreen redirectionScreen;
    protected ServiceScreen serviceScreen;
    protected BaseVersionInfoScreen versionInfoScreen;
    protected JavaScreen javaScreen;
    protected NativeLibScreen nativeLibScreen;
    protected JREScreen jreScreen;
    protected SearchSequenceScreen searchSequenceScreen;
    protected VMTypeScreen vmTypeScreen;
    protected SplashScreenScreen splashScreenScreen;
    protected MessagesScreen messagesScreen;
    protected CompileScreen compileScreen;
    protected FinishScreen finishScreen;
    /**
     * Reset to false on every doPhase call and set to true only after quit has been confirmed and
     * the save step has passed.
     */
    protected boolean isCanceled = false;
    protected String previousPhaseName = "";
    /**
     * Limits the load-failure message to a single showing; it is set only after the message
     * appears.
     */
    private boolean configLoadCheckDone = false;
    private ConfigContainer configContainer = new ConfigContainer();

    /**
     * The null owner makes this a top-level window. The config is installed before init() builds
     * the screens, so the screens created there already have a config to read.
     */
    public MelmeDorWizard() {
        super(null, TITLE);
        configContainer.setConfig(new ProjectConfig2());
        init();
    }

    /**
     * Casts the container's config; the setters in this class only ever pass a ProjectConfig2.
     */
    public ProjectConfig2 getConfig() {
        return (ProjectConfig2) configContainer.getConfig();
    }

    public ProjectConfig getBaseConfig() {
        return getConfig();
    }

    /**
     * welcomeScreen is null until setupScreens has run, so a config set earlier updates only the
     * container. A read-only config shows an empty filename instead of its path; getConfig() here
     * already returns the new config.
     */
    public void setConfig(ProjectConfig2 config) {
        configContainer.setConfig(config);
        if (welcomeScreen != null) {
            if (!getConfig().isReadOnly())
                welcomeScreen.setConfigFilename(config.getFilePath());
            else
                welcomeScreen.setConfigFilename("");
        }
    }

    public boolean isConfigModified() {
        return configContainer.isConfigModified();
    }

    public void setConfigModified(boolean configModified) {
        configContainer.setConfigModified(configModified);
    }

    public void addConfigListener(ConfigChangeListener configChangeListener) {
        configContainer.addConfigListener(configChangeListener);
    }

    public void removeConfigListener(ConfigChangeListener configChangeListener) {
        configContainer.removeConfigListener(configChangeListener);
    }

    /**
     * Delegates to the application singleton and passes the current config along with the call.
     */
    public File getLastDirectory() {
        return MelmeDorApplication.getInstance().getLastDirectory(getConfig());
    }

    public void setLastDirectory(File f) {
        MelmeDorApplication.getInstance().setLastDirectory(f, getConfig());
    }

    public WelcomeScreen getWelcomeScreen() {
        return welcomeScreen;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void checkConfigLoadFailed() {
        MelmeDorApplication app = MelmeDorApplication.getInstance();
        // Shows the message only when the application reports a failed load. If the load
        // succeeded, the flag stays false and each later call repeats this cheap check.
        if (!this.configLoadCheckDone && app.isConfigLoadFailed()) {
            Exe4JGUIHelper.showMessage(this,
                    "Error loading " + app.getCommandLineConfigFilename() + ".",
                    JOptionPane.ERROR_MESSAGE);
            this.configLoadCheckDone = true;
        }
    }

    /**
     * Returns the field itself with no extra wrapping component.
     */
    public JComponent wrapTextField(JTextField textField) {
        return textField;
    }

    /**
     * The parameter is the phase being entered. A null name would throw on equals. An unknown name
     * activates no screen but is still recorded in the field.
     */
    public void doPhase(String previousPhaseName) {
        isCanceled = false;
        if (previousPhaseName.equals(PHASE_NAME_WELCOME)) {
            welcomeScreen.activate();
            // Runs after activation, so any load error is reported while the welcome screen is up.
            checkConfigLoadFailed();
        } else if (previousPhaseName.equals(PHASE_NAME_PROJECT_TYPE)) {
            projectTypeScreen.activate();
        } else if (previousPhaseName.equals(PHASE_NAME_APPLICATION)) {
            applicationScreen.activate();
        } else if (previousPhaseName.equals(PHASE_NAME_EXECUTABLE)) {
            executableScreen.activate();
        } else if (previousPhaseName.equals(PHASE_NAME_REDIRECTION)) {
            redirectionScreen.activate();
        } else if (previousPhaseName.equals(PHASE_NAME_SERVICE)) {
            serviceScreen.activate();
        } else if (previousPhaseName.equals(PHASE_NAME_VERSION_INFO)) {
            versionInfoScreen.activate();
        } else if (previousPhaseName.equals(PHASE_NAME_JAVA)) {
            javaScreen.activate();
        } else if (previousPhaseName.equals(PHASE_NAME_NATIVE_LIB)) {
            nativeLibScreen.activate();
        } else if (previousPhaseName.equals(PHASE_NAME_JRE)) {
            jreScreen.activate();
        } else if (previousPhaseName.equals(PHASE_NAME_SEARCH_SEQUENCE)) {
            searchSequenceScreen.activate();
        } else if (previousPhaseName.equals(PHASE_NAME_VM_TYPE)) {
            vmTypeScreen.activate();
        } else if (previousPhaseName.equals(PHASE_NAME_SPLASH_SCREEN)) {
            splashScreenScreen.activate();
        } else if (previousPhaseName.equals(PHASE_NAME_MESSAGES)) {
            messagesScreen.activate();
        } else if (previousPhaseName.equals(PHASE_NAME_COMPILE)) {
            compileScreen.activate();
            // Entering the compile phase activates the screen and also starts compilation at once,
            // with no further user action.
            compileScreen.compile();
        } else if (previousPhaseName.equals(PHASE_NAME_FINISHED)) {
            finishScreen.activate();
        } else if (previousPhaseName.equals("dialogCompleted")) {
            // If the user cancels or the save fails, the next shutdown is blocked so the window
            // stays open.
            boolean saved = save();
            if (!saved) {
                preventNextShutdown();
            }
        }
        // Stored after the branch runs, so during activation the field still holds the phase that
        // was left.
        this.previousPhaseName = previousPhaseName;
    }

    public void finish(MelmeDorScreen from) {
        // The base class decides whether the compile phase can be reached; if it cannot, nothing
        // happens.
        if (!checkTargetPhase(PHASE_NAME_COMPILE))
            return;
        doFinish(from);
    }

    /**
     * Hook for subclasses; by default it goes straight to compile.
     */
    protected void doFinish(MelmeDorScreen screen) {
        compile(screen);
    }

    /**
     * The screen argument is not used; only the phase switch happens.
     */
    public void compile(MelmeDorScreen from) {
        setPhase(PHASE_NAME_COMPILE);
    }

    public synchronized void quit() {
        int answer = Exe4JGUIHelper.showOptionDialog(this,
                "Do you really want to quit " + MelmeDorApplication.NAME + "?",
                new String[]{"Yes", "No"},
                JOptionPane.QUESTION_MESSAGE);
        // save() is asked only after "Yes" (index 0). A cancelled or failed save keeps the wizard
        // open, because the && short-circuits before isCanceled is set.
        if (answer == 0 && save()) {
            isCanceled = true;
            if (PlatformHandler.isMacOS())
                try {
                    // On macOS there is a short pause before closing; an interrupt only ends the
                    // pause early.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
            super.quit();
        }
    }

    /**
     * Returns true when nothing is modified. It also returns true when the user picks any index
     * other than 0 or 2, for example index 1, which discards the changes. Example: with a modified
     * read-only config, choosing "No" gives answer 1, the result stays true and nothing is
     * written.
     */
    public boolean save() {
        boolean result = true;
        if (isConfigModified()) {
            boolean readOnly = getConfig().isReadOnly();
            int answer = Exe4JGUIHelper.showOptionDialog(this,
                    "Your configuration is unsaved. Do you want to save it now?",
                    readOnly ? OPTIONS_SAVE_TEMPLATE : OPTIONS_SAVE_OPENED,
                    JOptionPane.QUESTION_MESSAGE);
            if (readOnly) {
                if (answer == 0) {
                    // doSave gets true for a read-only config and false for an opened file, and
                    // its return value becomes the result of save().
                    result = finishScreen.doSave(true);
                } else if (answer == 2) {
                    result = false;
                }
            } else {
                if (answer == 0) {
                    result = finishScreen.doSave(false);
                } else if (answer == 2) {
                    result = false;
                }
            }
        }
        return result;
    }

    protected void init() {
        setupScreens();
    }

    protected void setupComponent() {
        super.setupComponent();
        // The minimum of 650x450 lets the window shrink below the default 700x520 frame.
        setMinimumSize(new Dimension(650, 450));
    }

    /**
     * Common settings are written before System.exit, because nothing after the exit call runs.
     */
    protected void afterHide() {
        MelmeDorApplication.getInstance().saveCommonConfig();
        System.exit(0);
    }

    /**
     * Registration order sets the phase order. Each sub-phase is nested under the parent named in
     * its first argument, for example redirection, service and version info under executable.
     */
    protected void setupPhases() {
        registerPhase(PHASE_NAME_WELCOME, "Welcome");
        registerPhase(PHASE_NAME_PROJECT_TYPE, "Project type");
        registerPhase(PHASE_NAME_APPLICATION, "Application info");
        registerPhase(PHASE_NAME_EXECUTABLE, "Executable info");
        registerSubPhase(PHASE_NAME_EXECUTABLE, PHASE_NAME_REDIRECTION, "Redirection");
        registerSubPhase(PHASE_NAME_EXECUTABLE, PHASE_NAME_SERVICE, "Service options");
        registerSubPhase(PHASE_NAME_EXECUTABLE, PHASE_NAME_VERSION_INFO, "Version info");
        registerPhase(PHASE_NAME_JAVA, "Java invocation");
        registerSubPhase(PHASE_NAME_JAVA, PHASE_NAME_NATIVE_LIB, "Native libraries");
        registerPhase(PHASE_NAME_JRE, "JRE");
        registerSubPhase(PHASE_NAME_JRE, PHASE_NAME_SEARCH_SEQUENCE, "Search sequence");
        registerSubPhase(PHASE_NAME_JRE, PHASE_NAME_VM_TYPE, "Preferred VM");
        registerPhase(PHASE_NAME_SPLASH_SCREEN, "Splash screen");
        registerPhase(PHASE_NAME_MESSAGES, "Messages");
        registerPhase(PHASE_NAME_COMPILE, "Compile executable");
        registerPhase(PHASE_NAME_FINISHED, "Finished");
    }

    protected void beforeShow() {
        super.beforeShow();
        // Depends on setupScreens having run, since welcomeScreen supplies the help id for the
        // whole window.
        Exe4JGUIHelper.addHelpToWindow(getRootPane(), welcomeScreen.getHelpId());
    }

    protected boolean isDirectSelectionEnabled() {
        return true;
    }

    protected boolean supportsPrevious(String phaseName) {
        // Once the compile phase is reached, "previous" is disabled; all other phases keep the
        // base behaviour.
        return (phaseName.equals(PHASE_NAME_COMPILE)) ? false
                : super.supportsPrevious(phaseName);
    }

    protected JComponent createIndexBackground() {
        return new JLabel(ICON_WIZARD);
    }

    /**
     * The fields typed as BaseExecutableScreen and BaseVersionInfoScreen get the concrete
     * ExecutableScreen and VersionInfoScreen here. Every screen is created before any is
     * registered.
     */
    protected void setupScreens() {
        welcomeScreen = new WelcomeScreen(this);
        projectTypeScreen = new ProjectTypeScreen(this);
        applicationScreen = new ApplicationScreen(this);
        executableScreen = new ExecutableScreen(this);
        redirectionScreen = new RedirectionScreen(this);
        serviceScreen = new ServiceScreen(this);
        versionInfoScreen = new VersionInfoScreen(this);
        javaScreen = new JavaScreen(this);
        nativeLibScreen = new NativeLibScreen(this);
        jreScreen = new JREScreen(this);
        searchSequenceScreen = new SearchSequenceScreen(this);
        vmTypeScreen = new VMTypeScreen(this);
        splashScreenScreen = new SplashScreenScreen(this);
        messagesScreen = new MessagesScreen(this);
        compileScreen = new CompileScreen(this);
        finishScreen = new FinishScreen(this);
        registerScreen(welcomeScreen);
        // Each editing screen is tied to its phase name so the base class can check it for that
        // phase.
        registerCheckScreen(welcomeScreen, PHASE_NAME_WELCOME);
        registerScreen(projectTypeScreen);
        registerCheckScreen(projectTypeScreen, PHASE_NAME_PROJECT_TYPE);
        registerScreen(applicationScreen);
        registerCheckScreen(applicationScreen, PHASE_NAME_APPLICATION);
        registerScreen(executableScreen);
        registerCheckScreen(executableScreen, PHASE_NAME_EXECUTABLE);
        registerScreen(redirectionScreen);
        registerCheckScreen(redirectionScreen, PHASE_NAME_REDIRECTION);
        registerScreen(serviceScreen);
        registerCheckScreen(serviceScreen, PHASE_NAME_SERVICE);
        registerScreen(versionInfoScreen);
        registerCheckScreen(versionInfoScreen, PHASE_NAME_VERSION_INFO);
        registerScreen(javaScreen);
        registerCheckScreen(javaScreen, PHASE_NAME_JAVA);
        registerScreen(nativeLibScreen);
        registerCheckScreen(nativeLibScreen, PHASE_NAME_NATIVE_LIB);
        registerScreen(jreScreen);
        registerCheckScreen(jreScreen, PHASE_NAME_JRE);
        registerScreen(searchSequenceScreen);
        registerCheckScreen(searchSequenceScreen, PHASE_NAME_SEARCH_SEQUENCE);
        registerScreen(vmTypeScreen);
        registerCheckScreen(vmTypeScreen, PHASE_NAME_VM_TYPE);
        registerScreen(splashScreenScreen);
        registerCheckScreen(splashScreenScreen, PHASE_NAME_SPLASH_SCREEN);
        registerScreen(messagesScreen);
        registerCheckScreen(messagesScreen, PHASE_NAME_MESSAGES);
        // The compile and finish screens are registered without a phase check.
        registerScreen(compileScreen);
        registerScreen(finishScreen);
    }

    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    protected int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    protected String substituteTarget(String target) {
        // A request to jump to "finished" is turned into "compile", so reaching the end always
        // passes through compilation.
        return (target.equals(PHASE_NAME_FINISHED)) ? PHASE_NAME_COMPILE : super.substituteTarget(target);
    }
}
