// Stand-in for IntelliJ's JBUI (com.intellij.util.ui): sizes scaled to the screen resolution (96 dpi = 1.0).
package com.intellij.util.ui;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

public class JBUI {

    private static float scaleFactor = -1;

    private JBUI() {
    }

    public static float scale(float size) {
        return size * scaleFactor();
    }

    public static int scale(int size) {
        return Math.round(size * scaleFactor());
    }

    private static float scaleFactor() {
        if (scaleFactor < 0) {
            float factor = 1f;
            if (!GraphicsEnvironment.isHeadless()) {
                int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
                // Only whole quarter steps above 96 dpi, so that small deviations keep sizes unchanged.
                factor = Math.max(1f, Math.round(dpi / 96f * 4) / 4f);
            }
            scaleFactor = factor;
        }
        return scaleFactor;
    }

    public static JBInsets insets(int all) {
        return insets(all, all, all, all);
    }

    public static JBInsets insets(int top, int left, int bottom, int right) {
        return new JBInsets(top, left, bottom, right);
    }
}
