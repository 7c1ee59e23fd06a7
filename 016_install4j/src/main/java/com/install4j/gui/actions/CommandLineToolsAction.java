package com.install4j.gui.actions;

import com.welneria.framework.gui.SimpleAction;
import com.install4j.IconLoader;
import com.install4j.Install4JApplication;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Shows the directory with the command line tools (the bin directory of the installation) in the
 * file manager.
 */
public class CommandLineToolsAction extends SimpleAction
{
    public CommandLineToolsAction()
    {
        putValue(NAME, "Show Command Line Tools");
        putValue(SHORT_DESCRIPTION, "Show the directory with the command line tools of install4j");
        putValue(SMALL_ICON, IconLoader.DEFAULT_ICON);
    }

    public void actionPerformed(ActionEvent event)
    {
        try
        {
            Desktop.getDesktop().open(Install4JApplication.getInstance().getBaseDirectory());
        } catch (IOException | UnsupportedOperationException ex)
        {
            IconLoader.showMessage(null, "Error", "The directory " + Install4JApplication.getInstance().getBaseDirectory() + " could not be shown.\n\n" + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
