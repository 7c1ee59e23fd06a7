/*
 * Hooks into the platform application menu: install registers one listener for quit and about,
 * removes the preferences item and adds the about item.
 */
package com.install4j.gui;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.install4j.Install4JApplication;

/**
 * Support for the application menu on Mac OS X
 */
public class MacAppMenu {

  private static class QuitAboutHandler extends ApplicationAdapter {
    public void handleQuit(ApplicationEvent applicationEvent) {
      // The event is left unhandled so the platform does not quit by itself; exitApplication on
      // the main window handles the exit.
      applicationEvent.setHandled(false);
      Install4JApplication.getInstance().getMainWindow().exitApplication();
    }

    public void handleAbout(ApplicationEvent applicationEvent) {
      // Opens a new modal about dialog over the main window; setVisible blocks until it closes.
      applicationEvent.setHandled(true);
      AboutDialog dlg = new AboutDialog(Install4JApplication.getInstance().getMainWindow());
      dlg.setVisible(true);
    }
  }

  public static void install() {
    Application.getApplication().addApplicationListener(new QuitAboutHandler());
    Application.getApplication().removePreferencesMenuItem();
    Application.getApplication().addAboutMenuItem();
  }

}
