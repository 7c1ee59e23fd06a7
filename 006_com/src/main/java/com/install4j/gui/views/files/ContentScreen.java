/*
 * Abstract base for the screens of a ContentWizard: forwards finish and cancel to the wizard,
 * exposes its frame, and builds a help id from a fixed prefix, the wizard's middle part and the
 * subclass ending.
 */
package com.install4j.gui.views.files;

import com.melmedor.wizard.BaseScreen;
import com.install4j.gui.Install4JFrame;

public abstract class ContentScreen extends BaseScreen {
    private final static String HELP_ID_FALLBACK = "install4j.steps.files" + ".definition";
    private final static String HELP_ID_BEGINNING = "install4j.steps.files";

    public ContentScreen(ContentWizard baseWizard, String name) {
        super(baseWizard, name);
    }

    public void initConfig() {
    }

    public void finish() {
        ((ContentWizard) getWizardBase()).finish(this);
    }

    public String getIndexDescription() {
        return getName();
    }

    public ContentWizard getContentWizard() {
        return (ContentWizard) getWizardBase();
    }

    public Install4JFrame getFrame() {
        return getContentWizard().getFrame();
    }

    /**
     * Example: middle "x" and ending "y" give "install4j.steps.files.x.y"; a null middle gives
     * "install4j.steps.files.definition" without consulting the ending.
     */
    public String getHelpId() {
        String middle = ((ContentWizard) getWizardBase()).getHelpIdMiddle();
        if (middle == null) {
            return HELP_ID_FALLBACK;
        }

        StringBuffer helpBuffer = new StringBuffer();
        helpBuffer.append(HELP_ID_BEGINNING);
        helpBuffer.append('.');
        helpBuffer.append(middle);
        helpBuffer.append('.');
        helpBuffer.append(getHelpIdEnding());

        return helpBuffer.toString();
    }

    protected abstract String getHelpIdEnding();

    protected void cancel() {
        getWizardBase().quit();
    }
}
