package com.install4j.gui.views.platforms;

import com.install4j.config.ProjectConfig;
import com.install4j.config.media.WindowsMediaSettings;
import com.install4j.gui.views.media.MediaIcons;
import com.install4j.gui.views.media.MediaStep;
import com.install4j.gui.views.media.MediaType;

import javax.swing.Icon;

/**
 * Windows archive media: the installation directory in a ZIP file.
 */
public class WindowsArchiveMedia extends MediaType {

    private static final String TYPE_NAME = "Windows archive";

    public WindowsArchiveMedia() {
        super(TYPE_NAME);
    }

    @Override
    protected MediaStep[] getSteps() {
        return new MediaStep[]{
                getPlatformStep(),
                getInstallationDirectoryStep(),
                getExcludedFilesStep(),
                getLaunchersStep(),
                getCompilerVariablesStep(),
                getMediaFileOptionsStep(),
                getDataFilesStep(),
                getCodeSigningStep(),
                getSummaryStep(),
                getFinishStep()
        };
    }

    @Override
    public void initSettings(ProjectConfig config) {
        setSettings(new WindowsMediaSettings(config));
    }

    @Override
    public Icon getIcon() {
        return MediaIcons.WINDOWS_ARCHIVE;
    }
}
