/*
 * Shows the open and save dialogs for configuration files ending in .melmedor. Both start in the
 * directory remembered by the shared DirectoryPresets and write the chosen file's parent back to
 * it, so the next dialog opens where the last one left off. Opening falls back to the samples
 * directory when no directory is remembered; saving adds the suffix and asks before overwriting.
 */
package com.melmedor.wizard.common;

import com.welneria.framework.gui.CustomFileChooser;
import com.welneria.framework.gui.MultiFileFilter;
import com.melmedor.config.CommonConfig;
import com.melmedor.MelmeDorApplication;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.license.DirectoryPresets;

import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ConfigUtil {
  private ConfigUtil() {
  }

  /**
   * Returns the chosen file, or null when the dialog is cancelled or closed.
   */
  public static File chooseConfigFileOpen(Window parent) {
    JFileChooser fileChooser = new CustomFileChooser();
    DirectoryPresets r = CommonConfig.getInstance().getDirectoryPresets();
    String source = r.getDirectory();
    if (source.length() == 0) {
      source = MelmeDorApplication.getInstance().getSamplesDirectory().toString();
    }
    fileChooser.setCurrentDirectory(new File(source));
    fileChooser.setFileFilter(new ConfigFileFilter());
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.setDialogTitle("Open melmeDor config file");
    if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
      File file = fileChooser.getSelectedFile();
      // Recorded only after approval, so a cancelled dialog leaves the preset unchanged.
      r.setDirectory(file.getParent());
      return file;
    }
    return null;
  }

  public static File chooseConfigFileSave(Window parent) {
    boolean askAgain;
    JFileChooser fileChooser = new CustomFileChooser();
    DirectoryPresets r = CommonConfig.getInstance().getDirectoryPresets();
    String source = r.getDirectory();
    // Unlike the open dialog, an empty remembered directory is passed to new File unchanged, with
    // no samples fallback.
    fileChooser.setCurrentDirectory(new File(source));
    fileChooser.setFileFilter(new ConfigFileFilter());
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.setDialogTitle("Save melmeDor config file");
    do {
      askAgain = false;
      if (fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
        File file = fileChooser.getSelectedFile();
        // Stored before the overwrite question, so the directory is remembered even if the user
        // then declines.
        r.setDirectory(file.getParent());
        // The suffix is appended when missing, so "app" becomes "app.melmedor"; the overwrite check
        // below uses the final name.
        if (!file.getPath().endsWith(".melmedor")) {
          file = new File(file + ".melmedor");
        }
        if (file.exists()) {
          int i = Exe4JGUIHelper.showOptionDialog(parent, "The file " + file.toString() + " exists.\nDo you want to overwrite it?",
                                                  new String[]{"Yes", "No"},
                                                  JOptionPane.QUESTION_MESSAGE);
          // Any answer other than "Yes" (index 0): continue reaches the loop condition with askAgain
          // set, so the dialog is shown again.
          if (i != 0) {
            askAgain = true;
            continue;
          }
        }
        return file;
      }
    } while (askAgain);
    // Reached only when the save dialog is cancelled or closed, since a declined overwrite loops
    // back to the dialog.
    return null;
  }

  /**
   * Filter shared by both dialogs, accepting the melmedor extension.
   */
  private static class ConfigFileFilter extends MultiFileFilter {
    private ConfigFileFilter() {
      super(new String[]{"melmedor"}, MelmeDorApplication.NAME + " configuration files");
    }
  }
}
