/*
 * Wizard handler for the Windows archive media set. createScreens adds an archive installer screen
 * and a JRE screen to the screens inherited from the superclass. initNewMediaSetConfig creates a
 * fresh Windows archive media set whose install directory defaults to the application name. It is
 * the only handler here that passes a fixed platform and architecture to its JRE screen.
 */
package com.install4j.gui.views.media.windows;

import com.install4j.config.InstallerProject;
import com.install4j.mediaset.WindowsArchiveMediaSet;
import com.install4j.gui.views.media.MediaCellRenderer;
import com.install4j.gui.views.media.MediaPlatformHandler;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.gui.views.media.common.ArchiveInstallerScreen;
import com.install4j.gui.views.media.common.MediaJREScreen;
import com.install4j.gui.views.media.common.SimpleInstallerScreen;

import javax.swing.Icon;

public class Win32ArchiveHandler extends MediaPlatformHandler {
    private static final String HELP_ID_MIDDLE = "windowsArchive";
    private static final String NAME = "Windows archive";
    /**
     * Passed unchanged to MediaJREScreen; the Unix handlers pass null for both.
     */
    private static final String JRE_PLATFORM = "windows";
    private static final String JRE_ARCH = "x86";

    /**
     * Typed as SimpleInstallerScreen but holds an ArchiveInstallerScreen.
     */
    protected SimpleInstallerScreen installerScreen;
    protected MediaJREScreen jreScreen;

    public Win32ArchiveHandler() {
        super(NAME);
    }

    public void createScreens(MediaWizard mediaWizard) {
        super.createScreens(mediaWizard);
        this.installerScreen = new ArchiveInstallerScreen(mediaWizard);
        this.jreScreen = new MediaJREScreen(mediaWizard, JRE_PLATFORM, JRE_ARCH);
        this.screens = new MediaScreen[]{
            launchersScreen,
            this.excludeScreen,
            this.installerScreen,
            this.variablesScreen,
            this.fileNameScreen,
            this.jreScreen,
            this.saveScreen
        };
    }

    public void initNewMediaSetConfig(InstallerProject project) {
        this.mediaSetConfig = new WindowsArchiveMediaSet(project);
        String projectName = project.getProjectInfoSection().getApplicationName(false);
        if (projectName.length() > 0) {
            // Uses a relative directory named after the application, such as MyApp; an empty name
            // keeps the media set's default.
            this.mediaSetConfig.setInstallDir(projectName);
        }
    }

    public String getHelpIdMiddle() {
        return HELP_ID_MIDDLE;
    }

    public Icon getIcon16() {
        return MediaCellRenderer.ICON_WIN32_ARCHIVE_16;
    }
}
