package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.config.InstallerProject;
import com.install4j.gui.Install4JFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class NewProjectAction extends ButtonAction {

    private static final Icon ICON_NEW_SMALL = Install4JGUIHelper.loadIcon("new_small.png");
    private static final Icon ICON_NEW_LARGE = Install4JGUIHelper.loadIcon("new_tb.png");

    private Install4JFrame frame;

    public NewProjectAction(Install4JFrame frame) {
        this.frame = frame;
        putValue(NAME, "New project");
        putValue(SHORT_DESCRIPTION, "Create a new project");
        putValue(SMALL_ICON, ICON_NEW_SMALL);
        putValue("largeIcon", ICON_NEW_LARGE);
    }

    public void actionPerformed(ActionEvent e) {
        // Stops if the frame declines to discard the current configuration.
        if (!frame.discardConfiguration()) return;
        try {
            // The project from load(null) replaces the frame's configuration.
            InstallerProject p = InstallerProject.load(null);
            frame.setConfig(p);
            frame.updateTitle();
        } catch (Exception ex) {
            // Failures only reach stderr; the frame keeps its old configuration if load throws.
            ex.printStackTrace(System.err);
        }
    }
}
