package com.install4j;

import java.util.Locale;

public class Install4JGUI {

    public static void main(String[] argv) {
        // The locale is set before the application exists, so everything created afterward uses
        // English.
        Locale.setDefault(new Locale("en"));
        Install4JApplication.createApplication(true);
        Install4JApplication.getInstance().start(argv);
    }
}
