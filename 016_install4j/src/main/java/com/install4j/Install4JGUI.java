/*
 * GUI launcher: sets English as default locale, creates the GUI instance, runs macOS pre-install
 * when not installed, redirects error output, then runs arguments.
 */
package com.install4j;

import com.welneria.framework.util.OsInfo;
import com.install4j.gui.MacIntegration;

import java.util.Locale;

public class Install4JGUI {
  public static void main(String[] args) {
    Locale.setDefault(new Locale("en"));
    Install4JApplication.create(true);
    Install4JApplication install4J = Install4JApplication.getInstance();
    if (!install4J.isInstalled() && OsInfo.isMacOS()) {
      MacIntegration.preInstall();
    }
    install4J.redirectErrorOutput();
    install4J.run(args);
  }

}
