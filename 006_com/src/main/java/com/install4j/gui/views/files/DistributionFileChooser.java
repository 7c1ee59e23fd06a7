/*
 * Presents the distribution tree in place of the standard file chooser UI. showDialog chooses one
 * of two tree components by the current selection mode, shows it with the enclosing CustomDialog
 * as parent and keeps the file it returns, which getSelectedFile then reports. Changing the file
 * filter resets both components so their next dialog reloads the tree with the new filter.
 */
package com.install4j.gui.views.files;

import com.welneria.framework.gui.CustomDialog;
import com.install4j.gui.views.FilesSection;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/** A file chooser for browsing the distribution tree.
 */

public class DistributionFileChooser extends JFileChooser {
  private FilesSection section;
  private DistributionFileChooserComponent compFilesAndDirs;
  private DistributionFileChooserComponent compDirsOnly;
  private File selectedFile;

  public DistributionFileChooser(FilesSection section) {
    this.section = section;
    String title = "Distribution tree:";
    compFilesAndDirs = new DistributionFileChooserComponent(section, this, title, true, true);
    compDirsOnly = new DistributionFileChooserComponent(section, this, title, false, true);
    // chooser mode 1: directories only
    compDirsOnly.setChooserMode(1);
  }

  public FilesSection getSection() {
    return section;
  }

  /**
   * Left empty, so no look-and-feel chooser UI is installed.
   */
  public void updateUI() {
  }

  public File getSelectedFile() {
    return selectedFile;
  }

  public File[] getSelectedFiles() {
    return new File[] {selectedFile};
  }

  /**
   * Ignored; the selection only comes from the dialog.
   */
  public void setSelectedFile(File f) {
  }

  /**
   * A filter that differs from the current one, or clearing a set one, resets both components.
   */
  public void setFileFilter(FileFilter filter) {
    if (filter != null && !filter.equals(getFileFilter()) || filter == null && getFileFilter() != null) {
      resetModified();
    }
    super.setFileFilter(filter);
  }

  /**
   * Files-only and files-and-directories share one component with different chooser modes. Returns
   * APPROVE_OPTION only when a file was picked.
   */
  public int showDialog(Component parent, String approveButtonText) {
    int mode = getFileSelectionMode();
    DistributionFileChooserComponent comp;
    if (mode == JFileChooser.DIRECTORIES_ONLY) {
      comp = compDirsOnly;
    }
    else if (mode == JFileChooser.FILES_ONLY) {
      comp = compFilesAndDirs;
      // chooser mode 0: files only
      comp.setChooserMode(0);
    }
    else {
      comp = compFilesAndDirs;
      // chooser mode 2: files and directories
      comp.setChooserMode(2);
    }

    CustomDialog dialog;
    if (parent instanceof CustomDialog) {
      dialog = (CustomDialog) parent;
    }
    else {
      dialog = (CustomDialog) SwingUtilities.getAncestorOfClass(CustomDialog.class, parent);
    }
    comp.showDialog(dialog);
    selectedFile = comp.getSelectedFile();
    return selectedFile == null ? JFileChooser.CANCEL_OPTION : JFileChooser.APPROVE_OPTION;
  }

  public void resetModified() {
    compFilesAndDirs.resetModified();
    compDirsOnly.resetModified();
  }

}
