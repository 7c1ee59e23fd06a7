package com.install4j.gui.actions;

import com.welneria.framework.gui.SimpleAction;
import com.install4j.IconLoader;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.MainFrame;
import com.install4j.gui.preferences.PreferencesDialog;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Preferences menu entry with the default icon; it opens the preferences dialog over the main
 * frame.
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
        // The dialog's owner is an Install4JFrame, so over this window it has none and is centred
        // on it; being modal, it is disposed once closed.
        PreferencesDialog dialog = new PreferencesDialog((Install4JFrame) null);
        dialog.setCenterWindow(frame);
        dialog.setVisible(true);
        dialog.dispose();
    }

}
