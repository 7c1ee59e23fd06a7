/*
 * Open-project action that fills in OpenProjectAction2's hooks: its name, description and icons,
 * plus where browsing starts and what to do once a directory is chosen. The starting directory is
 * the last one remembered in the common settings, and each selection is written back there, so the
 * next open starts where the previous one ended.
 */
package com.install4j.gui.actions;

import com.common.framework.swing.KeyMasks;
import com.install4j.Install4JApplication;
import com.install4j.Install4jGui;
import com.install4j.config.CommonSettings;
import com.install4j.gui.MainWindow;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class OpenProjectAction extends OpenProjectAction2 {

    private static final KeyStroke OPEN_ACCELERATOR = KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyMasks.SHORTCUT_MASK);
    private static final Icon SMALL_ICON = Install4jGui.loadIcon("open_small.png");
    private static final Icon LARGE_ICON = Install4jGui.loadIcon("open_tb.png");

    public OpenProjectAction(MainWindow frame) {
        super(frame);
        putValue(Action.ACCELERATOR_KEY, OPEN_ACCELERATOR);
    }

    @Override
    protected String getName() {
        return "Open Project";
    }

    @Override
    protected String getDescription() {
        return "Open a previously saved project";
    }

    @Override
    protected Icon getSmallIcon() {
        return SMALL_ICON;
    }

    @Override
    protected Icon getLargeIcon() {
        return LARGE_ICON;
    }

    @Override
    protected File getInitialDirectory() {
        String recentDirectory = CommonSettings.getInstance().getDirectorySettings().getLastDirectory();
        // Trimming first means a value made only of spaces also counts as unset; e.g. "  " falls
        // back to the application's default directory.
        if (recentDirectory.trim().length() == 0) {
            recentDirectory = Install4JApplication.getInstance().getDefaultDirectory().getPath();
        }
        return new File(recentDirectory);
    }

    @Override
    protected void onDirectorySelected(String directoryName) {
        // Remembered for the next call to getInitialDirectory.
        CommonSettings.getInstance().getDirectorySettings().setLastDirectory(directoryName);
    }

}
