/*
 * Concrete open-project action: it gives the base class its name, description and icons, starts
 * the file chooser in the directory used last, and records the directory of each file chosen. The
 * accelerator and toolbar label are added after the base constructor has run.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.KeyHelper;
import com.install4j.Install4JApplication;
import com.install4j.config.ConfigManager;
import com.install4j.gui.MainFrame;
import com.install4j.IconLoader;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class OpenProjectAction extends OpenProjectBaseAction
{
    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyHelper.MENU_SHORTCUT_MASK);
    private static final Icon smallIcon = IconLoader.loadIcon("open_16.png");
    private static final Icon largeIcon = IconLoader.loadIcon("open_24.png");

    public OpenProjectAction(MainFrame frame)
    {
        super(frame);
        // super(frame) has already put the name, description and icons by calling the overrides
        // below, so only these two values are added here.
        putValue(ACCELERATOR_KEY, acceleratorKey);
        putValue("toolbarText", new String[]{"Open", "Project"});
    }

    @Override
    protected String getActionName()
    {
        return "Open Project";
    }

    @Override
    protected String getDescription()
    {
        return "Open a previously saved project";
    }

    @Override
    protected Icon getSmallIcon()
    {
        return smallIcon;
    }

    @Override
    protected Icon getLargeIcon()
    {
        return largeIcon;
    }

    @Override
    protected File getProjectFile()
    {
        // A blank stored directory falls back to the application's default directory; for example,
        // "  " trims to "", so the default path is used.
        String lastDir = ConfigManager.getInstance().getDirectorySettings().getLastDirectory();
        if (lastDir.trim().length() == 0)
        {
            lastDir = Install4JApplication.getInstance().getDefaultDir().getPath();
        }
        return new File(lastDir);
    }

    @Override
    protected void rememberDirectory(String directory)
    {
        // The parent directory of the chosen file is stored in the directory settings, so the next
        // getProjectFile() starts there.
        ConfigManager.getInstance().getDirectorySettings().setLastDirectory(directory);
    }

}
