package com.install4j.api;

import java.io.File;

/**
 * What the installer runtime tells custom code about the running installation.
 */
public interface InstallerContext {
    File getInstallationDirectory();

    String getProgramGroup();

    /**
     * Returns the custom screen of this class in the installer, or null.
     */
    CustomScreen getCustomScreenOfClass(Class customScreenClass);
}
