/*
 * Defines the action that opens help for whatever section is currently displayed.
 */
package com.install4j.gui.actions;

import com.shared.common.ui.BaseAction;
import com.install4j.Dialogs;
import com.install4j.gui.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class HelpContentsAction extends BaseAction {
    public static final Icon HELP_SMALL_ICON =
            Dialogs.loadIcon("help_small.png");
    public static final Icon HELP_TOOLBAR_ICON =
            Dialogs.loadIcon("help_tb.png");

    private MainFrame mainFrame;

    public HelpContentsAction(MainFrame mainFrame) {
        this.mainFrame = mainFrame;

        putValue(NAME, "Help Contents");
        putValue(SMALL_ICON, HELP_SMALL_ICON);
        putValue("largeIcon", HELP_TOOLBAR_ICON);
        putValue(SHORT_DESCRIPTION, "Help system for install4j");
    }

    public void actionPerformed(ActionEvent e) {
        // The help context comes from the main panel at click time, so the help page follows the
        // section the user is viewing.
        Dialogs.showHelp(mainFrame.getMainPanel().getHelpContext());
    }
}
