package com.welneria.framework.lifecycle;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.awt.desktop.OpenFilesEvent;
import java.awt.desktop.OpenFilesHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;
import java.io.File;

/**
 * Hands the operating system's "open document" and "quit" requests (the Mac OS X application menu
 * and Finder) on to the application, where the desktop supports them.
 */
public class LifecycleManager {

    private LifecycleManager() {
    }

    public static void register(final LifecycleListener listener) {
        if (GraphicsEnvironment.isHeadless() || !Desktop.isDesktopSupported()) {
            return;
        }
        Desktop desktop = Desktop.getDesktop();
        if (desktop.isSupported(Desktop.Action.APP_OPEN_FILE)) {
            desktop.setOpenFileHandler(new OpenFilesHandler() {
                public void openFiles(OpenFilesEvent e) {
                    for (File file : e.getFiles()) {
                        listener.openProject(file.getPath());
                    }
                }
            });
        }
        if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
            desktop.setQuitHandler(new QuitHandler() {
                public void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
                    // exitApplication ends the process if the user does not cancel
                    listener.exitApplication();
                    response.cancelQuit();
                }
            });
        }
    }
}
