/*
 * Wizard handler for a macOS folder media set, built on GUIHandler. createScreens takes the
 * inherited screens from the superclass and inserts a macOS desktop screen, marked as a sub-step,
 * between the info and file name screens. initNewMediaSetConfig supplies a MacosFolderMediaSet and
 * then lets the superclass finish setting it up. The overridden hooks turn the launcher option on,
 * disallow external launchers and report no JRE platform or architecture.
 */
package com.install4j.gui.views.media.macos;

import com.install4j.config.InstallerProject;
import com.install4j.mediaset.MacosFolderMediaSet;
import com.install4j.gui.views.media.GUIHandler;
import com.install4j.gui.views.media.MediaCellRenderer;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;

import javax.swing.Icon;

public class MacosFolderHandler extends GUIHandler {
    private static final String HELP_ID_MIDDLE = "macosFolder";
    private static final String NAME = "Mac OS X folder";

    private MacosDesktopScreen desktopScreen;

    public MacosFolderHandler() {
        super(NAME);
    }

    public void createScreens(MediaWizard mediaWizard) {
        super.createScreens(mediaWizard);
        this.desktopScreen = new MacosDesktopScreen(mediaWizard, true);
        this.desktopScreen.setSubStep(true);
        this.screens = new MediaScreen[]{
            launchersScreen,
            this.excludeScreen,
            this.installerScreen,
            this.variablesScreen,
            this.infoScreen,
            this.desktopScreen,
            this.fileNameScreen,
            this.languageScreen,
            this.saveScreen
        };
    }

    public void initNewMediaSetConfig(InstallerProject project) {
        // Assigned before the superclass call so the inherited initialization works on this macOS
        // media set.
        this.mediaSetConfig = new MacosFolderMediaSet(project);
        super.initNewMediaSetConfig(project);
    }

    public String getHelpIdMiddle() {
        return HELP_ID_MIDDLE;
    }

    public Icon getIcon16() {
        return MediaCellRenderer.ICON_MACOS_FOLDER_16;
    }

    protected boolean isShowLauncherOption() {
        return true;
    }

    protected boolean isAllowExternalLaunchers() {
        return false;
    }

    protected String getJreArch() {
        return null;
    }

    protected String getJrePlatform() {
        return null;
    }
}
