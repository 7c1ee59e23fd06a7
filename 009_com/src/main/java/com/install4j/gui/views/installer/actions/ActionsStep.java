package com.install4j.gui.views.installer.actions;

import com.install4j.beans.ActionEntry;
import com.install4j.beans.ComponentRef;
import com.install4j.config.InstallMode;
import com.install4j.gui.views.InstallerStepView;

import java.util.Collections;
import java.util.List;

/**
 * The actions part of the installer view: the actions of the screen that is selected, in the
 * install or uninstall mode.
 */
public class ActionsStep {
    private final InstallerStepView stepView;
    private InstallMode mode = InstallMode.INSTALL;
    private ComponentRef screen;

    public ActionsStep(InstallerStepView stepView) {
        this.stepView = stepView;
    }

    public InstallerStepView getStepView() {
        return stepView;
    }

    public InstallMode getMode() {
        return mode;
    }

    /**
     * A change of the mode clears the selected screen, which belongs to the other mode.
     */
    public void setMode(InstallMode mode) {
        if (this.mode != mode) {
            screen = null;
        }
        this.mode = mode;
    }

    public void selectItem(ComponentRef screen) {
        this.screen = screen;
    }

    public ComponentRef getSelectedScreen() {
        return screen;
    }

    /**
     * The actions of the selected screen; none while no screen is selected.
     */
    public List<ActionEntry> getActions() {
        return screen == null ? Collections.<ActionEntry>emptyList() : screen.getActions();
    }

    /**
     * Drops the selected screen when it is no longer part of the project's screens.
     */
    public void refreshItems() {
        if (screen != null && stepView != null && !stepView.getMainFrame().getProject().getExtraFiles().getScreens(mode).contains(screen)) {
            screen = null;
        }
    }
}
