package com.install4j.gui.views.media.platform;

import com.install4j.config.Project;
import com.install4j.mediatype.Win32Installer;
import com.install4j.gui.views.media.PlatformStep;
import com.install4j.gui.views.media.SettingsStep;
import com.install4j.gui.views.media.StepIcons;
import com.install4j.gui.views.media.MediaContext;
import com.install4j.gui.views.media.steps.LaunchersStep;

import javax.swing.Icon;

/**
 * The Windows installer media type. createSteps builds the Vista admin step, the 64-bit step, a
 * code signing step that covers launchers and installer, and a launchers step tied to the
 * "windows" platform id, and getSteps places them among the steps shared from the superclass.
 * setConfig installs a Win32Installer before the superclass processes the configuration.
 */
public class WindowsStep extends PlatformStep {
    private static final String PLATFORM_ID = "windows";
    private static final String PLATFORM_NAME = "Windows";

    private WindowsVistaStep vistaStep;
    private BitnessStep bitnessStep;
    private CodeSigningStep codeSigningStep;
    private LaunchersStep launchersStep;

    public WindowsStep() {
        super(PLATFORM_NAME);
    }

    @Override
    protected void createSteps() {
        super.createSteps();
        // All four steps share one wizard context, so they read and write the same current media.
        MediaContext ctx = getWizardContext();
        vistaStep = new WindowsVistaStep(ctx);
        bitnessStep = new BitnessStep(ctx);
        // false means signing covers the installer as well as the launchers.
        codeSigningStep = new CodeSigningStep(ctx, false);
        // The launchers step gets the platform id through getPlatformId, here "windows".
        launchersStep = new LaunchersStep(ctx, getPlatformId());
    }

    @Override
    protected SettingsStep[] getSteps() {
        // vistaStep comes first; it casts the media to Win32Installer, which works because
        // setConfig installs that type.
        return new SettingsStep[]{vistaStep, getIconStep(), bitnessStep, codeSigningStep, launchersStep, getShortcutsStep(), getFileAssociationsStep(),
                getServicesStep(), getJvmStep(), getTextsStep(), getLicenseStep(), getPreviewStep(), getVersionStep(), getSummaryStep()};
    }

    @Override
    public void setConfig(Project config) {
        // The platform is set before super.setConfig runs, so anything the superclass does with
        // the media applies to this new Win32Installer.
        setPlatform(new Win32Installer(config));
        super.setConfig(config);
    }

    @Override
    public Icon getIcon() {
        return StepIcons.WINDOWS_ICON;
    }

    @Override
    public boolean supportsPreview() {
        return false;
    }

    @Override
    protected String getPlatformId() {
        return PLATFORM_ID;
    }
}
