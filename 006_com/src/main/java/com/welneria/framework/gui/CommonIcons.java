/*
 * Holds shared icons and a helper for small image buttons. Four icons load from the images folder
 * beside PathSelector; two come from the current look and feel's tree icons. The helper fixes a
 * button at 28 by 28 and makes it a rollover button.
 */
package com.welneria.framework.gui;

import com.welneria.framework.util.PlatformHandler;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CommonIcons {

  public static final Icon ICON_ADD = loadIcon("add.png");

  public static final Icon ICON_REMOVE = loadIcon("remove.png");

  public static final Icon ICON_UP = loadIcon("up.png");

  public static final Icon ICON_DOWN = loadIcon("down.png");

  /**
   * Fetched once during class initialisation, so a later look-and-feel change is not reflected
   * here.
   */
  public static final Icon ICON_LEAF = javax.swing.UIManager.getIcon("Tree.leafIcon");

  public static final Icon ICON_FOLDER_CLOSED = javax.swing.UIManager.getIcon("Tree.closedIcon");

  public static void makeImageButton (AbstractButton button) {
    button.setMinimumSize(IMAGE_BUTTON_SIZE);
    button.setPreferredSize(IMAGE_BUTTON_SIZE);
    button.setMaximumSize(IMAGE_BUTTON_SIZE);
    ButtonUtil.makeRolloverButton(button);
    // The toolbar button style is applied only on Mac OS.
    if (PlatformHandler.isMacOS()) {
      button.putClientProperty("JButton.buttonType", "toolbar");
    }
  }
  protected static Icon loadIcon (String iconName) {
    // The path is relative, so it resolves against PathSelector's package directory. The class is
    // looked up once and cached.
    return new ImageIcon(
      (pathSelectorClass == null ?
        (pathSelectorClass = classForName(
          "com.welneria.framework.gui.PathSelector")) :
        pathSelectorClass).getResource("images/" + iconName));
  }

  private static final String IMAGES_DIRECTORY = "images";

  private static final Dimension IMAGE_BUTTON_SIZE =
    new Dimension(28, 28);
  /**
   * Has no initialiser, so the value cached by the earlier icon initialisers is not reset when
   * static initialisation reaches this field.
   */
  static Class pathSelectorClass;
  static Class classForName (String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      // Turns the checked exception into an error, so the static field initialisers can call this
      // without a try block.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
