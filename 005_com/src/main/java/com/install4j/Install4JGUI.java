/*
 * Starts the application with its GUI enabled after forcing an English default locale for the
 * process.
 */
package com.install4j;

import java.util.Locale;

public class Install4JGUI {

    public static void main(String[] args) {

        // we want to enforce English
        Locale.setDefault(new Locale("en"));

        Install4JApplication.createInstance(true);
        Install4JApplication.getInstance().runWithArgs(args);
    }
}
