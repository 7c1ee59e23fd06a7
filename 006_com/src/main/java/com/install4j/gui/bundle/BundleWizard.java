/*
 * Runs the four-phase JRE bundle wizard: welcome, JRE selection, bundle creation and finished.
 * setupPhases registers the phase names, and setupComponent builds and registers one screen per
 * phase. doPhase activates the matching screen. Entering the creation phase starts a new
 * BundleMaker thread, which later calls nextPhase or previousPhase. The wizard owns the screens
 * the maker reads from and cancels the maker on quit.
 */
package com.install4j.gui.bundle;

import com.welneria.framework.wizard.WizardBase;
import com.welneria.framework.wizard.WizardCallback;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.bundle.screens.CreateBundleScreen;
import com.install4j.gui.bundle.screens.FinishedScreen;
import com.install4j.gui.bundle.screens.JRESelectionScreen;
import com.install4j.gui.bundle.screens.WelcomeScreen;

public class BundleWizard extends WizardBase implements WizardCallback {
    private final static int FRAME_WIDTH = 600;
    private final static int FRAME_HEIGHT = 400;

    private static final String PHASE_NAME_WELCOME = "welcome";
    private static final String PHASE_NAME_JRE_SELECTION = "jreSelection";
    private static final String PHASE_NAME_CREATE_BUNDLE = "createBundle";
    private static final String PHASE_NAME_FINISHED = "finished";

    private WelcomeScreen welcomeScreen;
    private JRESelectionScreen jreSelectionScreen;
    private CreateBundleScreen createBundleScreen;
    private FinishedScreen finishedScreen;

    private BundleMaker bundleMaker;
    private Install4JFrame frame;

    public BundleWizard(Install4JFrame frame) {
        // No parent window is passed to the wizard base; the frame is kept only for getFrame.
        super(null, "Create JRE bundle for install4j");
        this.frame = frame;
    }

    public Install4JFrame getFrame() {
        return frame;
    }

    public void setVisible(boolean b) {
        // Clears the previous selection and progress each time the wizard is shown. This needs
        // setupComponent to have created the screens first.
        if (b) {
            jreSelectionScreen.clear();
            createBundleScreen.clear();
        }
        super.setVisible(b);
    }

    public JRESelectionScreen getJreSelectionScreen() {
        return jreSelectionScreen;
    }

    public CreateBundleScreen getCreateBundleScreen() {
        return createBundleScreen;
    }

    public void doPhase(String phase) {
        if (phase.equals(PHASE_NAME_WELCOME)) {
            welcomeScreen.activate();
        } else if (phase.equals(PHASE_NAME_JRE_SELECTION)) {
            jreSelectionScreen.activate();
        } else if (phase.equals(PHASE_NAME_CREATE_BUNDLE)) {
            createBundleScreen.activate();
            // A new maker is created on each entry, so coming back to this phase after an error
            // builds again, and the older reference is replaced.
            bundleMaker = new BundleMaker(this);
            bundleMaker.start();
        } else if (phase.equals(PHASE_NAME_FINISHED)) {
            finishedScreen.activate();
        }
    }

    public void quit() {
        // The maker is null until the creation phase has run once. cancel only sets a flag, so a
        // running build stops at its next check.
        if (bundleMaker != null) bundleMaker.cancel();
        super.quit();
    }

    protected void setupPhases() {
        registerPhase(PHASE_NAME_WELCOME, "Welcome");
        registerPhase(PHASE_NAME_JRE_SELECTION, "Select JRE");
        registerPhase(PHASE_NAME_CREATE_BUNDLE, "Create bundle");
        registerPhase(PHASE_NAME_FINISHED, "Finished");
    }

    protected void setupComponent() {
        super.setupComponent();
        welcomeScreen = new WelcomeScreen(this);
        jreSelectionScreen = new JRESelectionScreen(this);
        createBundleScreen = new CreateBundleScreen(this);
        finishedScreen = new FinishedScreen(this);

        registerScreen(welcomeScreen);
        registerScreen(jreSelectionScreen);
        registerScreen(createBundleScreen);
        registerScreen(finishedScreen);
    }

    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    protected int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    protected boolean supportsPrevious(String phase) {
        // Only the creation phase reports no Previous support; going back from it happens through
        // the maker's own previousPhase calls.
        return !phase.equals(PHASE_NAME_CREATE_BUNDLE);
    }

    public String getBundleFile() {
        // Needs a maker whose run has already set the bundle file.
        return bundleMaker.getBundleFile();
    }
}
