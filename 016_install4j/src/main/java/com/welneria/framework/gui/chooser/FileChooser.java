package com.welneria.framework.gui.chooser;

import com.welneria.framework.gui.CustomFileChooser;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser set up in one chain, e.g.
 * {@code FileChooser.create().parent(frame).initialFile(f).fileFilter(filter).title("Open").show()}.
 */
public class FileChooser {

    private final JFileChooser chooser;
    private Component parent;
    private ChooserMode mode = ChooserMode.OPEN;

    protected FileChooser() {
        chooser = new CustomFileChooser();
    }

    public static FileChooser create() {
        return new FileChooser();
    }

    protected JFileChooser getChooser() {
        return chooser;
    }

    public FileChooser parent(Component parent) {
        this.parent = parent;
        return this;
    }

    /**
     * A directory is the one the chooser starts in; a file is preselected in its directory.
     */
    public FileChooser initialFile(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                chooser.setCurrentDirectory(file);
            } else {
                chooser.setSelectedFile(file);
            }
        }
        return this;
    }

    public FileChooser fileFilter(FileFilter filter) {
        chooser.setFileFilter(filter);
        return this;
    }

    public FileChooser title(String title) {
        chooser.setDialogTitle(title);
        return this;
    }

    public FileChooser mode(ChooserMode mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Shows the chooser modally; true if the user chose a file.
     */
    public boolean show() {
        int result = mode == ChooserMode.SAVE ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
        return result == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null;
    }

    public File getSelectedFile() {
        return chooser.getSelectedFile();
    }
}
