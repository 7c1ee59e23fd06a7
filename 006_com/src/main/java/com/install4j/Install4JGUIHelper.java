/*
 * Provides static GUI resources and startup steps for install4j: icons, hyperlink colours, look
 * and feel, help, and choosing an image from an ICO file. The private constructor keeps the class
 * from being instantiated. initGUI is the startup entry and calls initLookAndFeel and then
 * initHelp. Icons are looked up among install4j's own images first, then through the melmedor
 * helper. Class objects used for resource and class loader lookups are resolved by name on first
 * use and cached in static fields.
 */
package com.install4j;

import com.ctreber.aclib.image.ico.ICOEntry;
import com.ctreber.aclib.image.ico.ICOFile;
import com.welneria.framework.gui.EmptyIcon;
import com.welneria.framework.gui.HyperlinkLabel;
import com.welneria.framework.gui.ReloadableImageIcon;
import com.welneria.framework.util.PlatformHandler;
import com.melmedor.BaseGUIHelper;
import com.melmedor.Exe4JGUIHelper;
import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.install4j.api.launcher.Controller;
import com.install4j.config.CommonSettings;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class Install4JGUIHelper extends BaseGUIHelper {

  private Install4JGUIHelper() {
  }
  
  public final static Icon ICON_HELP = Exe4JGUIHelper.ICON_HELP;
  public final static Object ICON_EMPTY_INSET = new EmptyIcon(32, 16);

  /**
   * Loaded during class initialization through loadIcon, so it relies on the resource lookup in
   * getImageFileURL.
   */
  public final static ImageIcon ICON_APPLICATION = loadIcon("install4j.png");
  
  /**
   * install4j's own images are tried first, then the melmedor images.
   */
  public static ImageIcon loadIcon(String imageName) {
    // A null URL means no such image exists under install4j's images folder.
    URL imgLocation = getImageFileURL(imageName);
    if (imgLocation == null) {
      return Exe4JGUIHelper.loadIcon(imageName);
    } else {
      return new ReloadableImageIcon(imgLocation, imageName);
    }
    
  }

  static Class install4JApplicationClass;
  public static URL getImageFileURL(String imageName) {
    // The relative name resolves against the package of Install4JApplication, so "install4j.png"
    // is looked up as images/install4j.png beside that class.
    return (install4JApplicationClass == null ? (install4JApplicationClass = classForName("com.install4j.Install4JApplication")) : install4JApplicationClass).getResource("images/" + imageName);
  }
  
  private final static String HELP_SET = "help/install4j/install4j.hs";
  static Class melmeDorApplicationClass;

  public static void initGUI() {
    // A ConnectionException is ignored, so GUI setup continues without the startup message.
    try {
      Controller.writeMessage("Initializing install4j ...");
    } catch (Controller.ConnectionException e) {
      // ignore
    }
    HyperlinkLabel.setPassiveColor(HYPERLINK_COLOR_PASSIVE);
    HyperlinkLabel.setActiveColor(HYPERLINK_COLOR_ACTIVE);
    initLookAndFeel();
    // The help set is loaded through the class loader of the MelmeDorApplication class.
    initHelp((melmeDorApplicationClass == null ? (melmeDorApplicationClass = classForName("com.melmedor.MelmeDorApplication")) : melmeDorApplicationClass).getClassLoader(), HELP_SET, ICON_APPLICATION);
  }
  
  public static void initLookAndFeel() {
    GraphicsConfiguration graphicsConfiguration = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    // 1 = Alloy, 2 = Metal, 3 = native system look and feel
    int defaultLookAndFeel;
    // The default is native on macOS. Elsewhere it depends on colour depth: an 8-bit display gives
    // 2 (Metal) and a 24-bit display gives 1 (Alloy).
    if (PlatformHandler.isMacOS()) {
      defaultLookAndFeel = 3;
    } else {
      int depth = graphicsConfiguration.getColorModel().getPixelSize();
      if (depth < 16) {
        defaultLookAndFeel = 2;
      } else {
        defaultLookAndFeel = 1;
      }
    }
    CommonSettings.setDefaultLookAndFeel(defaultLookAndFeel);
    AlloyLookAndFeel.setProperty("alloy.licenseCode", "ALLOY_LICENSE_CODE_PLACEHOLDER");
    // The stored setting decides, except that macOS always gets the native look and feel; a number
    // outside 1 to 3 leaves lafClass null and the current look and feel unchanged.
    int lnfNumber = CommonSettings.getInstance().getLookAndFeel();
    if (PlatformHandler.isMacOS()) {
      lnfNumber = 3;
    }
    String lafClass = null;
    switch (lnfNumber) {
      case 1: {
        lafClass = "com.incors.plaf.alloy.AlloyLookAndFeel";
        break;
      }
      case 2: {
        lafClass = "javax.swing.plaf.metal.MetalLookAndFeel";
        break;
      }
      case 3: {
        lafClass = UIManager.getSystemLookAndFeelClassName();
        break;
      }
    }
    if (lafClass != null) {
      try {
        // If the class cannot be loaded or instantiated, the exception is ignored and Swing keeps
        // its previous look and feel.
        LookAndFeel laf = (LookAndFeel) Class.forName(lafClass).newInstance();
        if (lnfNumber == 2) {
          // The Metal theme is reset to the default theme before Metal is installed.
          MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
        }
        UIManager.setLookAndFeel(laf);
      } catch (Exception e) {
        // ignore and use default
      }
    }
  }

  /**
   * Returns the image of the entry with exactly the given width and the highest bit count, or null
   * if no entry has that width. With 32px/8-bit, 32px/32-bit and 16px/32-bit entries and width 32,
   * the result is the 32px/32-bit image.
   */
  public static BufferedImage getBestImage(ICOFile icoFile, int width) {
    Iterator iterator = icoFile.getEntries().iterator();
    List candidates = new ArrayList();
    while (iterator.hasNext()) {
      ICOEntry e = (ICOEntry) iterator.next();
      if (e.getWidth() == width) {
        candidates.add(e);
      }
    }
    if (candidates.size() == 0) {
      return null;
    }
    Collections.sort(candidates, new Comparator() {
      public int compare(Object o1, Object o2) {
        // Negating the ascending comparison sorts by descending bit count, so index 0 holds the
        // deepest entry.
        return -(new Integer(((ICOEntry) o1).getBitCount())).compareTo(new Integer(((ICOEntry) o2).getBitCount()));
      }
    });
    ICOEntry entry = (ICOEntry) candidates.get(0);
    return (BufferedImage) entry.getImageRGB();
  }

  /**
   * Wraps ClassNotFoundException in a NoClassDefFoundError with the cause kept, so callers need
   * not handle a checked exception.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
    }
  }

}
