/*
 * Cancels the running build through the main frame's cancelBuild method, and starts disabled until
 * setEnabled(true) is called on it.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.KeyHelper;
import com.welneria.framework.gui.SimpleAction;
import com.install4j.IconLoader;
import com.install4j.gui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class StopBuildAction extends SimpleAction
{
    /**
     * The shortcut is the platform menu modifier plus F10.
     */
    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyHelper.MENU_SHORTCUT_MASK);
    public static final Icon smallIcon = IconLoader.loadIcon("stop_16.png");
    public static final Icon largeIcon = IconLoader.loadIcon("stop_24.png");
    private MainFrame frame;

    public StopBuildAction(MainFrame _frame)
    {
        frame = _frame;
        putValue(NAME, "Stop Build");
        putValue(SHORT_DESCRIPTION, "Stops the current build");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
        putValue("toolbarText", new String[]{"Stop", "Build"});
        // Disabled at construction, so neither its menu entry nor its shortcut triggers it until
        // it is enabled.
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e)
    {
        // The frame performs the cancellation; this action only forwards the request.
        frame.cancelBuild();
    }

}
