package com.shared.base.util;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * What the platform the program runs on looks like.
 */
public class Platform {

    private Platform() {
    }

    /**
     * Whether the look and feel of macOS is in use.
     */
    public static boolean isMacLookAndFeel() {
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        return lookAndFeel != null && lookAndFeel.getID().equals("Aqua");
    }
}
