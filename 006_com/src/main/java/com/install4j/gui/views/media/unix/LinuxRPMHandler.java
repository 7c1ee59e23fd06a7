/*
 * Wizard handler for the Linux RPM media set. createScreens runs the superclass version and shows
 * the advanced button on the inherited launchers screen. It then adds a custom script sub-step, a
 * plain installer screen and a JRE screen given null platform and architecture.
 * initNewMediaSetConfig creates an RPM media set and, when the application has a name, places the
 * install directory under /opt.
 */
package com.install4j.gui.views.media.unix;

import com.install4j.config.InstallerProject;
import com.install4j.mediaset.LinuxRpmMediaSet;
import com.install4j.gui.views.media.MediaCellRenderer;
import com.install4j.gui.views.media.MediaPlatformHandler;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.gui.views.media.common.CustomScriptScreen;
import com.install4j.gui.views.media.common.MediaJREScreen;
import com.install4j.gui.views.media.common.SimpleInstallerScreen;

import javax.swing.Icon;

public class LinuxRPMHandler extends MediaPlatformHandler {
    private static final String HELP_ID_MIDDLE = "linux";
    private static final String NAME = "Linux RPM";

    protected SimpleInstallerScreen installerScreen;
    protected CustomScriptScreen scriptScreen;
    protected MediaJREScreen jreScreen;

    public LinuxRPMHandler() {
        super(NAME);
    }

    public void createScreens(MediaWizard mediaWizard) {
        super.createScreens(mediaWizard);
        this.launchersScreen.setAdvancedButtonVisible(true);
        this.scriptScreen = new CustomScriptScreen(mediaWizard);
        this.scriptScreen.setSubStep(true);
        this.installerScreen = new SimpleInstallerScreen(mediaWizard);
        // Both arguments are null, where the Windows archive handler passes a fixed platform and
        // architecture.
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
        this.mediaSetConfig = new LinuxRpmMediaSet(project);
        String projectName = project.getProjectInfoSection().getApplicationName(false);
        if (projectName.length() > 0) {
            // Builds an absolute path under /opt, so the application name MyApp gives /opt/MyApp;
            // an empty name keeps the media set's default.
            this.mediaSetConfig.setInstallDir("/opt/" + projectName);
        }
    }

    public String getHelpIdMiddle() {
        return HELP_ID_MIDDLE;
    }

    public Icon getIcon16() {
        return MediaCellRenderer.ICON_LINUX_RPM_16;
    }
}
