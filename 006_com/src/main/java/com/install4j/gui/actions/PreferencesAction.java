/*
 * Shows preferences for whichever window built the action. MainWindow and Install4JFrame each show
 * their own dialog through showPreferencesDialog. For a MainFrame, the action builds a
 * PreferencesDialog itself, centres it on the frame and disposes of it after setVisible returns.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.MainFrame;
import com.install4j.gui.MainWindow;
import com.install4j.gui.preferences.PreferencesDialog;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class PreferencesAction extends ButtonAction {
    /**
     * Uses the shared empty icon, so the entry has no image of its own.
     */
    private static final Icon ICON_ABOUT = Install4JGUIHelper.ICON_EMPTY;

    private Install4JFrame frame;

    public PreferencesAction(Install4JFrame frame) {
        this.frame = frame;
        putValue(NAME, "Preferences");
        putValue(SMALL_ICON, ICON_ABOUT);
        putValue(SHORT_DESCRIPTION, "Preferences for install4j");
    }

    private MainFrame mainFrame;

    public PreferencesAction(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        putValue(NAME, "Preferences");
        putValue(SMALL_ICON, ICON_ABOUT);
        putValue(SHORT_DESCRIPTION, "Preferences for install4j");
    }

    private MainWindow mainWindow;

    public PreferencesAction(MainWindow mainWindow) {
        // Passes a null MainFrame to reuse the labels while leaving mainFrame null, so
        // actionPerformed takes the mainWindow branch.
        this((MainFrame) null);
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent e) {
        if (mainWindow != null) {
            mainWindow.showPreferencesDialog();
            return;
        }
        if (mainFrame != null) {
            // The dialog's owner is an Install4JFrame, so over this window it has none and is
            // centred on it; being modal, it is disposed once closed.
            PreferencesDialog dialog = new PreferencesDialog((Install4JFrame) null);
            dialog.setCenterWindow(mainFrame);
            dialog.setVisible(true);
            dialog.dispose();
            return;
        }
        frame.showPreferencesDialog();
    }
}
