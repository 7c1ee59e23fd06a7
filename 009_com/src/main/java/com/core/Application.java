package com.core;

import java.io.File;

/**
 * The running application as the settings and models see it.
 */
public interface Application {

    /**
     * Whether the program runs with its main window rather than on the command line.
     */
    boolean isGuiMode();

    /**
     * The directory the program is installed in.
     */
    File getBaseDir();
}
