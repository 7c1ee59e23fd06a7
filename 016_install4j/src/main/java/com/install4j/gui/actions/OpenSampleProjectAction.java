/*
 * Opens a given sample project file and first installs the samples when that file is missing. For
 * a MainFrame it copies the whole samples directory into the data directory under a progress
 * dialog and reports any failure, then in every case runs the base open behaviour with the chooser
 * starting at the sample file. When built on a MainWindow, getFrame() is null, so the copy is
 * skipped. It remembers no directory and sets no large icon.
 */
package com.install4j.gui.actions;

import com.welneria.framework.io.FileUtils;
import com.welneria.framework.gui.ProgressRunner;
import com.install4j.IconLoader;
import com.install4j.Install4JApplication;
import com.install4j.gui.MainFrame;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class OpenSampleProjectAction extends OpenProjectBaseAction
{
    /**
     * The chooser's starting file; whether it exists decides if the samples are copied first.
     */
    private File sampleProject;


    public OpenSampleProjectAction(MainFrame frame, File sampleProject)
    {
        super(frame);
        this.sampleProject = sampleProject;
    }

    /**
     * The MainWindow argument selects the base class's MainWindow constructor, so getFrame() is
     * null for this instance.
     */
    public OpenSampleProjectAction(MainWindow frame, File sampleProject)
    {
        super(frame);
        this.sampleProject = sampleProject;
    }

    @Override
    protected String getActionName()
    {
        return "Open Sample Project";
    }

    @Override
    protected String getDescription()
    {
        return "Open a sample project";
    }

    @Override
    protected Icon getSmallIcon()
    {
        return IconLoader.DEFAULT_ICON;
    }

    @Override
    protected Icon getLargeIcon()
    {
        // Returning null keeps the base constructor from putting a "largeIcon" value.
        return null;
    }

    @Override
    protected File getProjectFile()
    {
        return sampleProject;
    }

    @Override
    protected void rememberDirectory(String directory)
    {
    }

    public void actionPerformed(ActionEvent e)
    {
        // The copy runs only while the sample project file is missing; the main window opens the
        // samples where they are.
        if (getFrame() != null && !sampleProject.exists())
        {
            try
            {
                // The Callable returns null; only a thrown exception signals failure.
                ProgressRunner.runWithProgress(new Callable()
                {
                    public Object call() throws Exception
                    {
                        final File sourceDir = Install4JApplication.getInstance().getSamplesDirectory();
                        final File targetDir = Install4JApplication.getInstance().getDataDir();
                        // A data directory that cannot be created aborts the copy with an IOException.
                        if (!targetDir.mkdirs() && !targetDir.isDirectory())
                        {
                            throw new IOException("Cannot create directory " + targetDir);
                        }
                        // The copy runs only after the target directory has been confirmed to
                        // exist.
                        FileUtils.copyDirectory(sourceDir, targetDir, true);
                        return null;
                    }
                }, "Installing sample projects ...", getFrame());
            } catch (Exception e1)
            {
                // After the error message is shown, the method goes on to the chooser below.
                IconLoader.showMessage(getFrame(), "Error installing sample project", "There was an error while installing the sample projects.\n\nThe error message was: " + e1.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
        // This runs after a successful copy, a failed copy or no copy, so the chooser opens in
        // every case.
        super.actionPerformed(e);
    }

}
