/*
 * Lets the user pick a project file and open it in the calling window. With a MainFrame, it uses
 * the FileChooser builder and the last directory kept by ConfigManager. With a MainWindow or an
 * Install4JFrame, it first asks that window to confirm discarding changes. It then shows a
 * CustomFileChooser seeded from the DirectoryPresets in CommonSettings. In both paths a blank
 * stored directory falls back to the samples directory. The chosen file's parent is stored before
 * the project opens, so the next dialog starts there.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.welneria.framework.gui.CustomFileChooser;
import com.melmedor.license.DirectoryPresets;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGUIHelper;
import com.install4j.config.CommonSettings;
import com.install4j.gui.ProjectFileFilter;
import com.install4j.gui.Install4JFrame;
import com.welneria.framework.gui.KeyHelper;
import com.welneria.framework.gui.chooser.FileChooser;
import com.install4j.config.ConfigManager;
import com.install4j.gui.MainFrame;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;
import java.io.File;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;

public class OpenProjectAction extends ButtonAction {
    private static final Icon ICON_SAVE_SMALL = Install4JGUIHelper.loadIcon("open_small.png");
    private static final Icon ICON_SAVE_LARGE = Install4JGUIHelper.loadIcon("open_tb.png");

    private static final String HELLO_DIR = "hello";

    private Install4JFrame frame;

    public OpenProjectAction(Install4JFrame frame) {
        this.frame = frame;
        putValue(NAME, "Open project");
        putValue(SHORT_DESCRIPTION, "Open a previously saved project");
        putValue(SMALL_ICON, ICON_SAVE_SMALL);
        putValue("largeIcon", ICON_SAVE_LARGE);
    }

    private MainFrame mainFrame;

    public OpenProjectAction(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        putValue(NAME, "Open Project");
        putValue(SHORT_DESCRIPTION, "Open a previously saved project");
        putValue(SMALL_ICON, ICON_SAVE_SMALL);
        putValue("largeIcon", ICON_SAVE_LARGE);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyHelper.MENU_SHORTCUT_MASK));
        putValue("toolbarText", new String[]{"Open", "Project"});
    }

    private MainWindow mainWindow;

    public OpenProjectAction(MainWindow mainWindow) {
        // Passes a null MainFrame to reuse the labels, accelerator and toolbar text, and then
        // records the window.
        this((MainFrame) null);
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent e) {
        // An action built for a MainWindow has mainFrame null, so it skips this branch and reaches
        // the chooser path below.
        if (mainFrame != null) {
            openInMainFrame();
            return;
        }
        // Uses the confirmation method of whichever owner is set: confirmDiscardChanges for a
        // MainWindow and discardConfiguration for the frame. A false answer ends the action before
        // any dialog appears.
        if (mainWindow != null ? !mainWindow.confirmDiscardChanges() : !frame.discardConfiguration()) return;
        JFileChooser fc = new CustomFileChooser();
        DirectoryPresets directoryPresets = CommonSettings.getInstance().getDirectoryPresets();

        String currentDirPref = directoryPresets.getDirectory();
        // Only an empty or whitespace-only value counts as unset. For example, "  " trims to
        // length 0, so the samples directory path is used instead.
        if (currentDirPref.trim().length() == 0) {
            currentDirPref = Install4JApplication.getInstance().getSamplesDirectory().getPath();
        }
        fc.setCurrentDirectory(new File(currentDirPref));
        fc.setFileFilter(new ProjectFileFilter());
        // FILES_ONLY keeps directories from being picked as projects.
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogTitle("Open install4j project");

        // The dialog is parented to the MainWindow when one is set, and to the frame otherwise.
        // Any result other than APPROVE_OPTION, such as cancel, does nothing.
        int ret = fc.showOpenDialog(mainWindow != null ? mainWindow : frame);
        if (ret == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fc.getSelectedFile();
            // The directory is stored before openProject runs, so it is remembered even if opening
            // then throws.
            directoryPresets.setDirectory(selectedFile.getParent());
            if (mainWindow != null) {
                mainWindow.openProject(selectedFile.getPath());
            } else {
                frame.openProject(selectedFile.getPath());
            }
        }
    }


    /**
     * Starts in the last used directory (the samples directory if none) and remembers the new one
     * before the project opens.
     */
    private void openInMainFrame() {
        String lastDir = ConfigManager.getInstance().getDirectorySettings().getLastDirectory();
        // Applies the same blank check as the chooser path, but to the directory settings in
        // ConfigManager.
        if (lastDir.trim().length() == 0) {
            lastDir = Install4JApplication.getInstance().getSamplesDirectory().getPath();
        }
        FileChooser fileChooser = FileChooser.create().parent(mainFrame).initialFile(new File(lastDir)).fileFilter(new ProjectFileFilter()).title("Open install4j project");
        // The project opens, and the directory is stored, only when show returns true.
        if (fileChooser.show()) {
            File file = fileChooser.getSelectedFile();
            ConfigManager.getInstance().getDirectorySettings().setLastDirectory(file.getParent());
            mainFrame.openProject(file.getPath());
        }
    }
}
