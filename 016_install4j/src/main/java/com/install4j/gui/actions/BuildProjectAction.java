/*
 * Starts a full build of the current project by asking the main frame to run BuildType.BUILD, and
 * carries three icon sizes, a keyboard accelerator and a toolbar label split into two words.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.KeyHelper;
import com.welneria.framework.gui.SimpleAction;
import com.install4j.IconLoader;
import com.install4j.build.BuildType;
import com.install4j.gui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class BuildProjectAction extends SimpleAction
{
    public static final Icon smallIcon = IconLoader.loadIcon("build_now_16.png");
    public static final Icon largeIcon = IconLoader.loadIcon("build_now_24.png");
    public static final Icon extraLargeIcon = IconLoader.loadIcon("build_now_32.png");

    /**
     * KeyHelper.MENU_SHORTCUT_MASK supplies the platform's menu modifier, so the shortcut is that
     * modifier plus B; the dry-run action uses the same key with Alt added.
     */
    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyHelper.MENU_SHORTCUT_MASK);
    private MainFrame frame;

    public BuildProjectAction(MainFrame _frame)
    {
        frame = _frame;
        putValue(NAME, "Build Project");
        putValue(SHORT_DESCRIPTION, "Builds the current project");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
        // The toolbar label is given as an array of words ("Build", "Project") rather than as one
        // string.
        putValue("toolbarText", new String[]{"Build", "Project"});
    }

    public void actionPerformed(ActionEvent e)
    {
        // The frame runs the build; this action only chooses the build type.
        frame.startBuild(BuildType.BUILD);
    }

}
