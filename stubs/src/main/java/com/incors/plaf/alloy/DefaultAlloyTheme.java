// Stand-in for the Alloy look and feel's DefaultAlloyTheme: the Alloy theme, taking its colours from a platform theme where one is given.
package com.incors.plaf.alloy;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

public class DefaultAlloyTheme extends AlloyTheme {

    private final AlloyTheme platformTheme;

    public DefaultAlloyTheme() {
        this(null);
    }

    public DefaultAlloyTheme(AlloyTheme platformTheme) {
        this.platformTheme = platformTheme;
    }

    public String getName() {
        return platformTheme == null ? "Default Alloy" : platformTheme.getName();
    }

    public ColorUIResource getControl() {
        return platformTheme == null ? super.getControl() : platformTheme.getControl();
    }

    public ColorUIResource getMenuBackground() {
        return platformTheme == null ? super.getMenuBackground() : platformTheme.getMenuBackground();
    }

    public ColorUIResource getPrimaryControl() {
        return platformTheme == null ? super.getPrimaryControl() : platformTheme.getPrimaryControl();
    }

    public ColorUIResource getFocusColor() {
        return platformTheme == null ? super.getFocusColor() : platformTheme.getFocusColor();
    }

    public FontUIResource getControlTextFont() {
        return platformTheme == null ? super.getControlTextFont() : platformTheme.getControlTextFont();
    }
}
