package com.welneria.framework.wizard;

import com.welneria.framework.gui.BaseDialog;
import com.welneria.framework.gui.BaseFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * A wizard of steps, each shown by one page: subclasses add the steps in {@link #defineSteps()}
 * and one page per step, in the same order, in {@link #createPages()}. When a step becomes current,
 * its page is shown and a wizard that is a {@link StepListener} is told. The wizard opens in a
 * dialog over the window it was attached to.
 */
public abstract class Wizard extends WizardBase implements WizardCallback {

    private List<String> stepIds;
    private List<WizardPage> pages;
    private BaseFrame ownerFrame;
    private BaseDialog ownerDialog;
    private boolean windowCreated;

    /**
     * @param callback told of every step change besides the wizard itself; null for none
     */
    protected Wizard(WizardCallback callback, String title) {
        super(callback, title);
    }

    protected abstract void defineSteps();

    protected void createPages() {
    }

    protected final void setupPhases() {
        defineSteps();
        createPages();
    }

    protected void addStep(String id, String title) {
        if (stepIds == null) {
            stepIds = new ArrayList<String>();
        }
        stepIds.add(id);
        registerPhase(id, title);
    }

    protected void addPage(WizardPage page) {
        if (pages == null) {
            pages = new ArrayList<WizardPage>();
        }
        pages.add(page);
        registerScreen(page);
    }

    /**
     * Whether the user may go back to the step.
     */
    protected boolean isStepNavigable(String id) {
        return true;
    }

    protected boolean supportsPrevious(String phaseName) {
        return isStepNavigable(phaseName);
    }

    public void doPhase(String phaseName) {
        int index = stepIds == null ? -1 : stepIds.indexOf(phaseName);
        if (index < 0) {
            return;
        }
        if (pages != null && index < pages.size()) {
            pages.get(index).activate();
        }
        if (this instanceof StepListener) {
            ((StepListener) this).stepActivated(phaseName);
        }
    }

    /**
     * Opens the wizard in a modal dialog over the frame; returns when the wizard is closed.
     */
    public void attachToFrame(BaseFrame frame) {
        ownerFrame = frame;
        ownerDialog = null;
        windowCreated = true;
        showDialog(frame);
    }

    /**
     * Opens the wizard in a modal dialog over the dialog; returns when the wizard is closed.
     */
    public void attachToDialog(BaseDialog dialog) {
        ownerDialog = dialog;
        ownerFrame = null;
        windowCreated = true;
        showDialog(dialog);
    }

    /**
     * Whether the wizard is shown.
     */
    public boolean isActive() {
        return isShowing();
    }

    public void setVisible(boolean visible) {
        if (visible && !windowCreated) {
            windowCreated = true;
            // opens the dialog, which calls setVisible(true) again
            if (ownerDialog != null) {
                showDialog(ownerDialog);
            } else {
                showDialog(ownerFrame);
            }
        } else if (visible || windowCreated) {
            super.setVisible(visible);
        }
    }

    /**
     * Closes the wizard.
     */
    public void close() {
        if (windowCreated) {
            quit();
        }
    }

    /**
     * Goes on to the next step, as the next button does.
     */
    public boolean showNextStep() {
        return nextPhase();
    }

    /**
     * Goes back to the previous step, as the back button does.
     */
    public boolean showPreviousStep() {
        return previousPhase();
    }

    /**
     * The window to center messages of the wizard on.
     */
    public java.awt.Window getDialogParent() {
        return getParentWindow();
    }
}
