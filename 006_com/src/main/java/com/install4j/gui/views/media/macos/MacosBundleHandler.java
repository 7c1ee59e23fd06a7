/*
 * Media type handler for a Mac OS X single bundle installer with a GUI. After super.createScreens
 * has run, it creates its own bundle launcher and desktop screens and combines them with the
 * inherited screen fields into the wizard's step array. Its overrides return null for the JRE
 * platform and architecture, turn the launcher option on and turn external launchers off.
 */
package com.install4j.gui.views.media.macos;

import com.install4j.config.InstallerProject;
import com.install4j.mediaset.MacosBundleMediaSet;
import com.install4j.gui.views.media.GUIHandler;
import com.install4j.gui.views.media.MediaCellRenderer;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;

import javax.swing.Icon;

public class MacosBundleHandler extends GUIHandler {

    private static final String HELP_ID_MIDDLE = "macosBundle";

    private static final String NAME = "Mac OS X single bundle";

    private MacosBundleLauncherScreen bundleLauncherScreen;
    private MacosDesktopScreen desktopScreen;

    public MacosBundleHandler() {
        super(NAME);
    }

    public void createScreens(MediaWizard mediaWizard) {
        super.createScreens(mediaWizard);

        bundleLauncherScreen = new MacosBundleLauncherScreen(mediaWizard);
        // Passing false leaves the launcher selector out of the desktop screen's layout;
        // setSubStep(true) flags that screen as a sub-step.
        desktopScreen = new MacosDesktopScreen(mediaWizard, false);
        desktopScreen.setSubStep(true);
        screens = new MediaScreen[]{
                bundleLauncherScreen,
                excludeScreen, installerScreen, variablesScreen, infoScreen, desktopScreen,
                fileNameScreen, languageScreen,
                saveScreen
        };
    }

    public void initNewMediaSetConfig(InstallerProject frameConfig) {
        // The bundle-specific media set is assigned before the superclass initialization, so that
        // call works on the new config.
        mediaSetConfig = new MacosBundleMediaSet(frameConfig);
        super.initNewMediaSetConfig(frameConfig);
    }

    public String getHelpIdMiddle() {
        return HELP_ID_MIDDLE;
    }

    public Icon getIcon16() {
        return MediaCellRenderer.ICON_MACOS_BUNDLE_16;
    }

    protected String getJreArch() {
        return null;
    }

    protected String getJrePlatform() {
        return null;
    }

    protected boolean isShowLauncherOption() {
        return true;
    }

    protected boolean isAllowExternalLaunchers() {
        return false;
    }
}
