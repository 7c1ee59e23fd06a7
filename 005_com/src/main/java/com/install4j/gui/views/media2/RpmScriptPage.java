/*
 * Edits one of the four RPM maintainer scripts, chosen by a ScriptPhase, as an
 * InstallerOptionsStep. The phase decides the page key, the labels and the LauncherScript that is
 * returned from the LinuxRpmMedia.
 */
package com.install4j.gui.views.media2;

import com.install4j.launcher.LauncherScript;
import com.install4j.media.LinuxRpmMedia;
import com.install4j.gui.views.media.MediaFileWizard;

public class RpmScriptPage extends InstallerOptionsStep {
    private static final String pageKey = RpmScriptPage.class.getName();

    private ScriptPhase scriptPhase;

    public RpmScriptPage(MediaFileWizard wizard, ScriptPhase scriptPhase) {
        // Appending the phase name gives each phase its own page key, so the pages for different
        // phases stay distinct.
        super(wizard, pageKey + scriptPhase.name());
        this.scriptPhase = scriptPhase;
        onShow();
    }

    @Override
    protected String getOptionsLabel() {
        return "You can specify custom bourne shell code here that will be executed " + scriptPhase.getPhaseDescription() + " of the RPM.\n";
    }

    @Override
    public String getLabel() {
        return scriptPhase.getShortName();
    }

    @Override
    protected String getSummary() {
        return scriptPhase.getTitle();
    }

    @Override
    protected LauncherScript getInstallerOptions() {
        // The cast assumes the wizard edits a LinuxRpmMedia; any other media file throws
        // ClassCastException.
        LinuxRpmMedia rpmMedia = ((LinuxRpmMedia)getWizard().getMediaFile());
        switch (scriptPhase) {
            case PRE_INSTALL: return rpmMedia.getPreInstallScript();
            case POST_INSTALL: return rpmMedia.getPostInstallScript();
            case PRE_UNINSTALL: return rpmMedia.getPreUninstallScript();
            case POST_UNINSTALL: return rpmMedia.getPostUninstallScript();
        }
        // Reached only for a phase that has no case above; it is raised as an AssertionError
        // naming that phase.
        throw new AssertionError(scriptPhase);
    }
}
