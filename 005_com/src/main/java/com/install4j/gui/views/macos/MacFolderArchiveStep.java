/*
 * Builds the wizard pages for a macOS folder archive media type. createComponents adds a
 * top-level-directory page to the inherited pages, and createComponentList puts that page first in
 * the wizard order. loadSettings attaches a new MacOSFolderArchiveMedia for the project.
 * createComponents has to run before createComponentList, because the list reads
 * folderArchiveStep, which is null until then.
 */
package com.install4j.gui.views.macos;

import com.install4j.config.Project;
import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaSetRenderer;
import com.install4j.gui.views.media.PlatformType;
import com.install4j.gui.views.media2.InstallerOptionsPage;
import com.install4j.gui.views.media2.TopLevelDirectoryPage;
import com.install4j.media.MacOSFolderArchiveMedia;

import javax.swing.Icon;

public class MacFolderArchiveStep extends PlatformType {
    private static final String folderArchiveTitle = "Mac OS X folder archive";

    /**
     * Declared with the InstallerOptionsPage type but always assigned a TopLevelDirectoryPage; it
     * is null until createComponents runs.
     */
    private InstallerOptionsPage folderArchiveStep;

    public MacFolderArchiveStep() {
        super(folderArchiveTitle);
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        folderArchiveStep = new TopLevelDirectoryPage(getContext());
    }

    @Override
    protected ConfigField[] createComponentList() {
        return new ConfigField[]{folderArchiveStep, getCustomizePage(), getCompilerVariablesOverrideView(),
                getMediaFileNameStep(), getLanguageOverrideView(), getExcludeComponentsStep(), getExcludedFilesView(), getLauncherExclusionView(), getExcludeElementsStep(), getFinishedPage()};
    }

    @Override
    public void loadSettings(Project project) {
        // super.loadSettings is not called, so the only project value copied onto the new media
        // here is the default install directory.
        setConfig(new MacOSFolderArchiveMedia(project));
        String defaultInstallDir = project.getApplicationInfo().getDefaultInstallDir(false);
        // An empty default leaves the media's own install directory as it is; a value such as
        // "/Applications/App" is copied over.
        if (defaultInstallDir.length() > 0)
            getConfig().setInstallDir(defaultInstallDir);
    }

    @Override
    public Icon getIcon() {
        return MediaSetRenderer.ICON_MACOS_FOLDER_ARCHIVE_16;
    }
}
