/*
 * Media type handler for a Mac OS X single bundle archive: it builds the wizard's list of screens
 * and creates a new media set config. super.createScreens runs before the array is built from its
 * own two screens and the inherited exclude, variables, file name and save screen fields.
 */
package com.install4j.gui.views.media.macos;

import com.install4j.mediaset.MacosArchiveMediaSet;
import com.install4j.config.InstallerProject;
import com.install4j.gui.views.media.MediaCellRenderer;
import com.install4j.gui.views.media.MediaPlatformHandler;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;

import javax.swing.Icon;

public class MacosBundleArchiveHandler extends MediaPlatformHandler {

    private static final String HELP_ID_MIDDLE = "macosBundleArchive";

    private static final String NAME = "Mac OS X single bundle archive";

    private MacosBundleLauncherScreen bundleLauncherScreen;
    private MacosBundleArchiveInstallerScreen installerScreen;

    public MacosBundleArchiveHandler() {
        super(NAME);
    }

    public void createScreens(MediaWizard mediaWizard) {
        super.createScreens(mediaWizard);

        bundleLauncherScreen = new MacosBundleLauncherScreen(mediaWizard);
        installerScreen = new MacosBundleArchiveInstallerScreen(mediaWizard);
        // In this array, launcher selection comes first and the save screen last.
        screens = new MediaScreen[]{
                bundleLauncherScreen,
                excludeScreen, installerScreen, variablesScreen, fileNameScreen,
                saveScreen
        };
    }

    /**
     * Does not call super.initNewMediaSetConfig. It only sets the install directory from the
     * project's short name; an empty short name leaves the directory as the new media set sets it.
     */
    public void initNewMediaSetConfig(InstallerProject frameConfig) {
        mediaSetConfig = new MacosArchiveMediaSet(frameConfig);

        String defaultInstallDir = frameConfig.getProjectInfoSection().getShortName(false);
        if (defaultInstallDir.length() > 0) {
            mediaSetConfig.setInstallDir(defaultInstallDir);
        }
    }

    public String getHelpIdMiddle() {
        return HELP_ID_MIDDLE;
    }

    public Icon getIcon16() {
        return MediaCellRenderer.ICON_MACOS_BUNDLE_ARCHIVE_16;
    }

}
