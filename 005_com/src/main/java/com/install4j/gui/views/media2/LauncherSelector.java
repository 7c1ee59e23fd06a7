/*
 * Launcher combo box built on ServiceComboBox, where index 0 stands for no chosen launcher.
 * validateSelection lets that entry pass only when allowNone is set, and otherwise highlights the
 * step, focuses the box and shows a warning. getSelectedLauncherId turns the selection into a
 * launcher id and marks the wizard as changed when the id differs from the combo's getSelectedId.
 */
package com.install4j.gui.views.media2;

import com.install4j.Install4jGui;
import com.install4j.launcher.Launcher;
import com.install4j.media.MediaFile;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.common.ServiceComboBox;
import com.install4j.gui.views.media.MediaFileWizard;
import com.framework.wizard.StepContext;

import javax.swing.JOptionPane;

public class LauncherSelector extends ServiceComboBox {
    /**
     * Starts as true, so leaving the box on index 0 is accepted until setAllowNone(false) is
     * called.
     */
    private boolean allowNone = true;

    public LauncherSelector(MainWindow mainWindow) {
        super(mainWindow);
    }

    /**
     * Whether "no launcher chosen" (the placeholder at index 0) passes validateSelection.
     */
    public void setAllowNone(boolean allowNone) {
        this.allowNone = allowNone;
    }

    public boolean validateSelection(StepContext stepContext) {
        // Index 0 counts as "no launcher chosen". Unless that is allowed, the step is highlighted,
        // focus moves to this box and a warning is shown.
        if (getSelectedIndex() == 0 && !allowNone) {
            stepContext.highlightStep(stepContext.getName());
            stepContext.setFocusComponent(this);
            requestFocus();
            Install4jGui.showMessage(stepContext.getParentWindow(),
                    "Please select a launcher.", JOptionPane.WARNING_MESSAGE);
            return false;
        } else {
            return true;
        }
    }

    public String getSelectedLauncherId(MediaFile mediaFile, MediaFileWizard wizard) {
        Object selectedItem = getSelectedItem();
        if (selectedItem instanceof Launcher) {
            Launcher launcher = (Launcher)selectedItem;
            String launcherId = launcher.getId();
            // If the chosen launcher's id differs from the id reported by getSelectedId, the
            // wizard is flagged as changed.
            if (!getSelectedId().equals(launcherId)) {
                wizard.setChanged(true);
            }
            return launcherId;
        } else {
            return "";
        }
    }
}
