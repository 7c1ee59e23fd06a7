/*
 * Replaces the open project with a new, untitled one, or opens one in a new window.
 * actionPerformed tries mainWindow, then mainFrame, then the Install4JFrame. Each path asks its
 * window for permission before replacing anything, loads a project from a null path, installs it
 * and refreshes the title. A load failure is printed to standard error before anything is
 * replaced. Only the MainFrame path offers a new window.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.config.InstallerProject;
import com.install4j.gui.Install4JFrame;
import com.welneria.framework.gui.KeyHelper;
import com.welneria.framework.gui.WindowChoice;
import com.install4j.IconLoader;
import com.install4j.Install4JApplication;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.MainFrame;
import com.install4j.gui.MainWindow;
import com.install4j.config.Project;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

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

    private MainFrame mainFrame;

    public NewProjectAction(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        putValue(NAME, "New Project");
        putValue(SHORT_DESCRIPTION, "Create a new project");
        putValue(SMALL_ICON, ICON_NEW_SMALL);
        putValue("largeIcon", ICON_NEW_LARGE);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyHelper.MENU_SHORTCUT_MASK));
        putValue("toolbarText", new String[]{"New", "Project"});
    }

    private MainWindow mainWindow;

    public NewProjectAction(MainWindow mainWindow) {
        // Reuses the MainFrame labels, accelerator and toolbar text while leaving mainFrame null.
        this((MainFrame) null);
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent e) {
        if (mainWindow != null) {
            // The untitled project from the template replaces the window's project.
            if (!mainWindow.confirmDiscardChanges()) return;
            try {
                // The title is refreshed only after setProject returns, and an exception from
                // either call skips it.
                mainWindow.setProject(Project.loadProject(null));
                mainWindow.updateTitle();
            } catch (Exception ex) {
                ex.printStackTrace(System.err);
            }
            return;
        }
        if (mainFrame != null) {
            newProjectInMainFrame();
            return;
        }
        // When discardConfiguration returns false, the action ends and the current configuration
        // is left untouched.
        if (!frame.discardConfiguration()) return;
        try {
            // Loading with a null path yields the new project. If load or setConfig throws, the
            // stack trace goes to standard error and updateTitle is skipped.
            InstallerProject p = InstallerProject.load(null);
            frame.setConfig(p);
            frame.updateTitle();
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }

    /**
     * Asks whether to open the new project in a new window; any answer other than CANCEL or
     * NEW_WINDOW replaces the project in the main window.
     */
    private void newProjectInMainFrame() {
        WindowChoice choice = IconLoader.showOptionDialog(mainFrame, "Open new project in new window?", null,
                WindowChoice.NEW_WINDOW, WindowChoice.CANCEL, JOptionPane.QUESTION_MESSAGE);
        if (choice == WindowChoice.NEW_WINDOW) {
            // openProject(null) is handed to the application, so the current window is neither
            // asked to close nor changed.
            Install4JApplication.getInstance().openProject(null);
        } else if (choice != WindowChoice.CANCEL && mainFrame.confirmClose()) {
            // confirmClose is asked only after the user picks an answer other than NEW_WINDOW or
            // CANCEL, so cancelling the first dialog never triggers it.
            try {
                mainFrame.setProject(ProjectConfig.load(null));
                mainFrame.updateTitle();
            } catch (Exception ex) {
                ex.printStackTrace(System.err);
            }
        }
    }
}
