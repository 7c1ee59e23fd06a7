/*
 * Installs symbolic links for the command line tools by running InstallSymlinksTask under a
 * progress dialog owned by the frame. The task's Boolean result selects a success or an error
 * message, and any exception raised while it runs is shown together with its message.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ProgressRunner;
import com.welneria.framework.gui.SimpleAction;
import com.install4j.IconLoader;
import com.install4j.gui.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class InstallSymlinksAction extends SimpleAction
{
    private MainFrame frame;

    public InstallSymlinksAction(MainFrame frame)
    {
        this.frame = frame;
        putValue(NAME, "Install Symbolic Links For Command Line Tools");
        putValue(SHORT_DESCRIPTION, "Install symbolic links for all command line tools to /usr/local/bin");
        putValue(SMALL_ICON, IconLoader.DEFAULT_ICON);
    }

    public void actionPerformed(ActionEvent event)
    {
        try
        {
            // runWithProgress hands back the task's Boolean, which is true only when the helper
            // process reported exit code 0.
            if (ProgressRunner.runWithProgress(new InstallSymlinksTask(this), "Installing symbolic links ...", frame).booleanValue())
            {
                IconLoader.showMessage(frame, "Success", "The symbolic links were installed successfully to /usr/local/bin.", JOptionPane.INFORMATION_MESSAGE);
            } else
            {
                // False means the helper ran but its exit code was not 0.
                IconLoader.showMessage(frame, "Error", "There was an error while installing the symbolic links.", JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception ex)
        {
            // Exceptions from running the task, including a failed helper launch, end up here and
            // their getMessage() text is added to the dialog.
            IconLoader.showMessage(frame, "Error launching helper process", "The helper process for installing symbolic links could not be launched.\n\nThe error message was: " + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

}
