/*
 * Bound to F1 with no modifiers, this action shows the help page that the frame's current views
 * report, through IconLoader.showHelp.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.SimpleAction;
import com.install4j.IconLoader;
import com.install4j.gui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class HelpAction extends SimpleAction
{
    public static final Icon smallIcon = IconLoader.loadIcon("help_16.png");
    public static final Icon largeIcon = IconLoader.loadIcon("help_24.png");

    /**
     * The modifier value 0 means F1 alone triggers it.
     */
    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
    private MainFrame frame;

    public HelpAction(MainFrame _frame)
    {
        frame = _frame;
        putValue(NAME, "Help Contents");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Help system for install4j");
        putValue(ACCELERATOR_KEY, acceleratorKey);
        putValue("toolbarText", "Help");

    }

    public void actionPerformed(ActionEvent e)
    {
        // The help page is looked up when the action is triggered, so it follows whatever views
        // the frame holds at that moment.
        IconLoader.showHelp(frame.getViews().getHelpPage());
    }
}
