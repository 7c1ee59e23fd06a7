/*
 * Handles the project report command. For the Install4JFrame it calls exportProjectToHTML, while
 * for a MainFrame it calls resetToStart instead. The MainFrame constructor also adds an
 * accelerator and toolbar text made of two words.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.welneria.framework.gui.KeyHelper;
import com.install4j.gui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class ProjectReportAction extends ButtonAction {
    /**
     * Both constructors put ICON_16 under SMALL_ICON and ICON_24 under "largeIcon".
     */
    public static final Icon ICON_16 = Install4JGUIHelper.loadIcon("report_16.png");
    public static final Icon ICON_24 = Install4JGUIHelper.loadIcon("report_24.png");

    private Install4JFrame frame;

    public ProjectReportAction(Install4JFrame frame) {
        this.frame = frame;
        putValue(NAME, "Generate project report");
        putValue(SHORT_DESCRIPTION, "Generate an HTML report for the current project and save it to disk");
        putValue(SMALL_ICON, ICON_16);
        putValue("largeIcon", ICON_24);
    }

    private MainFrame mainFrame;

    public ProjectReportAction(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        putValue(NAME, "Generate Project Report");
        putValue(SHORT_DESCRIPTION, "Generate an HTML report for the current project and save it to disk");
        putValue(SMALL_ICON, ICON_16);
        putValue("largeIcon", ICON_24);
        // The accelerator is E combined with KeyHelper's menu shortcut mask rather than a fixed
        // modifier key.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyHelper.MENU_SHORTCUT_MASK));
        putValue("toolbarText", new String[]{"Project", "Report"});
    }

    public void actionPerformed(ActionEvent e) {
        // mainFrame is set only by the MainFrame constructor, so the frame path runs only when it
        // is null.
        if (mainFrame != null) {
            mainFrame.resetToStart();
            return;
        }
        frame.exportProjectToHTML();
    }
}
