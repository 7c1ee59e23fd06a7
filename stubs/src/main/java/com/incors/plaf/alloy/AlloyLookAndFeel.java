// Stand-in for the Alloy look and feel (com.incors.plaf.alloy.AlloyLookAndFeel); hands on to Swing's Metal look and feel.
package com.incors.plaf.alloy;

import java.util.Properties;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class AlloyLookAndFeel extends MetalLookAndFeel {
    private static Properties properties = new Properties();

    public static void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }
}
