/*
 * Editor for the Windows installer media type built on PlatformEditor. createComponents adds four
 * Windows pages (base directory with admin request, architecture, code signing for launchers and
 * installer, and JRE bundling), all tied to the same wizard context. createComponentList puts them
 * before the shared pages, with the data-files page second. loadSettings installs a
 * WindowsInstallerMedia and then lets the superclass load.
 */
package com.install4j.gui.views.windows;

import com.install4j.config.Project;
import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaFileWizard;
import com.install4j.gui.views.media.MediaSetRenderer;
import com.install4j.gui.views.media.PlatformEditor;
import com.install4j.gui.views.media2.JreBundleStep;
import com.install4j.media.WindowsInstallerMedia;

import javax.swing.Icon;

public class WindowsMediaStep extends PlatformEditor {
    private static final String platformId = "windows";
    private static final String platformName = "Windows";
    /**
     * WindowsVistaStep casts the media file to WindowsInstallerMedia, which matches the config
     * installed in loadSettings.
     */
    private WindowsVistaStep vistaStep;
    private ArchitectureStep architectureStep;
    private CodeSigningStep codeSigningStep;
    private JreBundleStep launcherStep;

    public WindowsMediaStep() {
        super(platformName);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        MediaFileWizard wizard = getContext();
        vistaStep = new WindowsVistaStep(wizard);
        architectureStep = new ArchitectureStep(wizard);
        // false makes the signing description cover the installer as well as the launchers.
        codeSigningStep = new CodeSigningStep(wizard, false);
        // getDisplayName is overridden below, so the JRE page receives "windows", not the title
        // "Windows".
        launcherStep = new JreBundleStep(wizard, getDisplayName());
    }

    @Override
    protected ConfigField[] createComponentList() {
        return new ConfigField[]{vistaStep, getDataFilesPage(), architectureStep, codeSigningStep, launcherStep,
                getCustomizePage(), getCompilerVariablesOverrideView(), getMediaFileNameStep(),
                getLanguageOverrideView(), getExcludeComponentsStep(), getExcludedFilesView(), getLauncherExclusionView(), getExcludeElementsStep(), getFinishedPage()};
    }

    @Override
    public void loadSettings(Project project) {
        setConfig(new WindowsInstallerMedia(project));
        // The config is replaced before the superclass loads, so anything it reads through
        // getConfig is this new media object.
        super.loadSettings(project);
    }

    @Override
    public Icon getIcon() {
        return MediaSetRenderer.ICON_WIN32_16;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    protected String getDisplayName() {
        // Returns the lowercase id; the capitalized platformName only goes to the superclass
        // constructor.
        return platformId;
    }
}
