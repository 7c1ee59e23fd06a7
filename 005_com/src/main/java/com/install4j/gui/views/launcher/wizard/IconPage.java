/*
 * Hosts an IconEditor and drives it. loadSettings calls its init when a launcher exists,
 * saveSettings calls its save, and the step counts as valid when the editor reports
 * checkCompleted. The editor reaches the wizard back through getLauncherWizard.
 */
package com.install4j.gui.views.launcher.wizard;

import com.common.wizard.WizardStep;
import com.install4j.gui.views.launcher.LauncherEditor;

import java.awt.GridBagConstraints;

public class IconPage extends WizardStep {
    private static final String CLASS_NAME = IconPage.class.getName();
    private static final String HELP_KEY = "install4j.steps.launcher.wizard.icon";

    private IconEditor iconEditor;

    public IconPage(LauncherEditor wizard) {
        super(wizard, CLASS_NAME);

        initPage();
    }

    @Override
    public String getStepKey() {
        return HELP_KEY;
    }

    /**
     * Public so that the embedded IconEditor can reach the launcher wizard and its current
     * launcher.
     */
    public LauncherEditor getLauncherWizard() {
        return (LauncherEditor) getWizard();
    }

    @Override
    protected String getTitle() {
        return "Define launcher icon";
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();

        LauncherEditor wizard = (LauncherEditor) getWizard();
        // Init is skipped when there is no launcher, because the editor's getters read straight
        // from it.
        if (wizard.getLauncher() == null)
            return;
        iconEditor.init();
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        iconEditor.save();
    }

    @Override
    public boolean isStepValid() {
        return iconEditor.checkCompleted();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // The editor's constructor calls getLauncherWizard on this page, so the page passes itself
        // as the owner.
        iconEditor = new IconEditor(this);
    }

    @Override
    protected void layoutComponents(GridBagConstraints c) {
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(iconEditor, c);
        c.gridy++;
    }


}
