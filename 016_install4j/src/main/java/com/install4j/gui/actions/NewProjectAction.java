/*
 * Creates a new project either in a new window or in this frame. The user is asked first: cancel
 * ends the action, a new window goes through the application's openProject with null, and any
 * other answer replaces this frame's project once the frame agrees to close.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.WindowChoice;
import com.welneria.framework.gui.KeyHelper;
import com.welneria.framework.gui.SimpleAction;
import com.install4j.IconLoader;
import com.install4j.Install4JApplication;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class NewProjectAction extends SimpleAction
{
    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyHelper.MENU_SHORTCUT_MASK);
    private static final Icon smallIcon = IconLoader.loadIcon("new_16.png");
    private static final Icon largeIcon = IconLoader.loadIcon("new_24.png");
    private MainFrame frame;

    public NewProjectAction(MainFrame _frame)
    {
        frame = _frame;
        putValue(NAME, "New Project");
        putValue(SHORT_DESCRIPTION, "Create a new project");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
        putValue("toolbarText", new String[]{"New", "Project"});
    }

    public void actionPerformed(ActionEvent e)
    {
        // The WindowChoice returned by the dialog selects one of the branches below.
        WindowChoice choice = IconLoader.showOptionDialog(frame, "Open new project in new window?", null,
                WindowChoice.NEW_WINDOW, WindowChoice.CANCEL, JOptionPane.QUESTION_MESSAGE);
        if (choice == WindowChoice.CANCEL)
        {
            return;
        }
        if (choice == WindowChoice.NEW_WINDOW)
        {
            Install4JApplication.getInstance().openProject(null);
        } else
        {
            // When confirmClose() returns false, the current project stays and nothing is created.
            if (!frame.confirmClose())
            {
                return;
            }
            try
            {
                // If create() throws, setProject and updateTitle are skipped, the frame keeps its
                // project, and the stack trace goes to standard error.
                ProjectConfig project = ProjectConfig.create();
                frame.setProject(project);
                // The title is updated after setProject so that it reflects the new project.
                frame.updateTitle();
            } catch (Exception ex)
            {
                ex.printStackTrace(System.err);
            }
        }
    }
}
