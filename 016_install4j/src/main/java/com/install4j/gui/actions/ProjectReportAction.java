/*
 * Bound to the menu modifier plus E, with report icons and a two-word toolbar label, this action
 * calls the main frame's resetToStart method when triggered.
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

public class ProjectReportAction extends SimpleAction
{
    public static final Icon smallIcon = IconLoader.loadIcon("report_16.png");
    public static final Icon largeIcon = IconLoader.loadIcon("report_24.png");

    /**
     * The shortcut is the platform menu modifier plus E.
     */
    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyHelper.MENU_SHORTCUT_MASK);
    private MainFrame frame;

    public ProjectReportAction(MainFrame _frame)
    {
        frame = _frame;

        putValue(NAME, "Generate Project Report");
        putValue(SHORT_DESCRIPTION, "Generate an HTML report for the current project and save it to disk");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
        putValue("toolbarText", new String[]{"Project", "Report"});
    }

    public void actionPerformed(ActionEvent e)
    {
        // The action keeps no state of its own besides the frame, so all the work is done by the
        // frame.
        frame.resetToStart();
    }
}
