/*
 * Editor for a macOS single bundle media type. createComponents adds a launcher selection page,
 * which createComponentList puts ahead of the inherited options and data-files pages. loadSettings
 * attaches a MacOSSingleBundleMedia, lets the superclass load, and then overrides the install
 * directory with the project's default bundle directory. isAvailable and hasUnassignedServices
 * always return false, and getDisplayName returns null.
 */
package com.install4j.gui.views.macos;

import com.install4j.config.Project;
import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaSetRenderer;
import com.install4j.gui.views.media.PlatformEditor;
import com.install4j.media.MacOSSingleBundleMedia;

import javax.swing.Icon;

public class MacSingleBundleStep extends PlatformEditor {
    private final static String bundleTitle = "Mac OS X single bundle";
    private MacLauncherStep bundleStep;

    public MacSingleBundleStep() {
        super(bundleTitle);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Null until here; createComponentList relies on this having run first.
        bundleStep = new MacLauncherStep(getContext());
    }

    @Override
    protected ConfigField[] createComponentList() {
        return new ConfigField[]{bundleStep, getOptionsPanel(), getDataFilesPage(),
                getCustomizePage(), getCompilerVariablesOverrideView(), getMediaFileNameStep(),
                getLanguageOverrideView(), getExcludeComponentsStep(), getExcludedFilesView(), getExcludeElementsStep(), getFinishedPage()};
    }

    @Override
    public void loadSettings(Project project) {
        setConfig(new MacOSSingleBundleMedia(project));
        // The superclass loads first, so the bundle directory set below overrides whatever install
        // directory it applied.
        super.loadSettings(project);
        // This reads the bundle directory, not the install directory: with "/Applications" as the
        // default bundle directory, that value becomes the install directory.
        String defaultInstallDir = project.getApplicationInfo().getDefaultBundleDir(false);
        if (defaultInstallDir.length() > 0)
            getConfig().setInstallDir(defaultInstallDir);
    }

    @Override
    public Icon getIcon() {
        return MediaSetRenderer.ICON_MACOS_BUNDLE_16;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    protected String getDisplayName() {
        return null;
    }

    @Override
    public boolean hasUnassignedServices() {
        return false;
    }

}
