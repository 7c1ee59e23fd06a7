/*
 * Wizard definition for a Windows archive media type built on MediaFileStep. createComponents adds
 * an architecture page and a launcher-only code signing page, and createComponentList places them
 * after the options panel and before the bundled JRE page. loadSettings attaches a new
 * WindowsArchiveMedia and copies the project's default install directory when it is non-empty.
 * isEditable always returns false.
 */
package com.install4j.gui.views.windows;

import com.install4j.config.Project;
import com.install4j.media.WindowsArchiveMedia;
import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaFileStep;
import com.install4j.gui.views.media.MediaSetRenderer;

import javax.swing.Icon;

public class WindowsArchiveStep extends MediaFileStep {

    private static final String archiveTitle = "Windows archive";
    private static final String platformId = "windows";
    private static final String[] architectures = new String[]{"x86", "amd64"};
    private ArchitectureStep architectureStep;
    private CodeSigningStep codeSigningStep;

    public WindowsArchiveStep() {
        super(archiveTitle);
    }

    @Override
    protected String getPageTitle() {
        // The page title is the platform id "windows", not the display title passed to the
        // constructor.
        return platformId;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        architectureStep = new ArchitectureStep(getContext());
        // true makes the signing page describe signing for launchers only.
        codeSigningStep = new CodeSigningStep(getContext(), true);
    }

    @Override
    protected ConfigField[] createComponentList() {
        // The array order is the wizard page order: options, architecture, code signing, bundled
        // JRE, and then the shared pages.
        return new ConfigField[]{getOptionsPanel(), architectureStep, codeSigningStep, getBundledJrePage(), getCustomizePage(), getCompilerVariablesOverrideView(), getMediaFileNameStep(),
                getLanguageOverrideView(), getExcludeComponentsStep(), getExcludedFilesView(), getLauncherExclusionView(), getExcludeElementsStep(), getFinishedPage()};
    }

    @Override
    public void loadSettings(Project project) {
        setConfig(new WindowsArchiveMedia(project));
        String installDir = project.getApplicationInfo().getDefaultInstallDir(false);
        // An empty default directory skips setInstallDir and keeps the media's own value.
        if (installDir.length() > 0) {
            getConfig().setInstallDir(installDir);
        }
    }

    @Override
    public Icon getIcon() {
        return MediaSetRenderer.ICON_WIN32_ARCHIVE_16;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

}
