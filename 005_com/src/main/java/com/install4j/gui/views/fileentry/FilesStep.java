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
    
    @Override
    public void onEnter() {
    }

    /**
     * Leaving the step reports it to the editor as validated.
     */
    @Override
    public void detachStep() {
        ((DistributionEntryEditor) getContainer()).onPageValidated(this);
    }

    public String getDisplayName() {
        return getName();
    }

    public DistributionEntryEditor getParentView() {
        return (DistributionEntryEditor) getContainer();
    }

    public MainWindow getFrame() {
        return getParentView().getOwner();
    }

    @Override
    protected void refreshView() {
        // A refresh closes the container instead of redrawing the step.
        getContainer().close();
    }

    @Override
    public abstract String getStepKey();
}
