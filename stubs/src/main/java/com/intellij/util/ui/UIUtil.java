// Stand-in for IntelliJ's UIUtil (com.intellij.util.ui): the platform look and feel's class and its system font.
package com.intellij.util.ui;

import java.awt.Font;

import javax.swing.UIManager;

public class UIUtil {

    private static String systemFontName;
    private static int systemFontSize;

    private UIUtil() {
    }

    public static String getSystemLookAndFeelClassName() {
        return UIManager.getSystemLookAndFeelClassName();
    }

    /** Takes the font of the look and feel installed now as the system font. */
    public static void initSystemFontData() {
        Font font = UIManager.getFont("Label.font");
        if (font != null) {
            systemFontName = font.getName();
            systemFontSize = font.getSize();
        }
    }

    public static String getSystemFontName() {
        return systemFontName;
    }

    public static int getSystemFontSize() {
        return systemFontSize;
    }
}
