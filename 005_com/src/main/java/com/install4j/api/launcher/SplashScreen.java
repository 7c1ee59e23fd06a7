package com.install4j.api.launcher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Writes a status line onto the splash screen that the launcher shows while the application starts.
 */
public class SplashScreen {

    /**
     * Thrown when the application was started without a splash screen.
     */
    public static class ConnectionException extends Exception {
        public ConnectionException(String message) {
            super(message);
        }
    }

    public static void writeMessage(String message) throws ConnectionException {
        java.awt.SplashScreen splashScreen;
        try {
            splashScreen = java.awt.SplashScreen.getSplashScreen();
        } catch (UnsupportedOperationException e) {
            throw new ConnectionException(e.getMessage());
        }
        if (splashScreen == null) {
            throw new ConnectionException("the application was started without a splash screen");
        }
        Graphics2D graphics = splashScreen.createGraphics();
        try {
            Dimension size = splashScreen.getSize();
            int height = graphics.getFontMetrics().getHeight() + 4;
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, size.height - height, size.width, height);
            graphics.setColor(Color.BLACK);
            graphics.drawString(message, 4, size.height - 4 - graphics.getFontMetrics().getDescent());
        } finally {
            graphics.dispose();
        }
        splashScreen.update();
    }
}
