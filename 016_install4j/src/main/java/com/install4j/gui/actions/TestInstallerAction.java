/*
 * Asks the main frame to start a build of type TEST_INSTALLER, and carries icons, an accelerator
 * and a two-word toolbar label.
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

public class TestInstallerAction extends SimpleAction
{
    public static final Icon smallIcon = IconLoader.loadIcon("test_installer_16.png");
    public static final Icon largeIcon = IconLoader.loadIcon("test_installer_24.png");

    /**
     * The shortcut is the platform menu modifier plus T.
     */
    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyHelper.MENU_SHORTCUT_MASK);
    private MainFrame frame;

    public TestInstallerAction(MainFrame _frame)
    {
        frame = _frame;

        putValue(NAME, "Test installer");
        putValue(SHORT_DESCRIPTION, "Tests the installer with an incremental build of the first suitable media file");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
        putValue("toolbarText", new String[]{"Test", "Installer"});
    }

    public void actionPerformed(ActionEvent e)
    {
        // Only the build type differs from the other build actions; the frame runs it.
        frame.startBuild(BuildType.TEST_INSTALLER);
    }
}
