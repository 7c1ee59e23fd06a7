/*
 * Provides the "stop build" action for three kinds of window. Each constructor stores one target
 * and leaves the other two null. actionPerformed checks the targets in a fixed order, mainWindow,
 * then mainFrame, then frame, and forwards to that window's cancel or stop method. Every form
 * starts disabled, and nothing here enables it.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.welneria.framework.gui.KeyHelper;
import com.install4j.gui.MainFrame;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class StopBuildAction extends ButtonAction {
    /**
     * The icons are public so that other code can show the same images.
     */
    public static final Icon ICON_STOP_SMALL = Install4JGUIHelper.loadIcon("stop_small.png");
    public static final Icon ICON_STOP_LARGE = Install4JGUIHelper.loadIcon("stop_tb.png");

    private Install4JFrame frame;

    public StopBuildAction(Install4JFrame frame) {
        this.frame = frame;
        putValue(Action.NAME, "Stop build");
        putValue(Action.SHORT_DESCRIPTION, "Stops the current build");
        putValue(Action.SMALL_ICON, ICON_STOP_SMALL);
        putValue("largeIcon", ICON_STOP_LARGE);
        setEnabled(false);
    }

    private MainFrame mainFrame;

    public StopBuildAction(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        putValue(NAME, "Stop Build");
        putValue(SHORT_DESCRIPTION, "Stops the current build");
        putValue(SMALL_ICON, ICON_STOP_SMALL);
        putValue("largeIcon", ICON_STOP_LARGE);
        // The accelerator is the menu-shortcut modifier plus F10.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyHelper.MENU_SHORTCUT_MASK));
        // The toolbar text is given as two separate strings.
        putValue("toolbarText", new String[]{"Stop", "Build"});
        setEnabled(false);
    }

    private MainWindow mainWindow;

    public StopBuildAction(MainWindow mainWindow) {
        // Chains to the MainFrame constructor with null, so this form gets the same name,
        // accelerator, toolbar text and disabled state. mainFrame stays null and mainWindow is set
        // afterwards, which makes mainWindow win in actionPerformed.
        this((MainFrame) null);
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent event) {
        if (mainWindow != null) {
            mainWindow.cancelBuild();
            return;
        }
        if (mainFrame != null) {
            mainFrame.cancelBuild();
            return;
        }
        frame.stopBuild();
    }
}
