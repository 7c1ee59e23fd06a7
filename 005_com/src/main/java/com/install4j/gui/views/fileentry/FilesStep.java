package com.install4j.gui.views.fileentry;

import com.framework.wizard.StepContext;
import com.install4j.gui.MainWindow;

/**
 * Base for the wizard steps shown inside a DistributionEntryEditor. The container is cast to that
 * type throughout, so no other container may host these steps.
 */
public abstract class FilesStep extends StepContext {

    private static final String definitionKey = "install4j.steps.files.definition";
    private static final String filesKey = "install4j.steps.files";

    public FilesStep(DistributionEntryEditor parentView, String stepClassName) {
        super(parentView, stepClassName);
    }

    public void onEnter() {
    }

    /**
     * Leaving the step reports it to the editor as validated.
     */
    public void detachStep() {
        ((DistributionEntryEditor) getContext()).onPageValidated(this);
    }

    /**
     * Called by the editor when the step is shown: loads what the step shows and redraws it.
     */
    public void refresh() {
        loadExcludes();
        refreshView();
    }

    public void loadExcludes() {
    }

    /**
     * Checks the step's input; when it is valid the step's values are saved into the entry.
     */
    public boolean canProceed() {
        if (!validateStep()) {
            return false;
        }
        saveOptions();
        saveSettings();
        return true;
    }

    public boolean validateStep() {
        return true;
    }

    public void saveOptions() {
    }

    protected void saveSettings() {
    }

    protected String getTitleText() {
        return getDisplayName();
    }

    public String getDisplayName() {
        return getName();
    }

    public DistributionEntryEditor getParentView() {
        return (DistributionEntryEditor) getContext();
    }

    public MainWindow getFrame() {
        return getParentView().getMainWindow();
    }

    protected void refreshView() {
        revalidate();
        repaint();
    }

    @Override
    public abstract String getStepKey();
}
