/*
 * Wizard handler for the macOS folder archive media set. createScreens calls the superclass
 * version first, then lists the inherited launcher, exclude, variables, file name and save screens
 * around its own archive installer screen. initNewMediaSetConfig creates a fresh media set and
 * names its install directory after the application.
 */
package com.install4j.gui.views.media.macos;

import com.install4j.config.InstallerProject;
import com.install4j.mediaset.MacosFolderArchiveMediaSet;
import com.install4j.gui.views.media.MediaCellRenderer;
import com.install4j.gui.views.media.MediaPlatformHandler;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.gui.views.media.common.ArchiveInstallerScreen;
import com.install4j.gui.views.media.common.SimpleInstallerScreen;

import javax.swing.Icon;

public class MacosFolderArchiveHandler extends MediaPlatformHandler {
    private static final String HELP_ID_MIDDLE = "macosFolderArchive";
    private static final String NAME = "Mac OS X folder archive";

    /**
     * Declared as the base SimpleInstallerScreen type but holds the ArchiveInstallerScreen made in
     * createScreens; it stays null until that call.
     */
    protected SimpleInstallerScreen installerScreen;

    public MacosFolderArchiveHandler() {
        super(NAME);
    }

    public void createScreens(MediaWizard mediaWizard) {
        super.createScreens(mediaWizard);
        this.installerScreen = new ArchiveInstallerScreen(mediaWizard);
        this.screens = new MediaScreen[]{
            launchersScreen,
            this.excludeScreen,
            this.installerScreen,
            this.variablesScreen,
            this.fileNameScreen,
            this.saveScreen
        };
    }

    public void initNewMediaSetConfig(InstallerProject project) {
        this.mediaSetConfig = new MacosFolderArchiveMediaSet(project);
        String projectName = project.getProjectInfoSection().getApplicationName(false);
        // An empty application name leaves the media set's own install directory untouched; a name
        // such as MyApp becomes the relative install directory MyApp.
        if (projectName.length() > 0) {
            this.mediaSetConfig.setInstallDir(projectName);
        }
    }

    public String getHelpIdMiddle() {
        return HELP_ID_MIDDLE;
    }

    public Icon getIcon16() {
        return MediaCellRenderer.ICON_MACOS_FOLDER_ARCHIVE_16;
    }
}
