package com.install4j.gui.views.media.platform;

import com.install4j.config.Project;
import com.install4j.mediatype.WindowsArchive;
import com.install4j.gui.views.media.PlatformArchiveStep;
import com.install4j.gui.views.media.SettingsStep;
import com.install4j.gui.views.media.StepIcons;

import javax.swing.Icon;

/**
 * The Windows archive media type: a fixed list of settings steps, including a 64-bit step and a
 * launcher-only code signing step built here. setConfig installs a WindowsArchive platform and
 * copies the project's install directory onto it when one is set. getSteps returns fields filled
 * by createSteps, so createSteps has to run first or the array would contain nulls.
 */
public class WindowsArchiveStep extends PlatformArchiveStep {
    private static final String ARCHIVE_TITLE = "Windows archive";
    private static final String PLATFORM_ID = "windows";
    private static final String[] ARCHITECTURES = {"x86", "amd64"};

    private BitnessStep bitnessStep;
    private CodeSigningStep codeSigningStep;

    public WindowsArchiveStep() {
        // The title string is all the superclass gets; the platform id comes from
        // getArchivePlatformId.
        super(ARCHIVE_TITLE);
    }

    @Override
    protected String getArchivePlatformId() {
        return PLATFORM_ID;
    }

    @Override
    protected void createSteps() {
        super.createSteps();
        bitnessStep = new BitnessStep(getWizardContext());
        // true limits code signing to launchers, so the step's description leaves out the
        // installer.
        codeSigningStep = new CodeSigningStep(getWizardContext(), true);
    }

    @Override
    protected SettingsStep[] getSteps() {
        // The array fixes the order of the steps, with the name step first and the summary step
        // last.
        return new SettingsStep[]{getNameStep(), bitnessStep, codeSigningStep, getExcludedLaunchersStep(), getShortcutsStep(), getFileAssociationsStep(), getServicesStep(), getJvmStep(),
                getTextsStep(), getLicenseStep(), getPreviewStep(), getSummaryStep()};
    }

    @Override
    public void setConfig(Project config) {
        // The WindowsArchive is set first, so the getMedia() call below works on this new media.
        setPlatform(new WindowsArchive(config));

        String installDir = config.getApplicationInfo().getInstallDir(false);
        // The value is copied only when it is not empty, so an empty project install directory
        // leaves the media's own value untouched.
        if (installDir.length() > 0) {
            getMedia().setInstallDir(installDir);
        }
    }

    @Override
    public Icon getIcon() {
        return StepIcons.ARCHIVE_ICON;
    }

    @Override
    public boolean supportsPreview() {
        return false;
    }
}
