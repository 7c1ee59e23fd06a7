/*
 * Reuses the installation directory page to ask for the top-level directory that the application
 * is extracted into, replacing only the prompt.
 */
package com.install4j.gui.views.media2;

import com.install4j.gui.views.media.MediaFileWizard;

public class TopLevelDirectoryPage extends InstallerOptionsPage {
    public TopLevelDirectoryPage(MediaFileWizard wizard) {
        super(wizard);
    }

    /**
     * The prompt asks for a simple name without path separators; this class does not check that
     * rule itself.
     */
    @Override
    protected String getPrompt() {
        return "Please enter the top-level directory to which the application will " +
                "be extracted. Please enter a simple directory name without slashes or backslashes. ";
    }
}
