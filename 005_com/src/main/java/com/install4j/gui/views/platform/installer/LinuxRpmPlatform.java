/*
 * Media platform for Linux RPM packages. Beyond the shared pages, it adds four optional script
 * pages, one per install and uninstall phase, and it places the default install directory under
 * /opt.
 */
package com.install4j.gui.views.platform.installer;

import com.install4j.config.Project;
import com.install4j.media.LinuxRpmMedia;
import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaFileStep;
import com.install4j.gui.views.media.MediaFileWizard;
import com.install4j.gui.views.media.MediaSetRenderer;
import com.install4j.gui.views.media2.RpmScriptPage;
import com.install4j.gui.views.media2.ScriptPhase;

import javax.swing.Icon;

public class LinuxRpmPlatform extends MediaFileStep {
    private static final String NAME = "Linux RPM";

    private RpmScriptPage preInstallPanel;

    private RpmScriptPage postInstallPanel;

    private RpmScriptPage preUninstallPanel;

    private RpmScriptPage postUninstallPanel;

    public LinuxRpmPlatform() {
        super(NAME);
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    protected void createComponents() {
        // The superclass runs first, so getContext and the shared pages are ready before the
        // script pages are built.
        super.createComponents();
        MediaFileWizard context = getContext();
        this.preInstallPanel = new RpmScriptPage(context, ScriptPhase.PRE_INSTALL);
        this.preInstallPanel.setOptional(true);
        this.postInstallPanel = new RpmScriptPage(context, ScriptPhase.POST_INSTALL);
        this.postInstallPanel.setOptional(true);
        this.preUninstallPanel = new RpmScriptPage(context, ScriptPhase.PRE_UNINSTALL);
        this.preUninstallPanel.setOptional(true);
        this.postUninstallPanel = new RpmScriptPage(context, ScriptPhase.POST_UNINSTALL);
        this.postUninstallPanel.setOptional(true);
    }

    @Override
    public ConfigField[] createComponentList() {
        // Page order: the options page, then the four script phases (pre-install, post-install,
        // pre-uninstall, post-uninstall), then the bundled JRE page, then the shared customize,
        // override and exclusion pages, ending with the finished page.
        return new ConfigField[]{
                getOptionsPanel(),
                preInstallPanel,
                postInstallPanel,
                preUninstallPanel,
                postUninstallPanel,
                getBundledJrePage(),
                getCustomizePage(),
                getCompilerVariablesOverrideView(),
                getMediaFileNameStep(),
                getLanguageOverrideView(),
                getExcludeComponentsStep(),
                getExcludedFilesView(),
                getLauncherExclusionView(),
                getExcludeElementsStep(),
                getFinishedPage()
        };
    }

    @Override
    public void loadSettings(Project project) {
        // Each load creates a fresh LinuxRpmMedia, replacing any earlier config. The folder name
        // gets a prefix: "myapp" becomes "/opt/myapp". An empty name leaves the install dir as the
        // new LinuxRpmMedia has it.
        setConfig(new LinuxRpmMedia(project));
        String applicationFolderName = project.getApplicationInfo().getApplicationFolder(false);
        if (applicationFolderName.length() > 0) {
            getConfig().setInstallDir("/opt/" + applicationFolderName);
        }
    }

    @Override
    public Icon getIcon() {
        return MediaSetRenderer.ICON_LINUX_RPM_16;
    }
}
