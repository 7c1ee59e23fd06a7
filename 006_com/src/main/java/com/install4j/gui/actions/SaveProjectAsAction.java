/*
 * Provides the "save project as" action for either of two window types, and actionPerformed
 * forwards to the save-as call of whichever window was passed in. Unlike the plain save action, it
 * registers no listener, sets no accelerator and is never disabled here.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class SaveProjectAsAction extends ButtonAction {
    /**
     * Both icon sizes reuse the helper's empty icon instead of loading an image file.
     */
    private static final Icon ICON_SAVE_AS_SMALL = Install4JGUIHelper.ICON_EMPTY;
    private static final Icon ICON_SAVE_AS_LARGE = Install4JGUIHelper.ICON_EMPTY;

    private Install4JFrame frame;

    public SaveProjectAsAction(Install4JFrame frame) {
        this.frame = frame;
        putValue(Action.NAME, "Save project as");
        putValue(Action.SHORT_DESCRIPTION, "Save the current project to disk under a different name");
        putValue(Action.SMALL_ICON, ICON_SAVE_AS_SMALL);
        putValue("largeIcon", ICON_SAVE_AS_LARGE);
    }

    private MainWindow mainWindow;

    public SaveProjectAsAction(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
        putValue(Action.NAME, "Save Project As");
        putValue(Action.SHORT_DESCRIPTION, "Save the current project to disk under a different name");
        putValue(Action.SMALL_ICON, ICON_SAVE_AS_SMALL);
        putValue("largeIcon", ICON_SAVE_AS_LARGE);
    }

    public void actionPerformed(ActionEvent event) {
        // Only the MainWindow constructor sets mainWindow; with the frame constructor it stays
        // null and the frame handles the call.
        if (mainWindow != null) {
            mainWindow.saveProjectAs(true);
            return;
        }
        frame.saveProjectAs();
    }
}
