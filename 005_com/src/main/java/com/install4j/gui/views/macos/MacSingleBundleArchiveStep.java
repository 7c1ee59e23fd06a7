/*
 * Configures a macOS single bundle archive. createComponents adds a launcher selection page and an
 * installer options notice page, both tied to the same wizard, and createComponentList puts them
 * first, in that order. loadSettings attaches a new MacOSBundleArchiveMedia and copies the
 * project's default install directory onto it when that is non-empty. hasUnassignedServices always
 * reports false.
 */
package com.install4j.gui.views.macos;

import com.install4j.config.Project;
import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaFileWizard;
import com.install4j.gui.views.media.MediaSetRenderer;
import com.install4j.gui.views.media.PlatformType;
import com.install4j.media.MacOSBundleArchiveMedia;

import javax.swing.Icon;

public class MacSingleBundleArchiveStep extends PlatformType {
    private final static String bundleArchiveTitle = "Mac OS X single bundle archive";
    private MacLauncherStep bundleStep;
    private MacInstallerOptionsStep bundleArchiveStep;

    public MacSingleBundleArchiveStep() {
        super(bundleArchiveTitle);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Both pages get the same wizard context, so they edit the same media file through
        // getEditor.
        MediaFileWizard wizard = getContext();
        bundleStep = new MacLauncherStep(wizard);
        bundleArchiveStep = new MacInstallerOptionsStep(wizard);
    }

    @Override
    protected ConfigField[] createComponentList() {
        // The launcher page comes before the options notice, and no launcher-exclusion view is
        // listed for this media type.
        return new ConfigField[]{bundleStep, bundleArchiveStep, getCustomizePage(), getCompilerVariablesOverrideView(),
                getMediaFileNameStep(), getLanguageOverrideView(), getExcludeComponentsStep(), getExcludedFilesView(), getExcludeElementsStep(), getFinishedPage()};
    }

    @Override
    public void loadSettings(Project project) {
        setConfig(new MacOSBundleArchiveMedia(project));
        String defaultInstallDir = project.getApplicationInfo().getDefaultInstallDir(false);
        // An empty project default skips setInstallDir and keeps the media's own value.
        if (defaultInstallDir.length() > 0)
            getConfig().setInstallDir(defaultInstallDir);
    }

    @Override
    public Icon getIcon() {
        return MediaSetRenderer.ICON_MACOS_BUNDLE_ARCHIVE_16;
    }

    @Override
    public boolean hasUnassignedServices() {
        // Always false, so this editor never reports launchers left unassigned.
        return false;
    }
}
