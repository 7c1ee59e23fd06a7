/*
 * Opens a file chooser for the file property whose browse button fired the event and returns the
 * chosen file, or null. The Property is read from the button's KEY_PROPERTY client property, which
 * FileCellEditor sets. Its editor context, cast to FileChooserContext, supplies the file mode,
 * suffixes, filter name and selection mode. For external files a plain JFileChooser is used, and
 * the chosen file's parent directory is stored on the main window through setProjectFile, whose
 * getter is passed to the chooser on each browse.
 */
package com.install4j.gui.views.installer.editors;

import com.core.gui.util.FileChooserUtil;
import com.install4j.Install4JApplication;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.common.BundleFileChooser;
import com.jidesoft.grid.Property;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

public class FileBrowseHandler implements BundleFileChooser {
    private MainWindow frame;

    public FileBrowseHandler(MainWindow frame) {
        this.frame = frame;
    }

    public File browse(ActionEvent event) {
        JComponent source = (JComponent) event.getSource();
        // The event source must be a JComponent that carries the KEY_PROPERTY client property, and
        // the property's editor context must be a FileChooserContext.
        Property property = (Property) source.getClientProperty(FileCellEditor.KEY_PROPERTY);
        FileChooserContext context = (FileChooserContext) property.getEditorContext();

        JFileChooser fileChooser;
        if (context.getFileMode() == FileMode.EXTERNAL) {
            fileChooser = new JFileChooser();
        } else {
            // Non-external files use a chooser created by the application instance instead of a
            // plain JFileChooser.
            fileChooser = Install4JApplication.getInstance().createFileChooser(false);
        }
        File file = FileChooserUtil.showFileChooser(frame,
                frame.getProjectFile(),
                "Choose " + property.getDisplayName(),
                context.getSuffixes(),
                context.getFilterName(),
                fileChooser,
                context.getSelectionMode());
        // Updated only when a file was chosen, so canceling leaves the stored location unchanged.
        if (file != null && context.getFileMode() == FileMode.EXTERNAL) {
            frame.setProjectFile(file.getParentFile());
        }
        return file;
    }
}
