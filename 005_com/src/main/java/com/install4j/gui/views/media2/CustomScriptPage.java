/*
 * Edits the installer's custom shell script, which runs just before the java invocation, as a step
 * built on InstallerOptionsStep. getInstallerOptions supplies the LauncherScript that the step
 * edits, and it requires the media file to be an InstallerScriptHolder.
 */
package com.install4j.gui.views.media2;

import com.install4j.launcher.LauncherScript;
import com.install4j.media.InstallerScriptHolder;
import com.install4j.media.MediaFile;
import com.install4j.gui.views.media.MediaFileWizard;

public class CustomScriptPage extends InstallerOptionsStep {
    private static final String pageKey = CustomScriptPage.class.getName();

    /**
     * This public constructor uses the class name as the key and calls onShow. The keyed
     * constructor leaves the onShow call to whoever uses it.
     */
    public CustomScriptPage(MediaFileWizard wizard) {
        this(wizard, pageKey);
        onShow();
    }

    public CustomScriptPage(MediaFileWizard wizard, String pageKey) {
        super(wizard, pageKey);
    }

    @Override
    protected String getOptionsLabel() {
        return "If you need further customization in the generated installer shell script, you can specify a script that is run immediately before the java invocation takes place.\n";
    }

    @Override
    public String getLabel() {
        return "Installer custom script";
    }

    @Override
    protected String getSummary() {
        return "Optional custom script for installer";
    }

    @Override
    protected LauncherScript getInstallerOptions() {
        MediaFile mediaFile = getWizard().getMediaFile();
        // Only media files that implement InstallerScriptHolder carry an installer script. Any
        // other media file type raises a RuntimeException.
        if (mediaFile instanceof InstallerScriptHolder) {
            return ((InstallerScriptHolder) mediaFile).getInstallerScript();
        }
        throw new RuntimeException(mediaFile.getClass().getName() +
                " is not an InstallerScriptConfigProvider");
    }
}
