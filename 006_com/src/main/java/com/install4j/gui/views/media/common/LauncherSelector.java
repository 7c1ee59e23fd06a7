/*
 * Combo box for choosing one of the project's launchers, with a "[Select one]" placeholder at
 * index 0. initConfig rebuilds the items from the frame's launcher list, filtered by the
 * allowExternal and singleLauncherMode settings, so these must be set beforehand. checkCompleted
 * rejects the placeholder. saveConfig returns the chosen ID and marks the wizard modified when it
 * differs from the ID loaded.
 */
package com.install4j.gui.views.media.common;

import com.melmedor.wizard.BaseScreen;
import com.install4j.config2.Launcher;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.media.MediaWizard;

import java.util.List;

import javax.swing.JComboBox;

public class LauncherSelector extends JComboBox {

    /**
     * ID passed to the last initConfig call; saveConfig compares against it to decide whether the
     * wizard was modified.
     */
    private String initalSelectedId = "";
    /**
     * -1 turns the executable-mode filter off; any other value keeps only launchers of exactly
     * that mode.
     */
    private int singleLauncherMode = -1;
    private boolean allowExternal = true;
    private Install4JFrame frame;

    public LauncherSelector(Install4JFrame frame) {
        this.frame = frame;
    }

    public boolean isAllowExternal() {
        return allowExternal;
    }

    public void setAllowExternal(boolean allowExternal) {
        this.allowExternal = allowExternal;
    }

    public void initConfig(MediaSetBase mediaSetConfig, String launchExecutableId) {
        initalSelectedId = launchExecutableId;

        removeAllItems();
        // The placeholder must stay at index 0, since checkCompleted tests for that index.
        addItem("[Select one]");

        Launcher selectedLauncher = null;

        for (Launcher launcher : (List<Launcher>) frame.getConfig().getLaunchersSection().getLaunchers()) {
            // internal launchers with launch mode 3 (services) are not offered
            if (launcher.isExternal() || launcher.getLauncherSettings().getExecutableConfig().getExecutableMode() != 3) {
                if (!allowExternal && launcher.isExternal()) continue;
                if (singleLauncherMode != -1 && launcher.getLauncherSettings().getExecutableConfig().getExecutableMode() != singleLauncherMode)
                    continue;

                addItem(launcher);

                if (launcher.getId().equals(launchExecutableId)) {
                    selectedLauncher = launcher;
                }
            }
        }

        // Without a match, for example an empty ID or a launcher removed by the filters, the
        // placeholder stays selected, since the default combo model selects the first item added
        // to an empty list.
        if (selectedLauncher != null) {
            setSelectedItem(selectedLauncher);
        }
    }

    public boolean checkCompleted(BaseScreen screen) {
        if (getSelectedIndex() == 0) {
            screen.skipToPhase(screen.getName());
            screen.showComponent(LauncherSelector.this);
            requestFocus();
            Install4JGUIHelper.showMessage(screen.getParentWindow(), "Please select a launcher.", 2);
            return false;
        }
        return true;
    }

    public String saveConfig(MediaSetBase config, MediaWizard mediaWizard) {
        Object selectedItem = getSelectedItem();
        if (selectedItem instanceof Launcher) {
            String selectedId = ((Launcher) selectedItem).getId();
            if (!initalSelectedId.equals(selectedId)) {
                mediaWizard.setModified(true);
            }
            return selectedId;
        } else {
            return "";
        }
    }

    public void setSingleLauncherMode(int singleLauncherMode) {
        this.singleLauncherMode = singleLauncherMode;
    }
}
