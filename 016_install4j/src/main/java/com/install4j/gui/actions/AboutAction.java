/*
 * Opens a new about dialog owned by the main frame given at construction, under a fixed menu name,
 * tooltip and the default icon.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.SimpleAction;
import com.install4j.IconLoader;
import com.install4j.gui.AboutDialog;
import com.install4j.gui.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class AboutAction extends SimpleAction
{
    private static final Icon icon = IconLoader.DEFAULT_ICON;
    private MainFrame frame;

    public AboutAction(MainFrame _frame)
    {
        frame = _frame;

        putValue(NAME, "About install4j");
        putValue(SMALL_ICON, icon);
        putValue(SHORT_DESCRIPTION, "Displays information about install4j");
    }

    public void actionPerformed(ActionEvent e)
    {
        // A new AboutDialog is built on each trigger, so no state carries over from one opening to
        // the next.
        new AboutDialog(frame).setVisible(true);
    }
}
