package com.install4j.gui.actions;

import com.welneria.framework.gui.SimpleAction;
import com.install4j.IconLoader;
import com.install4j.gui.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Preferences menu entry with the default icon; it delegates to the main frame.
 */
public class PreferencesAction extends SimpleAction
{
    private static final Icon smallIcon = IconLoader.DEFAULT_ICON;
    private MainFrame frame;

    public PreferencesAction(MainFrame _frame)
    {
        frame = _frame;
        putValue(NAME, "Preferences");
        putValue(SMALL_ICON, smallIcon);
        putValue(SHORT_DESCRIPTION, "Preferences for install4j");
    }

    public void actionPerformed(ActionEvent e)
    {
        frame.showProjectInfo();
    }

}
