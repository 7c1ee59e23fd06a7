/*
 * Static helpers for wizard screens: file and directory choosers that start at a given location
 * and return the selection or null, chooser buttons sized to match a text field, fixed-size and
 * bold adjustments, and a comma-separated text form for colors. The shorter chooser overloads pass
 * on to the full method, filling in a new CustomFileChooser and files-only mode.
 */
package com.melmedor.wizard.common;

import com.welneria.framework.gui.CustomFileChooser;
import com.welneria.framework.gui.MultiFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WizardUtil {
  /**
   * Measured once, when the class loads, from a default text field; createChooserButton copies its
   * height.
   */
  public static final Dimension TEXTFIELD_SIZE = new JTextField().getPreferredSize();

  private WizardUtil() {
  }

  public static File chooseFile(Component parent, File oldSelected, String title, String[] extensions, String description) {
    return chooseFile(parent, oldSelected, title, extensions, description, null);
  }

  public static File chooseFile(Component parent, File oldSelected, String title, String[] extensions, String description, JFileChooser fileChooser) {
    return chooseFile(parent, oldSelected, title, extensions, description, fileChooser, JFileChooser.FILES_ONLY);
  }

  /**
   * A chooser passed in is reused, and its filter, mode and title are replaced; oldSelected sets
   * the starting directory.
   */
  public static File chooseFile(Component parent, File oldSelected, String title, String[] extensions, String description, JFileChooser fileChooser, int selectionMode) {
    if (fileChooser == null) {
      fileChooser = new CustomFileChooser();
    }
    fileChooser.setCurrentDirectory(oldSelected);
    fileChooser.setFileFilter(new MultiFileFilter(extensions, description));
    fileChooser.setFileSelectionMode(selectionMode);
    fileChooser.setDialogTitle(title);
    if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
      return fileChooser.getSelectedFile();
    } else {
      return null;
    }
  }

  public static File chooseDirectory(Component parent, File oldSelected, String title) {
    return chooseDirectory(parent, oldSelected, title, null);
  }

  public static File chooseDirectory(Component parent, File oldSelected, String title, JFileChooser fileChooser) {
    if (fileChooser == null) {
      fileChooser = new CustomFileChooser();
    }
    // No file filter is set, so a reused chooser keeps whatever filter it already had.
    fileChooser.setCurrentDirectory(oldSelected);
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    fileChooser.setDialogTitle(title);

    if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
      return fileChooser.getSelectedFile();
    } else {
      return null;
    }
  }

  public static JButton createChooserButton() {
    JButton chooserButton = new JButton("...");
    Dimension pref = chooserButton.getPreferredSize();
    // Only the height changes, so the button is as tall as a text field but keeps the width its
    // "..." label needs.
    pref.height = TEXTFIELD_SIZE.height;
    chooserButton.setPreferredSize(pref);
    WizardUtil.makeFixedSize(chooserButton);
    return chooserButton;
  }

  public static JPanel createChooserBox(JComponent field, JButton chooserButton) {
    JPanel chooserBox = new JPanel(new BorderLayout());
    chooserBox.add(field, BorderLayout.CENTER);
    chooserBox.add(chooserButton, BorderLayout.EAST);
    return chooserBox;
  }

  /**
   * Setting minimum, maximum and preferred to the same size stops layout managers that respect
   * these bounds from resizing the component.
   */
  public static void makeFixedSize(JComponent component) {
    Dimension pref = component.getPreferredSize();
    component.setSize(pref);
    component.setMinimumSize(pref);
    component.setMaximumSize(pref);
    component.setPreferredSize(pref);
  }

  public static void makeBold(JLabel label) {
    Font font = label.getFont();
    label.setFont(font.deriveFont(Font.BOLD));
  }

  /**
   * Parses "r,g,b" text with no spaces; for example, "255,128,0" gives red 255, green 128 and blue
   * 0, and any extra tokens are ignored. A missing token, a non-number or a value outside 0 to 255
   * returns black instead.
   */
  public static Color parseColor(String s) {
    StringTokenizer tok = new StringTokenizer(s, ",");
    try {
      int r = Integer.parseInt(tok.nextToken());
      int g = Integer.parseInt(tok.nextToken());
      int b = Integer.parseInt(tok.nextToken());
      return new Color(r, g, b);
    } catch (Exception e) {
      return Color.black;
    }
  }

  /**
   * Produces the form that parseColor reads; for example, red 255, green 128 and blue 0 give
   * "255,128,0". Alpha is dropped.
   */
  public static String serializeColor(Color c) {
    StringBuffer buffer = new StringBuffer();
    buffer.append(c.getRed());
    buffer.append(',');
    buffer.append(c.getGreen());
    buffer.append(',');
    buffer.append(c.getBlue());
    return buffer.toString();
  }
}
