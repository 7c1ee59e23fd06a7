/*
 * Provides the "save project" action for either of two window types, with its enabled state tied
 * to that window's unsaved-changes events. The constructor used decides which field is set, which
 * listener is registered and where actionPerformed sends the save. The other field stays null. The
 * action starts disabled and only the registered listener's events switch it on or off.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.welneria.framework.gui.KeyHelper;
import com.melmedor.config.ConfigChangeEvent;
import com.melmedor.config.ConfigChangeListener;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.MainWindow;
import com.framework.project.ProjectEvent;
import com.framework.project.ProjectListener;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class SaveProjectAction extends ButtonAction implements ConfigChangeListener, ProjectListener {
    private static final Icon ICON_SAVE_SMALL = Install4JGUIHelper.loadIcon("save_small.png");
    private static final Icon ICON_SAVE_LARGE = Install4JGUIHelper.loadIcon("save_tb.png");

    private Install4JFrame frame;

    /**
     * This form listens for configuration changes on the frame and sets no accelerator key.
     */
    public SaveProjectAction(Install4JFrame frame) {
        this.frame = frame;
        putValue(Action.NAME, "Save project");
        putValue(Action.SHORT_DESCRIPTION, "Save the current project to disk");
        putValue(Action.SMALL_ICON, ICON_SAVE_SMALL);
        putValue("largeIcon", ICON_SAVE_LARGE);
        setEnabled(false);
        this.frame.addConfigListener(this);
    }

    private MainWindow mainWindow;

    /**
     * Enabled while the main window's project is modified.
     */
    public SaveProjectAction(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
        putValue(Action.NAME, "Save Project");
        putValue(Action.SHORT_DESCRIPTION, "Save the current project to disk");
        putValue(Action.SMALL_ICON, ICON_SAVE_SMALL);
        putValue("largeIcon", ICON_SAVE_LARGE);
        // The accelerator is the platform menu-shortcut modifier, taken from the key helper, plus
        // S.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyHelper.MENU_SHORTCUT_MASK));
        setEnabled(false);
        mainWindow.addProjectListener(this);
    }

    public void actionPerformed(ActionEvent event) {
        // mainWindow is non-null only after the MainWindow constructor, so it takes precedence;
        // otherwise the frame is the save target.
        if (mainWindow != null) {
            mainWindow.saveProject(true);
            return;
        }
        frame.saveProject();
    }

    public void handleProjectEvent(ProjectEvent event) {
        // Follows the modified flag of each project event, so a later event with the flag cleared
        // disables the action again.
        setEnabled(event.isModified());
    }

    public void configChanged(ConfigChangeEvent event) {
        // Mirrors the config event's modified flag in the same way for the frame form.
        setEnabled(event.isConfigModified());
    }
}
