/*
 * Wizard handler for the Unix/Linux archive media set. After the superclass builds the shared
 * screens, createScreens adds an archive installer screen, a custom script screen flagged as a
 * sub-step that follows the launchers screen, and a JRE screen with null platform and
 * architecture. initNewMediaSetConfig creates a fresh archive media set and sets its install
 * directory to the bare application name when one exists.
 */
package com.install4j.gui.views.media.unix;

import com.install4j.config.InstallerProject;
import com.install4j.mediaset.UnixArchiveMediaSet;
import com.install4j.gui.views.media.MediaCellRenderer;
import com.install4j.gui.views.media.MediaPlatformHandler;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.gui.views.media.common.ArchiveInstallerScreen;
import com.install4j.gui.views.media.common.CustomScriptScreen;
import com.install4j.gui.views.media.common.MediaJREScreen;
import com.install4j.gui.views.media.common.SimpleInstallerScreen;

import javax.swing.Icon;

public class UnixArchiveHandler extends MediaPlatformHandler {
    private static final String HELP_ID_MIDDLE = "unix";
    private static final String NAME = "Unix/Linux archive";

    /**
     * Typed as SimpleInstallerScreen but holds an ArchiveInstallerScreen, unlike the RPM handler,
     * which uses the plain screen.
     */
    protected SimpleInstallerScreen installerScreen;
    protected CustomScriptScreen scriptScreen;
    protected MediaJREScreen jreScreen;

    public UnixArchiveHandler() {
        super(NAME);
    }

    public void createScreens(MediaWizard mediaWizard) {
        super.createScreens(mediaWizard);
        this.installerScreen = new ArchiveInstallerScreen(mediaWizard);
        this.scriptScreen = new CustomScriptScreen(mediaWizard);
        this.scriptScreen.setSubStep(true);
        this.jreScreen = new MediaJREScreen(mediaWizard, null, null);
        this.screens = new MediaScreen[]{
            launchersScreen,
            this.scriptScreen,
            this.excludeScreen,
            this.installerScreen,
            this.variablesScreen,
            this.fileNameScreen,
            this.jreScreen,
            this.saveScreen
        };
    }

    public void initNewMediaSetConfig(InstallerProject project) {
        this.mediaSetConfig = new UnixArchiveMediaSet(project);
        String projectName = project.getProjectInfoSection().getApplicationName(false);
        // Unlike the RPM handler, no /opt prefix is added: MyApp stays the relative directory
        // MyApp, and an empty name leaves the default.
        if (projectName.length() > 0) {
            this.mediaSetConfig.setInstallDir(projectName);
        }
    }

    public String getHelpIdMiddle() {
        return HELP_ID_MIDDLE;
    }

    public Icon getIcon16() {
        return MediaCellRenderer.ICON_UNIX_ARCHIVE_16;
    }
}
