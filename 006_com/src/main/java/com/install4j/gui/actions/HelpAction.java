package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Opens help for whatever view is showing.
 */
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

    public void actionPerformed(ActionEvent e) {
        // The help id is read at click time, so switching sections changes which help id is shown.
        Install4JGUIHelper.showHelp(frame.getViewPanel().getCurrentHelpId());
    }
}
