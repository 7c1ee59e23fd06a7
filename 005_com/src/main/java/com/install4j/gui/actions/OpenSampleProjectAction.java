/*
 * Open action whose file chooser starts at a given sample location; it reuses the whole open flow
 * of AbstractOpenProjectAction.
 */
package com.install4j.gui.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;

import java.io.File;

import javax.swing.Icon;

public class OpenSampleProjectAction extends AbstractOpenProjectAction {

    private File sampleFile;

    public OpenSampleProjectAction(MainWindow frame, File sampleFile) {
        super(frame);
        this.sampleFile = sampleFile;
    }

    @Override
    protected String getName() {
        return "Open Sample Project";
    }

    @Override
    protected String getDescription() {
        return "Open a sample project";
    }

    @Override
    protected Icon getSmallIcon() {
        return Install4jGui.sampleIcon;
    }

    /**
     * Returning null makes the base constructor skip the "largeIcon" entry.
     */
    @Override
    protected Icon getLargeIcon() {
        return null;
    }

    @Override
    protected File getInitialDirectory() {
        return sampleFile;
    }

    /**
     * Does nothing with the chosen directory, so opening a sample leaves no record of where it
     * was.
     */
    @Override
    protected void onDirectorySelected(String selectedDir) {

    }

}
