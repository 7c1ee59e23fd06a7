/*
 * Opens an about dialog owned by whichever of three window types the action was built with. Each
 * constructor stores one owner. actionPerformed checks mainWindow first, then mainFrame, and falls
 * back to the Install4JFrame. The first two open an AboutDialog and the last opens an
 * Install4JAboutDialog.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JAboutDialog;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.AboutDialog;
import com.install4j.gui.MainFrame;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class AboutAction extends ButtonAction {
    private static final Icon ICON_ABOUT = Install4JGUIHelper.ICON_EMPTY;

    private Install4JFrame frame;

    public AboutAction(Install4JFrame frame) {
        this.frame = frame;
        putValue(NAME, "About install4j");
        putValue(SMALL_ICON, ICON_ABOUT);
        putValue(SHORT_DESCRIPTION, "Displays information about install4j");
    }

    private MainFrame mainFrame;

    public AboutAction(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        putValue(NAME, "About install4j");
        putValue(SMALL_ICON, ICON_ABOUT);
        putValue(SHORT_DESCRIPTION, "Displays information about install4j");
    }

    private MainWindow mainWindow;

    public AboutAction(MainWindow mainWindow) {
        // Chains to the MainFrame constructor with null to reuse its name, icon and description.
        // mainFrame therefore stays null, and only the mainWindow branch of actionPerformed
        // applies.
        this((MainFrame) null);
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent e) {
        if (mainWindow != null) {
            new AboutDialog(mainWindow).setVisible(true);
            return;
        }
        if (mainFrame != null) {
            new AboutDialog(mainFrame).setVisible(true);
            return;
        }
        new Install4JAboutDialog(frame).setVisible(true);
    }
}
