/*
 * Lets the user pick a file for a property whose editor context is a FileChooserContext. The
 * FileMode comes from the context. When that mode is INTERNAL_OR_EXTERNAL, a cached FileModeDialog
 * asks for the mode at each call. The resolved mode selects the chooser, and the dialog opens at
 * the main window's project file. The chosen file is then either remembered as the next start
 * directory or rewritten relative to the installer content directory.
 */
package com.install4j.gui.views.installer.editors;

import com.common.gui.dialogs.UiFactory;
import com.install4j.Install4JApplication;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.common.FileChooser;
import com.install4j.gui.views.installer.editors2.BeanConfigPanel;
import com.jidesoft.grid.Property;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * This handler integrates the FileModeDialog with the Property infrastructure.
 */
public class FileChooserHandler implements FileChooser {
    private BeanConfigPanel dialogParent;
    /**
     * Created on first need and reused for later calls, so the mode choice is not rebuilt each
     * time.
     */
    private FileModeDialog internalFileDialog;

    public FileChooserHandler(BeanConfigPanel dialogParent) {
        this.dialogParent = dialogParent;
    }

    /**
     * Returns null if the mode dialog is cancelled or if no file is picked.
     */
    public File chooseFile(ActionEvent e) {
        // Precondition: the event source is a JComponent whose "property" client property holds a
        // Property with a FileChooserContext; otherwise a cast or null error follows.
        final Property property = (Property) ((JComponent) e.getSource()).getClientProperty("property");
        FileChooserContext fileChooserContext = (FileChooserContext) property.getEditorContext();
        FileMode fileMode = fileChooserContext.getFileMode();
        FileMode runtimeFileMode;
        if (fileMode == FileMode.INTERNAL_OR_EXTERNAL) {
            if (internalFileDialog == null) {
                internalFileDialog = FileModeDialog.create(dialogParent);
            }
            internalFileDialog.setVisible(true);
            if (internalFileDialog.isCancelled()) {
                return null;
            }
            runtimeFileMode = internalFileDialog.getFileMode();
        } else {
            runtimeFileMode = fileMode;
        }

        JFileChooser fileChooser;
        // EXTERNAL gets a plain JFileChooser; INTERNAL and a resolved INTERNAL both use the
        // application's own chooser.
        if (runtimeFileMode == FileMode.EXTERNAL) {
            fileChooser = new JFileChooser();
        } else {
            fileChooser = Install4JApplication.getInstance().createFileChooser(false);
        }
        MainWindow mainWindow = dialogParent.getMainWindow();
        File file = UiFactory.showFileDialog(dialogParent, mainWindow.getProjectFile(), "Choose " + property.getDisplayName(), fileChooserContext.getSuffixes(), fileChooserContext.getFilterName(), fileChooser, fileChooserContext.getSelectionMode());
        // A null file means the chooser was dismissed, and null is returned unchanged.
        if (file != null) {
            if (runtimeFileMode == FileMode.EXTERNAL) {
                // The parent directory of an external pick becomes the main window's project file,
                // which the next showFileDialog call starts from.
                mainWindow.setProjectFile(file.getParentFile());
            } else if (fileMode == FileMode.INTERNAL_OR_EXTERNAL) {
                String path = file.getPath();
                // For example, "lib/a.jar" becomes "${installer:sys.contentDir}/lib/a.jar" with a
                // slash separator, while a path already starting with "${installer:" is kept.
                if (!path.startsWith("${installer:")) {
                    file = new File("${installer:sys.contentDir}" + File.separator + path);
                }
            }
        }
        return file;
    }
}
