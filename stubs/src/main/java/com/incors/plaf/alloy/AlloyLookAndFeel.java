// Stand-in for the Alloy look and feel (com.incors.plaf.alloy.AlloyLookAndFeel); hands on to Swing's Metal look and feel.
package com.incors.plaf.alloy;

import java.util.Properties;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class AlloyLookAndFeel extends MetalLookAndFeel {
    private static Properties properties = new Properties();

    public static void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    /** Makes the theme Metal's current theme; with updateUI, installs this look and feel again so that it takes effect. */
    public void setTheme(AlloyTheme theme, boolean updateUI) {
        setCurrentTheme(theme);
        if (updateUI && javax.swing.UIManager.getLookAndFeel() == this) {
            try {
                javax.swing.UIManager.setLookAndFeel(this);
            } catch (javax.swing.UnsupportedLookAndFeelException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
