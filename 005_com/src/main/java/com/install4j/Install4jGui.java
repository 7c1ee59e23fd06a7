/*
 * Static Swing setup for the install4j GUI: icon loading, look-and-feel selection, help
 * initialization and a few styling helpers. initialize runs its steps in order: splash message,
 * Swing defaults, look and feel, split-pane border, then help. Look-and-feel selection has two
 * phases. configureColorMode stores a default choice in CommonSettings based on platform and
 * screen depth, and setUpLookAndFeel then reads the configured choice and installs the matching
 * class.
 */
package com.install4j;

import com.framework.AppContext;
import com.framework.GuiApplication;
import com.framework.Images;
import com.shared.base.util.Platform;
import com.common.util.swing.WindowIcons;
import com.shared.util.gui.SwingDefaults;
import com.shared.util.gui.NamedImageIcon;
import com.shared.util.gui.SizeHint;
import com.ctreber.aclib.image.ico.ICOEntry;
import com.ctreber.aclib.image.ico.ICOFile;
import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.install4j.config.CommonSettings;
import com.install4j.api.launcher.SplashScreen;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class Install4jGui extends GuiApplication {
    public static final Icon logoIcon = Images.DEFAULT_ICON;

    public static final Object defaultSize = new SizeHint(32, 16);


    /**
     * Loaded through loadImageIcon when the class initializes.
     */
    public final static ImageIcon appIcon = loadImageIcon("install4j.png");
    private static final String helpSetPath = "help/install4j/install4j.hs";

    private Install4jGui() {
    }

    /**
     * Looks up "images/" plus the path next to Install4JApplication and wraps a found resource in
     * a NamedImageIcon that carries the path. When no resource is found, it falls back to
     * Images.loadIcon.
     */
    public static ImageIcon loadImageIcon(String path) {
        URL imageUrl = getImageUrl(path);
        if (imageUrl == null) {
            return Images.loadIcon(path);
        } else {
            return new NamedImageIcon(imageUrl, path);
        }
    }

    public static ImageIcon loadIcon(String path) {
        return loadImageIcon(path);
    }

    public static URL getImageUrl(String path) {
        return Install4JApplication.class.getResource("images/"+path);
    }

    public static void initialize() {
        try {
            // A failed splash connection is ignored, so startup continues without a splash
            // message.
            SplashScreen.writeMessage("Initializing install4j ...");
        } catch (SplashScreen.ConnectionException e) {
        }
        SwingDefaults.applyMainSettings(MAIN_SETTINGS);
        SwingDefaults.applyExtraSettings(EXTRA_SETTINGS);
        setUpLookAndFeel();
        if (WindowIcons.isEnabled()) {
            UIManager.put("SplitPane.border", new BorderUIResource.EmptyBorderUIResource(0, 0, 0, 0));
        }
        initHelp(AppContext.class.getClassLoader(), helpSetPath, appIcon);
    }

    public static void setUpLookAndFeel() {
        // Runs first so that the default it stores in CommonSettings is in place before
        // getLookAndFeel reads the setting.
        configureColorMode();

        AlloyLookAndFeel.setProperty("alloy.licenseCode", "ALLOY_LICENSE_CODE_PLACEHOLDER");
        int lookAndFeel = CommonSettings.getInstance().getLookAndFeel();
        String lookAndFeelClassName = null;
        // 1 = Alloy, 2 = Metal, 3 = system look and feel
        switch (lookAndFeel) {
            case 1:
                lookAndFeelClassName = "com.incors.plaf.alloy.AlloyLookAndFeel";
                break;
            case 2:
                lookAndFeelClassName = "javax.swing.plaf.metal.MetalLookAndFeel";
                break;
            case 3:
                lookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
                break;
        }
        // Any other setting value leaves the current look and feel untouched, but
        // installUiDefaults still runs. A failure to load or install the class is swallowed with
        // the same result.
        if (lookAndFeelClassName != null) {
            try {
                LookAndFeel laf = (LookAndFeel)Class.forName(lookAndFeelClassName).newInstance();
                // Metal gets its theme reset to the default before it is installed.
                if (lookAndFeel==2) {
                    MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
                }
                UIManager.setLookAndFeel(laf);
            } catch (Exception e) {
            }
        }
        installUiDefaults();
    }

    public static void configureColorMode() {
        int defaultLookAndFeel;
        GraphicsConfiguration gc = GraphicsEnvironment.
                getLocalGraphicsEnvironment().
                getDefaultScreenDevice().
                getDefaultConfiguration();

        // The checks run in order. Platforms where native is the default get 3, and platforms
        // where native is supported get 3 unless java.version starts with 1.5. Otherwise screens
        // under 16 bits per pixel get 2 and all others get 1. Example: a 24-bit display without
        // native support defaults to 1.
        if (Platform.isNativeDefault()) {
            defaultLookAndFeel = 3;
        } else if (Platform.isNativeSupported() && !System.getProperty("java.version").startsWith("1.5")) {
            defaultLookAndFeel = 3;
        } else if (gc.getColorModel().getPixelSize() < 16) {
            defaultLookAndFeel = 2;
        } else {
            defaultLookAndFeel = 1;
        }

        CommonSettings.setDefaultLookAndFeel(defaultLookAndFeel);
    }

    /**
     * Among entries exactly size pixels wide, picks the one with the highest bit count, since the
     * comparator negates the ascending order. Collections.sort is stable, so ties keep file order.
     * Example: 32-wide entries of 4, 8 and 32 bits yield the 32-bit image. Returns null when no
     * entry has that width; height is not compared.
     */
    public static BufferedImage selectIcon(ICOFile icoFile, int size) {
        Iterator iterator = icoFile.getEntries().iterator();
        List possibilities = new ArrayList();
        while (iterator.hasNext()) {
            ICOEntry icoEntry = (ICOEntry) iterator.next();
            if (icoEntry.getWidth() == size) {
                possibilities.add(icoEntry);
            }
        }
        if (possibilities.size() == 0) {
            return null;
        }
        Collections.sort(possibilities, new Comparator<ICOEntry>() {
            public int compare(ICOEntry o1, ICOEntry o2) {
                return -Integer.valueOf(o1.getBitCount()).compareTo(Integer.valueOf(o2.getBitCount()));
            }
        });
        return ((BufferedImage) ((ICOEntry) possibilities.get(0)).getImageRGB());
    }

    public static void applyBorder(JComponent panel) {
        // A one-pixel line in the look and feel's controlShadow color around a seven-pixel empty
        // inset.
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow")),
                BorderFactory.createEmptyBorder(7,7,7,7)));
    }

    public static void styleTabs(JideTabbedPane pages) {
        pages.setTabShape(3);
        pages.setBoldActiveTab(true);
    }

}
