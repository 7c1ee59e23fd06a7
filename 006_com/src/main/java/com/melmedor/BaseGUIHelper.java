package com.melmedor;

import com.welneria.framework.gui.CustomHelpBroker;
import com.welneria.framework.gui.EmptyIcon;
import com.welneria.framework.util.PlatformHandler;
import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.melmedor.wizard.actions.HelpExternalAction;
import com.melmedor.wizard.actions.HelpMailtoAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.net.URL;
import java.util.HashMap;

import javax.help.CSH;
import javax.help.HelpSet;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.UIManager;

/**
 * Static GUI helpers shared by the melmedor wizard and the install4j IDE: message and option
 * dialogs, the look and feel, and the JavaHelp broker that help buttons, F1 and help ids go
 * through. Without a help set (initHelp found none) the help methods do nothing.
 */
public class BaseGUIHelper {
  public final static Color HYPERLINK_COLOR_PASSIVE = new Color(0, 0, 204);
  public final static Color HYPERLINK_COLOR_ACTIVE = new Color(204, 0, 0);

  public final static Icon ICON_EMPTY = new EmptyIcon(16, 16);
  public final static Icon ICON_TRANSPARENT_PIXEL = new EmptyIcon(1, 1);

  private static final Dimension HELP_SIZE = new Dimension(900, 650);
  private static final int HELP_TOC_WIDTH = 250;

  private static CustomHelpBroker helpBroker;

  protected BaseGUIHelper() {
  }

  /**
   * Dialog titles carry the application name that melmedor.appname holds (install4j sets it).
   */
  private static String getTitle() {
    return System.getProperty("melmedor.appname", "melmedor");
  }

  public static void showMessage(Component parent, String message, int messageType) {
    JOptionPane.showMessageDialog(parent, message, getTitle(), messageType);
  }

  /**
   * Returns the index of the chosen option, or -1 (JOptionPane.CLOSED_OPTION) if the dialog was
   * closed. The first option is the default.
   */
  public static int showOptionDialog(Component parent, String message, String[] options, int messageType) {
    return JOptionPane.showOptionDialog(parent, message, getTitle(), JOptionPane.DEFAULT_OPTION, messageType, null,
        options, options[0]);
  }

  public static Window getActiveWindow() {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
  }

  /**
   * Alloy (its alloy.* properties set beforehand by the caller), or the system look and feel on
   * macOS. If it cannot be set, Swing's current look and feel stays.
   */
  public static void initLookAndFeel() {
    try {
      if (PlatformHandler.isMacOS()) {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } else {
        UIManager.setLookAndFeel(new AlloyLookAndFeel());
      }
    } catch (Exception e) {
      // keep the current look and feel
    }
  }

  /**
   * Sets up the help broker for the help set at helpSetPath, looked up through classLoader. The
   * help set itself is read on first use. The "external" and "mailto" links of the help pages open
   * the browser and the mail client.
   */
  public static void initHelp(final ClassLoader classLoader, String helpSetPath, ImageIcon icon) {
    final URL helpSetURL = HelpSet.findHelpSet(classLoader, helpSetPath);
    if (helpSetURL == null) {
      System.err.println("Help set " + helpSetPath + " not found, help is not available.");
      return;
    }
    HashMap actions = new HashMap();
    actions.put(CustomHelpBroker.HELP_ACTION_EXTERNAL, new HelpExternalAction());
    actions.put(CustomHelpBroker.HELP_ACTION_MAILTO, new HelpMailtoAction());
    helpBroker = new CustomHelpBroker(new CustomHelpBroker.HelpSetProvider() {
      public HelpSet createHelpSet() {
        try {
          return new HelpSet(classLoader, helpSetURL);
        } catch (Exception e) {
          throw new RuntimeException("Cannot read help set " + helpSetURL + ": " + e.getMessage());
        }
      }
    }, icon, HELP_SIZE, HELP_TOC_WIDTH, actions);
  }

  /**
   * F1 in the window opens the help at helpId.
   */
  public static void addHelpToWindow(JRootPane rootPane, String helpId) {
    if (helpBroker != null && rootPane != null) {
      helpBroker.enableHelpKey(rootPane, helpId, null);
    }
  }

  /**
   * The button opens the help at helpId.
   */
  public static void makeHelpButton(JButton button, String helpId) {
    if (helpBroker != null) {
      helpBroker.enableHelpOnButton(button, helpId, null);
    } else {
      button.setEnabled(false);
    }
  }

  /**
   * Sets the context help id of the component, which F1 in its window follows.
   */
  public static void enableHelp(Component component, String helpId) {
    CSH.setHelpIDString(component, helpId);
  }

  public static CustomHelpBroker getHelpBroker() {
    return helpBroker;
  }

  public static void showHelp(String helpId) {
    if (helpBroker == null) {
      showMessage(getActiveWindow(), "Help is not available.", JOptionPane.ERROR_MESSAGE);
      return;
    }
    try {
      helpBroker.setCurrentID(helpId);
    } catch (Exception e) {
      // unknown id: the help opens at its start page
    }
    helpBroker.setDisplayed(true);
  }
}
