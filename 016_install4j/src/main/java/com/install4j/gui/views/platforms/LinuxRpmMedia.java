/*
 * Defines the Linux RPM media type for the media wizard. It creates RpmMediaSettings for a
 * project, uses PackageOptionsPanel as its options step, and adds pre- and post-install and
 * uninstall script steps. getSteps puts the script step fields into the returned array, so
 * createSteps has to run first. The order of that array is the order of the steps handed to the
 * wizard.
 */
package com.install4j.gui.views.platforms;

import com.install4j.config.ProjectConfig;
import com.install4j.config.media.RpmMediaSettings;
import com.install4j.gui.views.media.MediaIcons;
import com.install4j.gui.views.media.MediaStep;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.gui.views.media.common.MediaOptionsStep;
import com.install4j.gui.views.media.common.ScriptStep;
import com.install4j.gui.views.media.common.ScriptType;

import javax.swing.Icon;

public class LinuxRpmMedia extends PlatformMediaBase {

    private static final String TYPE_NAME = "Linux RPM";

    private ScriptStep preInstallScript;
    private ScriptStep postInstallScript;
    private ScriptStep preUninstallScript;
    private ScriptStep postUninstallScript;

    public LinuxRpmMedia() {
        super(TYPE_NAME);
    }

    @Override
    protected String getPageName() {
        // A null page name is handed by PlatformMediaBase to the LinuxLauncherPage used for JRE
        // bundling.
        return null;
    }

    @Override
    protected void createSteps() {
        // The inherited steps are created before the RPM script steps are added.
        super.createSteps();

        MediaWizard owner = getWizard();

        // Each of the four script steps is built for one ScriptType and marked as belonging to
        // this media file.
        preInstallScript = new ScriptStep(owner, ScriptType.PRE_INSTALL);
        preInstallScript.setMediaSpecific(true);
        postInstallScript = new ScriptStep(owner, ScriptType.POST_INSTALL);
        postInstallScript.setMediaSpecific(true);
        preUninstallScript = new ScriptStep(owner, ScriptType.PRE_UNINSTALL);
        preUninstallScript.setMediaSpecific(true);
        postUninstallScript = new ScriptStep(owner, ScriptType.POST_UNINSTALL);
        postUninstallScript.setMediaSpecific(true);
    }

    @Override
    protected MediaOptionsStep createOptionsStep(MediaWizard parentDialog) {
        // The options step casts the wizard's settings to RpmMediaSettings, which initSettings
        // below supplies.
        return new PackageOptionsPanel(parentDialog);
    }

    @Override
    public MediaStep[] getSteps() {
        // The script steps follow the platform step and come before the installation directory
        // step, in the same order as for Deb media.
        return new MediaStep[]{
                getPlatformStep(),
                preInstallScript,
                postInstallScript,
                preUninstallScript,
                postUninstallScript,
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
        setSettings(new RpmMediaSettings(config));
    }

    @Override
    public Icon getIcon() {
        return MediaIcons.RPM;
    }
}
