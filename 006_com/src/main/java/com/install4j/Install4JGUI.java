/*
 * Starts the install4j GUI with English as default locale; a leading "-viewlet" argument turns on
 * viewlet mode and is removed before the remaining arguments go to start.
 */
package com.install4j;

import java.util.Locale;

public class Install4JGUI {
  public static void main(String[] args) {
    Locale.setDefault(new Locale("en"));
    Install4JApplication.createApplication(true);
    Install4JApplication application = Install4JApplication.getInstance();
    if (args.length > 0 && args[0].equals("-viewlet")) {
      application.setViewlet(true);
      String[] newArgs = new String[args.length - 1];
      System.arraycopy(args, 1, newArgs, 0, newArgs.length);
      args = newArgs;
    }
    application.start(args);
  }

}
