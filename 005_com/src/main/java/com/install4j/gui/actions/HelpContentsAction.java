/*
 * Help action bound to F1 with no modifier; it shows the help page for whichever view the main
 * window currently displays.
 */
package com.install4j.gui.actions;

import com.common.framework.swing.ActionTarget;
import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class HelpContentsAction extends ActionTarget {

    public static final Icon smallIcon = Install4jGui.loadIcon("help_small.png");
    public static final Icon toolbarIcon = Install4jGui.loadIcon("help_tb.png");

    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);

    private MainWindow frame;

    public HelpContentsAction(MainWindow frame) {
        super();
        this.frame = frame;
        putValue(NAME, "Help Contents");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", toolbarIcon);
        putValue(SHORT_DESCRIPTION, "Help system for install4j");
        putValue(ACCELERATOR_KEY, acceleratorKey);
    }

    public void actionPerformed(ActionEvent e) {
        // The help URL is read from the view container when the action fires, not at construction,
        // so the page follows the view that is current at click time.
        Install4jGui.showHelp(frame.getViewContainer().getHelpUrl());
    }

}
