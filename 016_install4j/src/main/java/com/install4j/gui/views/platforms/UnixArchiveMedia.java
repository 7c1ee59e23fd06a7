/*
 * Defines the Unix/Linux archive media type. It creates UnixArchiveMediaSettings for a project,
 * supplies its icon, and lists its wizard steps. Unlike the Deb and RPM types it adds no script
 * steps and does not override createSteps, so getSteps only combines inherited steps.
 */
package com.install4j.gui.views.platforms;

import com.install4j.config.ProjectConfig;
import com.install4j.config.media.UnixArchiveMediaSettings;
import com.install4j.gui.views.media.MediaIcons;
import com.install4j.gui.views.media.MediaStep;

import javax.swing.Icon;

public class UnixArchiveMedia extends PlatformMediaBase {

    private static final String TYPE_NAME = "Unix/Linux archive";

    public UnixArchiveMedia() {
        super(TYPE_NAME);
    }

    @Override
    protected String getPageName() {
        // Handed by PlatformMediaBase to the JRE bundle step as its page name.
        return null;
    }

    @Override
    protected MediaStep[] getSteps() {
        // Like the Deb and RPM step lists, but without the script steps.
        return new MediaStep[]{
                getPlatformStep(),
                getInstallationDirectoryStep(),
                getProjectDefaultsStep(),
                getPrincipalLanguageStep(),
                getExcludedFilesStep(),
                getLaunchersStep(),
                getCompilerVariablesStep(),
                getMediaFileOptionsStep(),
                getDataFilesStep(),
                getCodeSigningStep(),
                getDownloadStep(),
                getSummaryStep(),
                getFinishStep()
        };
    }

    @Override
    public void initSettings(ProjectConfig config) {
        setSettings(new UnixArchiveMediaSettings(config));
    }

    @Override
    public Icon getIcon() {
        return MediaIcons.UNIX_ARCHIVE;
    }
}
