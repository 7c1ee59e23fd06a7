/*
 * Defines the Unix/Linux GUI installer media type, built on the installer media base rather than
 * PlatformMediaBase. createSteps adds an installer launcher step and a UnixLauncherPage for JRE
 * bundling. getSteps places the launcher step right after the platform step and the JRE page right
 * after the installation directory step. initSettings creates UnixInstallerMediaSettings for a
 * project.
 */
package com.install4j.gui.views.platforms;

import com.install4j.config.ProjectConfig;
import com.install4j.config.media.UnixInstallerMediaSettings;
import com.install4j.gui.views.media.InstallerMediaType;
import com.install4j.gui.views.media.MediaIcons;
import com.install4j.gui.views.media.MediaStep;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.gui.views.media.common.InstallerLauncherStep;

import javax.swing.Icon;

/**
 * The media file page for the self-extracting installer wizard
 */
public class UnixGuiInstallerMedia extends InstallerMediaType {

    private static final String TYPE_NAME = "Unix/Linux GUI installer";

    private InstallerLauncherStep guiInstallerLauncher;
    private UnixLauncherPage launcher;

    public UnixGuiInstallerMedia() {
        super(TYPE_NAME);
    }

    @Override
    protected void createSteps() {
        super.createSteps();
        MediaWizard owner = getWizard();
        // getPageName returns null, so the JRE bundle page is built with a null page name.
        launcher = new UnixLauncherPage(owner, getPageName());
        guiInstallerLauncher = new InstallerLauncherStep(owner);
        // Only the installer launcher step is flagged as specific to this media file; the JRE page
        // is left as built.
        guiInstallerLauncher.setMediaSpecific(true);
    }

    @Override
    protected MediaStep[] getSteps() {
        // Unlike the archive type, this list uses the installer file options step in place of the
        // media file options step.
        return new MediaStep[]{
                getPlatformStep(),
                guiInstallerLauncher,
                getInstallationDirectoryStep(),
                launcher,
                getProjectDefaultsStep(),
                getPrincipalLanguageStep(),
                getExcludedFilesStep(),
                getLaunchersStep(),
                getCompilerVariablesStep(),
                getInstallerFileOptionsStep(),
                getDataFilesStep(),
                getCodeSigningStep(),
                getDownloadStep(),
                getSummaryStep(),
                getFinishStep()
        };
    }

    @Override
    public void initSettings(ProjectConfig config) {
        setSettings(new UnixInstallerMediaSettings(config));
    }

    @Override
    public Icon getIcon() {
        return MediaIcons.UNIX_INSTALLER;
    }

    @Override
    protected String getPageName() {
        return null;
    }

}
