/*
 * Variant of the simple installer screen whose only change is the install-directory prompt, asking
 * for one top-level extraction directory name without slashes or backslashes.
 */
package com.install4j.gui.views.media.common;

import com.install4j.gui.views.media.MediaWizard;

public class ArchiveInstallerScreen extends SimpleInstallerScreen {
    private static final String MEDIA_INSTALL_DIR_TEXT = "Please enter the top-level directory to which the application " +
            "will be extracted. Please enter a simple directory name without slashes or backslashes. ";

    public ArchiveInstallerScreen(MediaWizard mediaWizard) {
        super(mediaWizard);
    }

    protected String getInstallDirText() {
        return MEDIA_INSTALL_DIR_TEXT;
    }
}
