// Stand-in for IntelliJ's Darcula look and feel (com.intellij.ide.ui.laf.darcula): hands on to Swing's Metal look and feel with a dark theme.
package com.intellij.ide.ui.laf.darcula;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class DarculaLaf extends MetalLookAndFeel {

    /** Makes the icon shown for a disabled component; null leaves it to the look and feel. */
    public interface DisabledIconProvider {
        Icon getDisabledIcon(Icon icon, Component component);
    }

    private DisabledIconProvider disabledIconProvider;

    public String getName() {
        return "Darcula";
    }

    public String getID() {
        return "Darcula";
    }

    public String getDescription() {
        return "Dark look and feel";
    }

    public UIDefaults getDefaults() {
        setCurrentTheme(createTheme());
        UIDefaults defaults = super.getDefaults();
        defaults.put("Button.darcula.shadowColor", new ColorUIResource(0x36, 0x36, 0x36));
        defaults.put("PopupMenu.translucentBackground", defaults.getColor("PopupMenu.background"));
        return defaults;
    }

    /** The Metal theme this look and feel draws with. */
    protected DefaultMetalTheme createTheme() {
        return new DarkTheme();
    }

    public void setDisabledIconProvider(DisabledIconProvider provider) {
        this.disabledIconProvider = provider;
    }

    public Icon getDisabledIcon(JComponent component, Icon icon) {
        if (disabledIconProvider != null && icon != null) {
            Icon disabled = disabledIconProvider.getDisabledIcon(icon, component);
            if (disabled != null) {
                return disabled;
            }
        }
        return super.getDisabledIcon(component, icon);
    }

    private static class DarkTheme extends DefaultMetalTheme {

        public String getName() {
            return "Darcula";
        }

        protected ColorUIResource getPrimary1() {
            return new ColorUIResource(new Color(0x4B, 0x6E, 0xAF));
        }

        protected ColorUIResource getPrimary2() {
            return new ColorUIResource(new Color(0x0D, 0x29, 0x3E));
        }

        protected ColorUIResource getPrimary3() {
            return new ColorUIResource(new Color(0x2F, 0x65, 0xCA));
        }

        protected ColorUIResource getSecondary1() {
            return new ColorUIResource(new Color(0x5E, 0x60, 0x60));
        }

        protected ColorUIResource getSecondary2() {
            return new ColorUIResource(new Color(0x45, 0x49, 0x4A));
        }

        protected ColorUIResource getSecondary3() {
            return new ColorUIResource(new Color(0x3C, 0x3F, 0x41));
        }

        protected ColorUIResource getBlack() {
            return new ColorUIResource(new Color(0xBB, 0xBB, 0xBB));
        }

        protected ColorUIResource getWhite() {
            return new ColorUIResource(new Color(0x2B, 0x2B, 0x2B));
        }
    }
}
