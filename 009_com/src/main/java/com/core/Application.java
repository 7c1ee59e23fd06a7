package com.core;

import java.io.File;

/**
 * The running application as the settings and models see it.
 */
public interface Application {

    /**
     * The directory of the resources of the installation, such as templates and messages.
     */
    File getResourceDirectory();
}
