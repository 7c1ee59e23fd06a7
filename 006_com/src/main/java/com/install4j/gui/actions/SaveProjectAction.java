package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.melmedor.config.ConfigChangeEvent;
import com.melmedor.config.ConfigChangeListener;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Action that saves the project. It listens for config changes so that its enabled state follows
 * whether the frame reports unsaved modifications.
 */
public class SaveProjectAction extends ButtonAction implements ConfigChangeListener {
    private static final Icon ICON_SAVE_SMALL = Install4JGUIHelper.loadIcon("save_small.png");
    private static final Icon ICON_SAVE_LARGE = Install4JGUIHelper.loadIcon("save_tb.png");

    private Install4JFrame frame;

    public SaveProjectAction(Install4JFrame frame) {
        this.frame = frame;
        putValue(Action.NAME, "Save project");
        putValue(Action.SHORT_DESCRIPTION, "Save the current project to disk");
        putValue(Action.SMALL_ICON, ICON_SAVE_SMALL);
        putValue("largeIcon", ICON_SAVE_LARGE);
        // Starts disabled. configChanged enables it once the frame reports a modified config.
        setEnabled(false);
        this.frame.addConfigListener(this);
    }

    public void actionPerformed(ActionEvent event) {
        frame.saveProject();
    }

    public void configChanged(ConfigChangeEvent event) {
        setEnabled(event.isConfigModified());
    }
}
