/*
 * Hooks the app into the macOS application menu. Quit goes to the main window's exit routine,
 * About opens the about dialog, and the Preferences item is removed. The handlers fetch the main
 * window when an event arrives, so it must exist by then.
 */
package com.install4j.gui;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.install4j.Install4JApplication;

public class MacAppMenuHandler {
    private static class MacAppListener extends ApplicationAdapter {
        public void handleQuit(ApplicationEvent event) {
            // Left unhandled so the system does not quit by itself; exitApplication takes over.
            event.setHandled(false);
            Install4JApplication.getInstance().getMainWindow().exitApplication();
        }

        public void handleAbout(ApplicationEvent event) {
            event.setHandled(true);
            AboutDialog aboutDialog = new AboutDialog(Install4JApplication.getInstance().getMainWindow());
            aboutDialog.setVisible(true);
        }
    }

    public static void install() {
        Application.getApplication().addApplicationListener(new MacAppListener());
        Application.getApplication().removePreferencesMenuItem();
        Application.getApplication().addAboutMenuItem();
    }
}
