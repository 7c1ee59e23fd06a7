package com.welrovan.wizard;

import com.welrovan.Application;
import com.common.wizard.util.GuiUtil;
import com.welrovan.ProjectHolder;
import com.welrovan.config.ConfigListener;
import com.welrovan.config.ConfigSource;
import com.welrovan.config.ExecutableConfig;
import com.framework.beans.InstallerContext2;
import com.common.config.LauncherSettings;
import com.common.swing.fields.FieldDecorator;
import com.welrovan.wizard.steps.ApplicationStep;
import com.welrovan.wizard.steps.CompileStep;
import com.welrovan.wizard.steps.DefaultExecutableStep;
import com.welrovan.wizard.steps.DefaultVersionInfoStep;
import com.welrovan.wizard.steps.ExecutableStep;
import com.welrovan.wizard.steps.ExecutionLevelStep;
import com.welrovan.wizard.steps.FinishedStep;
import com.welrovan.wizard.steps.JavaInvocationStep;
import com.welrovan.wizard.steps.JreStep;
import com.welrovan.wizard.steps.MessagesStep;
import com.welrovan.wizard.steps.NativeLibStep;
import com.welrovan.wizard.steps.ProjectTypeStep;
import com.welrovan.wizard.steps.RedirectionStep;
import com.welrovan.wizard.steps.SearchSequenceStep;
import com.welrovan.wizard.steps.ServiceStep;
import com.welrovan.wizard.steps.SplashScreenOptionsStep;
import com.welrovan.wizard.steps.SplashScreenStep;
import com.welrovan.wizard.steps.VersionInfoStep;
import com.welrovan.wizard.steps.VmTypeStep;
import com.welrovan.wizard.steps.WelcomeStep;
import com.welrovan.wizard.steps.Win64Step;
import com.shared.base.util.Platform;
import com.toolkit.gui.wizard.WizardFrame;
import com.toolkit.gui.wizard.WizardListener;

import java.awt.Dimension;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Main wizard window. It owns the launcher configuration through a ProjectHolder and serves it to
 * every step as their ConfigSource. Each step id constant below is registered in registerSteps and
 * linked to a panel in createSteps.
 */
