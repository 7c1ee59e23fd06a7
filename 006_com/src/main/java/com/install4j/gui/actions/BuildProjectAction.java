/*
 * Starts a full build of the current project from whichever window created the action. The
 * Install4JFrame and MainWindow paths call startBuild(false), while the MainFrame path passes
 * BuildType.BUILD. Only the MainFrame constructor adds a keyboard accelerator and toolbar text, so
 * an action built for a MainWindow gets them too through chaining.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.welneria.framework.gui.KeyHelper;
import com.install4j.build.BuildType;
import com.install4j.gui.MainFrame;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class BuildProjectAction extends ButtonAction {
    public static final Icon ICON_BUILD_SMALL = Install4JGUIHelper.loadIcon("build_now_small.png");
    public static final Icon ICON_BUILD_TB = Install4JGUIHelper.loadIcon("build_now_tb.png");
    public static final Icon ICON_BUILD_LARGE = Install4JGUIHelper.loadIcon("build_now_large.png");

    private Install4JFrame frame;

    public BuildProjectAction(Install4JFrame frame) {
        this.frame = frame;
        putValue(NAME, "Build project");
        putValue(SHORT_DESCRIPTION, "Builds the current project");
        putValue(SMALL_ICON, ICON_BUILD_SMALL);
        // The "largeIcon" slot holds the toolbar-sized icon ICON_BUILD_TB, not ICON_BUILD_LARGE.
        putValue("largeIcon", ICON_BUILD_TB);
    }

    private MainFrame mainFrame;

    public BuildProjectAction(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        putValue(NAME, "Build Project");
        putValue(SHORT_DESCRIPTION, "Builds the current project");
        putValue(SMALL_ICON, ICON_BUILD_SMALL);
        putValue("largeIcon", ICON_BUILD_TB);
        // The accelerator is B combined with KeyHelper's menu shortcut mask rather than a fixed
        // modifier key.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyHelper.MENU_SHORTCUT_MASK));
        // The toolbar text is given as two strings, one per word.
        putValue("toolbarText", new String[]{"Build", "Project"});
    }

    private MainWindow mainWindow;

    public BuildProjectAction(MainWindow mainWindow) {
        // Passes a null MainFrame to reuse the labels, accelerator and toolbar text. mainFrame
        // stays null, so actionPerformed takes the mainWindow branch.
        this((MainFrame) null);
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent e) {
        if (mainWindow != null) {
            mainWindow.startBuild(false);
            return;
        }
        if (mainFrame != null) {
            mainFrame.startBuild(BuildType.BUILD);
            return;
        }
        frame.startBuild(false);
    }
}
