/*
 * Submenu action that groups two entries, one for the command line tools and one that installs
 * symbolic links for them. The constructor stores the frame before calling init(), because init()
 * builds the symlink action from that frame, and fillMenu then adds both actions to the JMenu. The
 * menu text and icon match the name and small icon put on the action.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.MenuAction;
import com.install4j.IconLoader;
import com.install4j.gui.MainFrame;

import javax.swing.Icon;
import javax.swing.JMenu;

public class CommandLineToolsMenu extends MenuAction
{
    private static final Icon smallIcon = IconLoader.loadIcon("terminal_16.png");
    private static final Icon largeIcon = IconLoader.loadIcon("terminal_24.png");

    private CommandLineToolsAction commandLineTools;
    private InstallSymlinksAction symlinkAction;
    private MainFrame frame;

    public CommandLineToolsMenu(MainFrame frame)
    {
        super(false);
        this.frame = frame;
        // init() is called only after frame is set; called earlier, it would hand
        // InstallSymlinksAction a null frame.
        init();

        putValue(NAME, "Command Line Tools");
        putValue(SHORT_DESCRIPTION, "Show or install command line tools for install4j");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue("toolbarText", new String[]{"Tools"});
    }

    @Override
    public String getMenuText()
    {
        return "Command Line Tools";
    }

    @Override
    protected Icon getMenuIcon()
    {
        return smallIcon;
    }

    @Override
    protected void init()
    {
        // Both entries are created before delegating to super.init(), so they already exist when
        // fillMenu adds them.
        commandLineTools = new CommandLineToolsAction();
        symlinkAction = new InstallSymlinksAction(frame);
        super.init();
    }

    @Override
    protected void fillMenu(JMenu menu)
    {
        menu.add(commandLineTools);
        menu.add(symlinkAction);
    }
}
