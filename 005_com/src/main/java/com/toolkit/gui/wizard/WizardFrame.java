package com.toolkit.gui.wizard;

import com.welneria.framework.wizard.WizardBase;
import com.welneria.framework.wizard.WizardStepNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A wizard with a step tree on the left and the page of the current step on the right: a
 * WizardBase under the step names its subclasses use. A subclass registers the steps
 * (addStep, addSubStep) in registerSteps and adds one WizardPanel per page (addPanel,
 * linkPanel). Each step shown is told to the WizardListener, which is the wizard itself when
 * none is given. The first setVisible(true) puts the wizard into its own frame.
 */
public abstract class WizardFrame extends WizardBase {

    // no initializer: filled while the WizardBase constructor runs registerSteps
    private List<String> stepIds;

    public WizardFrame(WizardListener listener, String title) {
        super(listener, title);
    }

    protected abstract void registerSteps();

    protected void setupPhases() {
        registerSteps();
        if (stepIds != null) {
            for (String stepId : stepIds) {
                setPhaseDisabled(stepId, !isStepEnabled(stepId));
            }
        }
    }

    protected void addStep(String stepId, String title) {
        registerPhase(stepId, title);
        rememberStep(stepId);
    }

    protected void addSubStep(String parentId, String stepId, String title) {
        registerSubPhase(parentId, stepId, title);
        rememberStep(stepId);
    }

    private void rememberStep(String stepId) {
        if (stepIds == null) {
            stepIds = new ArrayList<String>();
        }
        stepIds.add(stepId);
    }

    protected void addPanel(WizardPanel panel) {
        registerScreen(panel);
    }

    /**
     * Makes the page the one that is checked (validateInput) before the wizard goes past its step.
     */
    protected void linkPanel(WizardPanel panel, String stepId) {
        registerCheckScreen(panel, stepId);
    }

    public void selectStep(String stepId) {
        setPhase(stepId);
    }

    /**
     * Whether the pages linked to the steps between the current one and the given one are
     * complete.
     */
    public boolean canGoTo(String stepId) {
        return checkTargetPhase(stepId);
    }

    public void next() {
        nextPhase();
    }

    public void back() {
        previousPhase();
    }

    /**
     * Keeps the wizard open when a listener is told WizardBase.PHASE_COMPLETED.
     */
    public void abortCompletion() {
        preventNextShutdown();
    }

    /**
     * The sub steps (advanced options) registered under the given step.
     */
    public List<StepEntry> getAdvancedSteps(String category) {
        List<StepEntry> result = new ArrayList<StepEntry>();
        for (Object node : getSubsteps(category)) {
            result.add(new StepEntry((WizardStepNode) node));
        }
        return result;
    }

    /**
     * The first showing puts the wizard into a frame of its own.
     */
    public void setVisible(boolean visible) {
        if (visible && getTopLevelAncestor() == null) {
            showFrame(null);
            return;
        }
        super.setVisible(visible);
    }

    protected void beforeShow() {
        configureWindow();
        setHelpContext();
    }

    protected void afterHide() {
        shutdown();
    }

    protected void configureWindow() {
    }

    protected void setHelpContext() {
    }

    /**
     * Called when the wizard was hidden (finished or quit).
     */
    protected void shutdown() {
    }

    /**
     * Whether the user may go to a step by clicking it in the step tree.
     */
    protected boolean isNavigable() {
        return false;
    }

    protected boolean isDirectSelectionEnabled() {
        return isNavigable();
    }

    /**
     * Whether the step is enabled; a disabled step is skipped by next and back.
     */
    protected boolean isStepEnabled(String stepId) {
        return true;
    }

    /**
     * The step a click in the step tree leads to.
     */
    protected String mapStep(String stepId) {
        return stepId;
    }

    protected String substituteTarget(String targetPhase) {
        return mapStep(targetPhase);
    }

    /**
     * The picture below the step tree; null for none.
     */
    protected JComponent createHeader() {
        return null;
    }

    protected JComponent createIndexBackground() {
        return createHeader();
    }

    protected int getMinWidth() {
        return super.getFrameWidth();
    }

    protected int getMinHeight() {
        return super.getFrameHeight();
    }

    protected int getFrameWidth() {
        return getMinWidth();
    }

    protected int getFrameHeight() {
        return getMinHeight();
    }
}