public class ConfigWizard extends WizardFrame implements
        WizardListener, FieldDecorator, ConfigSource {
    
    public static final String WELCOME_ID = "welcome";
    
    public static final String PROJECT_TYPE_ID = "projectType";
    
    public static final String APPLICATION_ID = "application";
    
    public static final String EXECUTABLE_ID = "executable";
    
    public static final String REDIRECTION_ID = "redirection";
    
    public static final String SERVICE_ID = "service";
    
    public static final String VERSION_INFO_ID = "versionInfo";
    
    public static final String WIN64_ID = "win64";
    
    public static final String EXECUTION_LEVEL_ID = "executionLevel";
    
    public static final String JAVA_ID = "java";
    
    public static final String NATIVE_LIB_ID = "nativeLib";
    
    public static final String JRE_ID = "jre";
    
    public static final String SEARCH_SEQUENCE_ID = "searchSequence";
    
    public static final String VM_TYPE_ID = "vmType";
    
    public static final String SPLASH_SCREEN_ID = "splashScreen";
    
    public static final String SPLASH_SCREEN_OPTIONS_ID = "splashScreenOptions";
    
    public static final String MESSAGES_ID = "messages";
    
    public static final String COMPILE_ID = "compile";
    
    public static final String FINISHED_ID = "finished";
    
    private static final String APP_NAME = Application.PRODUCT_NAME;
    
    private static final Icon BACKGROUND_ICON = GuiUtil.loadIcon(
            "wizard_steps_bg.png");
    
    private static final int WINDOW_WIDTH = 700;
    
    private static final int WINDOW_HEIGHT = 520;
    
    /**
     * Both choice arrays put the affirmative answer first and Cancel last. confirmDiscardChanges
     * compares the result against JOptionPane.YES_OPTION and CANCEL_OPTION, so those positions
     * must stay.
     */
    private static final String[] SAVE_CHOICES = { "Save", "Don't Save",
            "Cancel" };
    
    private static final String[] YES_NO_CHOICES = { "Yes", "No", "Cancel" };
    
    protected WelcomeStep welcomeStep;
    
    protected ProjectTypeStep projectTypeStep;
    
    protected ApplicationStep applicationStep;
    
    protected ExecutableStep executableStep;
    
    protected RedirectionStep redirectionStep;
    
    protected ServiceStep serviceStep;
    
    protected VersionInfoStep versionInfoStep;
    
    protected Win64Step win64Step;
    
    protected ExecutionLevelStep executionLevelStep;
    
    protected JavaInvocationStep javaStep;
    
    protected NativeLibStep nativeLibStep;
    
    protected JreStep jreStep;
    
    protected SearchSequenceStep searchSequenceStep;
    
    protected VmTypeStep vmTypeStep;
    
    protected SplashScreenStep splashScreenStep;
    
    protected SplashScreenOptionsStep splashScreenOptionsStep;
    
    protected MessagesStep messagesStep;
    
    protected CompileStep compileStep;
    
    protected FinishedStep finishedStep;
    
    protected boolean quitting = false;
    
    protected String currentStep = "";
    
    private boolean loadErrorShown = false;
    
    private ProjectHolder config;
    
    /**
     * The holder gets a fresh untitled LauncherSettings before initialize() creates the steps, so
     * every step is constructed while getConfig() already returns a project.
     */
    public ConfigWizard() {
        super(null, APP_NAME);
        config = new ProjectHolder();
        config.setProject(new LauncherSettings(new ExecutableConfig()));
        initialize();
    }
    
    /**
     * The cast assumes the holder only holds LauncherSettings. Within this class only
     * LauncherSettings is ever stored.
     */
    public LauncherSettings getConfig() {
        return (LauncherSettings) config.getProject();
    }
    
    public InstallerContext2 getConfigHandle() {
        return getConfig();
    }
    
    /**
     * welcomeStep is null until createSteps has run, so before that only the holder changes. An
     * untitled config shows an empty path instead of its config path.
     */
    public void setConfig(LauncherSettings newConfig) {
        config.setProject(newConfig);
        if (welcomeStep != null) {
            if (!getConfig().isUntitled()) {
                welcomeStep.setConfigPath(newConfig.getConfigPath());
            } else {
                welcomeStep.setConfigPath("");
            }
        }
    }
    
    public boolean isModified() {
        return config.isModified();
    }
    
    public void setModified(boolean modified) {
        config.setModified(modified);
    }
    
    public void addConfigListener(ConfigListener listener) {
        config.addListener(listener);
    }
    
    public void removeConfigListener(ConfigListener listener) {
        config.removeListener(listener);
    }
    
    public File getConfigFile() {
        return Application.getInstance().getConfigFile(getConfig());
    }
    
    public void setConfigFile(File file) {
        Application.getInstance().setConfigFile(file, getConfig());
    }
    
    public WelcomeStep getWelcomeStep() {
        return welcomeStep;
    }
    
    public boolean isQuitting() {
        return quitting;
    }
    
    /**
     * The error is shown at most once per wizard, even though the welcome step can be shown many
     * times.
     */
    public void reportLoadError() {
        Application info = Application.getInstance();
        if (!loadErrorShown && info.hasLoadError()) {
            GuiUtil.showMessage(this, "Error loading " + info.getLoadedFileName()
                    + ".", JOptionPane.ERROR_MESSAGE);
            loadErrorShown = true;
        }
    }
    
    /**
     * Fields get no decoration: the field itself is returned as the component.
     */
    public JComponent asComponent(JTextField field) {
        return field;
    }
    
    /**
     * Every step shown clears quitting. An id matching no branch activates nothing but still
     * becomes currentStep.
     */
    public void showStep(String stepId) {
        quitting = false;
        if (stepId.equals(WELCOME_ID)) {
            welcomeStep.activate();
            reportLoadError();
        } else if (stepId.equals(PROJECT_TYPE_ID)) {
            projectTypeStep.activate();
        } else if (stepId.equals(APPLICATION_ID)) {
            applicationStep.activate();
        } else if (stepId.equals(EXECUTABLE_ID)) {
            executableStep.activate();
        } else if (stepId.equals(REDIRECTION_ID)) {
            redirectionStep.activate();
        } else if (stepId.equals(SERVICE_ID)) {
            serviceStep.activate();
        } else if (stepId.equals(VERSION_INFO_ID)) {
            versionInfoStep.activate();
        } else if (stepId.equals(WIN64_ID)) {
            win64Step.activate();
        } else if (stepId.equals(EXECUTION_LEVEL_ID)) {
            executionLevelStep.activate();
        } else if (stepId.equals(JAVA_ID)) {
            javaStep.activate();
        } else if (stepId.equals(NATIVE_LIB_ID)) {
            nativeLibStep.activate();
        } else if (stepId.equals(JRE_ID)) {
            jreStep.activate();
        } else if (stepId.equals(SEARCH_SEQUENCE_ID)) {
            searchSequenceStep.activate();
        } else if (stepId.equals(VM_TYPE_ID)) {
            vmTypeStep.activate();
        } else if (stepId.equals(SPLASH_SCREEN_ID)) {
            splashScreenStep.activate();
        } else if (stepId.equals(SPLASH_SCREEN_OPTIONS_ID)) {
            splashScreenOptionsStep.activate();
        } else if (stepId.equals(MESSAGES_ID)) {
            messagesStep.activate();
        } else if (stepId.equals(COMPILE_ID)) {
            // Entering the compile step always starts a new compilation right after the panel is
            // activated.
            compileStep.activate();
            compileStep.startCompilation();
        } else if (stepId.equals(FINISHED_ID)) {
            finishedStep.activate();
        } else if (stepId.equals("dialogCompleted")) {
            if (!confirmDiscardChanges()) {
                abortCompletion();
            }
        }
        
        currentStep = stepId;
    }
    
    /**
     * Compilation is only entered when the frame allows going to the compile step. doCompile is
     * the hook subclasses can replace.
     */
    public void onCompile(WizardStep step) {
        if (!canGoTo(COMPILE_ID)) {
            return;
        }
        doCompile(step);
        
    }
    
    protected void doCompile(WizardStep step) {
        selectStep(COMPILE_ID);
    }
    
    /**
     * Quitting takes two confirmations. Answering anything but Yes to the first keeps the wizard
     * open before unsaved changes are even checked.
     */
    @Override
    public synchronized void quit() {
        
        if (GuiUtil.showOptionDialog(this, "Do you really want to quit " + Application.PRODUCT_NAME
                + "?", new String[] { "Yes", "No" },
                JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
        }
        
        if (confirmDiscardChanges()) {
            quitting = true;
            if (Platform.isMac()) {
                try {
                    // Short pause before the window is closed
                    Thread.sleep(300);
                } catch (InterruptedException e2) {
                    // Ignore
                }
            }
            super.quit();
        }
    }
    
    /**
     * Returns true when it is fine to drop the current state. An unmodified config returns true
     * without a prompt. The result of saveConfig decides when the user chooses to save. Cancel
     * returns false, and declining to save returns true.
     */
    public boolean confirmDiscardChanges() {
        if (isModified()) {
            boolean untitled = getConfig().isUntitled();
            int choice = GuiUtil.showOptionDialog(this,
                    "Your configuration is unsaved. Do you want to save it now?",
                    untitled ? YES_NO_CHOICES : SAVE_CHOICES,
                    JOptionPane.QUESTION_MESSAGE);
            // Both branches behave alike and differ only in the argument passed to saveConfig,
            // which depends on whether the config is untitled.
            if (untitled) {
                if (choice == JOptionPane.YES_OPTION) {
                    return finishedStep.saveConfig(true);
                } else {
                    if (choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION) {
                        return false;
                    }
                }
            } else {
                if (choice == JOptionPane.YES_OPTION) {
                    return finishedStep.saveConfig(false);
                } else {
                    if (choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION) {
                        return false;
                    }
                }
            }
        }
        
        return true;
    }
    
    protected void initialize() {
        createSteps();
    }
    
    @Override
    protected void configureWindow() {
        super.configureWindow();
        // The frame's minimum size is set here to 650x450. The separate getMinWidth and
        // getMinHeight return 700 and 520.
        setMinimumSize(new Dimension(650, 450));
    }
    
    /**
     * prepareExit must run before System.exit(0), since nothing after that call runs.
     */
    @Override
    protected void shutdown() {
        Application.getInstance().prepareExit();
        System.exit(0);
    }
    
    /**
     * Steps are listed in the order added. Each addSubStep names a parent id that was added above
     * it.
     */
    @Override
    protected void registerSteps() {
        addStep(WELCOME_ID, "Welcome");
        
        addStep(PROJECT_TYPE_ID, "Project type");
        
        addStep(APPLICATION_ID, "Application info");
        
        addStep(EXECUTABLE_ID, "Executable info");
        
        addSubStep(EXECUTABLE_ID, REDIRECTION_ID,
                "Redirection");
        
        addSubStep(EXECUTABLE_ID, SERVICE_ID,
                "Service options");
        
        addSubStep(EXECUTABLE_ID, VERSION_INFO_ID,
                "Version info");
        
        addSubStep(EXECUTABLE_ID, WIN64_ID,
                "32-bit or 64-bit");
        
        addSubStep(EXECUTABLE_ID,
                EXECUTION_LEVEL_ID, "Vista execution level");
        
        addStep(JAVA_ID, "Java invocation");
        
        addSubStep(JAVA_ID, NATIVE_LIB_ID,
                "Native libraries");
        
        addStep(JRE_ID, "JRE");
        
        addSubStep(JRE_ID, SEARCH_SEQUENCE_ID,
                "Search sequence");
        
        addSubStep(JRE_ID, VM_TYPE_ID,
                "Preferred VM");
        
        addStep(SPLASH_SCREEN_ID, "Splash screen");
        
        addSubStep(SPLASH_SCREEN_ID,
                SPLASH_SCREEN_OPTIONS_ID, "Splash screen options");
        
        addStep(MESSAGES_ID, "Messages");
        
        addStep(COMPILE_ID, "Compile executable");
        
        addStep(FINISHED_ID, "Finished");
    }
    
    @Override
    protected void setHelpContext() {
        super.setHelpContext();
        // Uses the welcome step's help id as the window-wide help, so welcomeStep must already
        // exist when this runs.
        GuiUtil.setRootPaneHelp(getRootPane(), welcomeStep.getHelpId());
    }
    
    @Override
    protected boolean isNavigable() {
        return true;
    }
    
    /**
     * The compile step is never reported enabled. It is reached only through onCompile, which
     * selects it directly.
     */
    @Override
    protected boolean isStepEnabled(String stepId) {
        if (stepId.equals(COMPILE_ID)) {
            return false;
        }
        return super.isStepEnabled(stepId);
    }
    
    @Override
    protected JComponent createHeader() {
        return new JLabel(BACKGROUND_ICON);
    }
    
    /**
     * All steps are constructed first, then added as panels. Compile and finished are added
     * without linkPanel. mapStep sends the finished id to the compile step.
     */
    protected void createSteps() {
        welcomeStep = new WelcomeStep(this);
        projectTypeStep = new ProjectTypeStep(this);
        applicationStep = new ApplicationStep(this);
        executableStep = new DefaultExecutableStep(this);
        redirectionStep = new RedirectionStep(this);
        serviceStep = new ServiceStep(this);
        versionInfoStep = new DefaultVersionInfoStep(this);
        win64Step = new Win64Step(this);
        executionLevelStep = new ExecutionLevelStep(this);
        javaStep = new JavaInvocationStep(this);
        nativeLibStep = new NativeLibStep(this);
        jreStep = new JreStep(this);
        searchSequenceStep = new SearchSequenceStep(this);
        vmTypeStep = new VmTypeStep(this);
        splashScreenStep = new SplashScreenStep(this);
        splashScreenOptionsStep = new SplashScreenOptionsStep(this);
        messagesStep = new MessagesStep(this);
        compileStep = new CompileStep(this);
        finishedStep = new FinishedStep(this);
        
        // Steps
        
        addPanel(welcomeStep);
        linkPanel(welcomeStep, WELCOME_ID);
        
        addPanel(projectTypeStep);
        linkPanel(projectTypeStep, PROJECT_TYPE_ID);
        
        addPanel(applicationStep);
        linkPanel(applicationStep, APPLICATION_ID);
        
        addPanel(executableStep);
        linkPanel(executableStep, EXECUTABLE_ID);
        
        addPanel(redirectionStep);
        linkPanel(redirectionStep, REDIRECTION_ID);
        
        addPanel(serviceStep);
        linkPanel(serviceStep, SERVICE_ID);
        
        addPanel(versionInfoStep);
        linkPanel(versionInfoStep, VERSION_INFO_ID);
        
        addPanel(win64Step);
        linkPanel(win64Step, WIN64_ID);
        
        addPanel(executionLevelStep);
        linkPanel(executionLevelStep, EXECUTION_LEVEL_ID);
        
        addPanel(javaStep);
        linkPanel(javaStep, JAVA_ID);
        
        addPanel(nativeLibStep);
        linkPanel(nativeLibStep, NATIVE_LIB_ID);
        
        addPanel(jreStep);
        linkPanel(jreStep, JRE_ID);
        
        addPanel(searchSequenceStep);
        linkPanel(searchSequenceStep, SEARCH_SEQUENCE_ID);
        
        addPanel(vmTypeStep);
        linkPanel(vmTypeStep, VM_TYPE_ID);
        
        addPanel(splashScreenStep);
        linkPanel(splashScreenStep, SPLASH_SCREEN_ID);
        
        addPanel(splashScreenOptionsStep);
        linkPanel(splashScreenOptionsStep, SPLASH_SCREEN_OPTIONS_ID);
        
        addPanel(messagesStep);
        linkPanel(messagesStep, MESSAGES_ID);
        
        // No link for this panel or the finished panel below.
        addPanel(compileStep);
        
        addPanel(finishedStep);
    }
    
    @Override
    protected int getMinWidth() {
        return WINDOW_WIDTH;
    }
    
    @Override
    protected int getMinHeight() {
        return WINDOW_HEIGHT;
    }
    
    /**
     * Requests for the finished step resolve to the compile step id. Every other id goes through
     * the default mapping.
     */
    @Override
    protected String mapStep(String stepId) {
        if (stepId.equals(FINISHED_ID)) {
            return COMPILE_ID;
        }
        return super.mapStep(stepId);
    }
}
