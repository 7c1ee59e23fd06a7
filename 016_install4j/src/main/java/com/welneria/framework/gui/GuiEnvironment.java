package com.welneria.framework.gui;

/**
 * Checks of the Java runtime the GUI runs in.
 */
public class GuiEnvironment {

    private GuiEnvironment() {
    }

    /**
     * True on a Java runtime older than 1.6 ("1.5", "1.4" ...), which the program does not support.
     */
    public static boolean isIncompatibleJdk() {
        String version = System.getProperty("java.specification.version", "");
        if (version.startsWith("1.")) {
            try {
                return Integer.parseInt(version.substring(2)) < 6;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }
}
