/*
 * Opens help for whatever is shown at the moment. With a MainFrame, it passes the views' current
 * help page to IconLoader.showHelp. Otherwise it passes the view panel's current help id to
 * Install4JGUIHelper.showHelp. Only the MainFrame constructor adds the F1 accelerator and toolbar
 * text.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.install4j.IconLoader;
import com.install4j.gui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class HelpAction extends ButtonAction {
    public static final Icon ICON_HELP_SMALL = Install4JGUIHelper.loadIcon("help_small.png");
    public static final Icon ICON_HELP_LARGE = Install4JGUIHelper.loadIcon("help_tb.png");

    private Install4JFrame frame;

    public HelpAction(Install4JFrame frame) {
        this.frame = frame;
        putValue(NAME, "Help contents");
        putValue(SMALL_ICON, ICON_HELP_SMALL);
        putValue("largeIcon", ICON_HELP_LARGE);
        putValue(SHORT_DESCRIPTION, "Help system for install4j");
    }

    private MainFrame mainFrame;

    public HelpAction(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        putValue(NAME, "Help Contents");
        putValue(SMALL_ICON, ICON_HELP_SMALL);
        putValue("largeIcon", ICON_HELP_LARGE);
        putValue(SHORT_DESCRIPTION, "Help system for install4j");
        // A modifier value of 0 makes plain F1, with no modifier key, the shortcut.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        // Unlike the other actions here, the toolbar text is a single string rather than an array
        // of words.
        putValue("toolbarText", "Help");
    }

    public void actionPerformed(ActionEvent e) {
        if (mainFrame != null) {
            // the page of the view that is shown now
            IconLoader.showHelp(mainFrame.getViews().getHelpPage());
            return;
        }
        // This branch is reached only when mainFrame is null, that is, for the Install4JFrame
        // constructor.
        Install4JGUIHelper.showHelp(frame.getViewPanel().getCurrentHelpId());
    }
}
