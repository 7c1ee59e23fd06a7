/*
 * Starts a dry run of the current project's build through the main frame's startBuild with
 * BuildType.DRY_RUN, and carries icons, an accelerator and a toolbar label like the full build
 * action.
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

public class DryRunBuildAction extends SimpleAction
{
    public static final Icon smallIcon = IconLoader.loadIcon("build_dry_run_16.png");
    public static final Icon largeIcon = IconLoader.loadIcon("build_dry_run_24.png");
    public static final Icon extraLargeIcon = IconLoader.loadIcon("build_dry_run_32.png");

    /**
     * OR-ing the masks gives the menu modifier plus Alt plus B, for example Ctrl+Alt+B where the
     * menu modifier is Ctrl, which keeps it apart from the plain menu-modifier+B full build.
     */
    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyHelper.MENU_SHORTCUT_MASK | ActionEvent.ALT_MASK);
    private MainFrame frame;

    public DryRunBuildAction(MainFrame _frame)
    {
        frame = _frame;
        putValue(NAME, "Dry Run of Project Build");
        putValue(SHORT_DESCRIPTION, "Makes a dry run of the build for the current project");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
        putValue("toolbarText", new String[]{"Dry", "Run"});
    }

    public void actionPerformed(ActionEvent e)
    {
        // Only the build type differs from the full build; the frame runs it.
        frame.startBuild(BuildType.DRY_RUN);
    }

}
