/*
 * Loads the application's icons from the images resource folder and prepares the Swing environment
 * before any window opens. initGUI reports progress to the launcher, sets the hyperlink colors and
 * a look-and-feel property, and initializes the look and feel. It then registers the help set
 * through the application's class loader.
 */
package com.melmedor;

import com.welneria.framework.gui.HyperlinkLabel;
import com.welneria.framework.gui.ReloadableImageIcon;
import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.install4j.api.launcher.Controller;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Exe4JGUIHelper extends BaseGUIHelper {
  /**
   * Both icons load during class initialization; a missing image prints a warning to standard
   * error and leaves the field null.
   */
  public final static Icon ICON_HELP = loadIcon("help_small.png");
  public final static ImageIcon ICON_APPLICATION = loadIcon("melmedor.png");
  private static final String HELP_SET = "help/melmedor/melmedor.hs";

  private Exe4JGUIHelper() {
  }

  public static ImageIcon loadIcon(String path) {
    URL url = getImageFileURL(path);
    if (url == null) {
      System.err.println("Could not load image: " + path);
      return null;
    } else {
      return new ReloadableImageIcon(url, path);
    }
  }

  /**
   * Resolved relative to the MelmeDorApplication package, so "melmedor.png" maps to
   * com/melmedor/images/melmedor.png.
   */
  public static URL getImageFileURL(String path) {
    return MelmeDorApplication.class.getResource("images/" + path);
  }

  public static void initGUI() {
    try {
      // When no launcher connection exists, the exception is ignored so startup continues.
      Controller.writeMessage("Initializing melmedor ...");
    } catch (com.install4j.api.launcher.Controller.ConnectionException ignored) {
    }
    HyperlinkLabel.setPassiveColor(HYPERLINK_COLOR_PASSIVE);
    HyperlinkLabel.setActiveColor(HYPERLINK_COLOR_ACTIVE);
    // Set before initLookAndFeel so the frame-decoration setting is in place when the look and
    // feel is initialized.
    AlloyLookAndFeel.setProperty("alloy.isLookAndFeelFrameDecoration", "true");
    initLookAndFeel();
    initHelp(MelmeDorApplication.class.getClassLoader(), HELP_SET, ICON_APPLICATION);
  }
}
