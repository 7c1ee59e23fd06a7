package com.install4j.gui.actions;

import com.welneria.framework.gui.KeyHelper;
import com.welneria.framework.gui.SimpleAction;
import com.install4j.IconLoader;
import com.install4j.gui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Saves the current project, bound to menu shortcut + S; enabled only while the project has unsaved
 * changes.
 */
public class SaveAction extends SimpleAction
{
    public static final Icon smallIcon = IconLoader.loadIcon("save_16.png");
    public static final Icon largeIcon = IconLoader.loadIcon("save_24.png");

    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyHelper.MENU_SHORTCUT_MASK);
    private MainFrame frame;

    public SaveAction(MainFrame _frame)
    {
        frame = _frame;
        putValue(NAME, "Save Project");
        putValue(SHORT_DESCRIPTION, "Saves the current project");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
        putValue("toolbarText", new String[]{"Save", "Project"});
    }

    public void actionPerformed(ActionEvent e)
    {
        // An untitled project goes through the save-as chooser in the frame.
        frame.saveProject(true);
    }
}
