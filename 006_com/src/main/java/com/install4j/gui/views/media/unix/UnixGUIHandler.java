/*
 * Wizard handler for the Unix/Linux GUI installer media set, built on GUIHandler. createScreens
 * replaces the inherited jreScreen with a GUI JRE screen. That screen's platform and architecture
 * come from the getJrePlatform and getJreArch hooks, both null here. It also adds a custom script
 * sub-step after the launchers screen. initNewMediaSetConfig assigns a UnixInstallerMediaSet
 * before deferring to the superclass.
 */
package com.install4j.gui.views.media.unix;

import com.install4j.config.InstallerProject;
import com.install4j.mediaset.UnixInstallerMediaSet;
import com.install4j.gui.views.media.GUIHandler;
import com.install4j.gui.views.media.MediaCellRenderer;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.gui.views.media.common.CustomScriptScreen;
import com.install4j.gui.views.media.common.MediaGUIJREScreen;

import javax.swing.Icon;

public class UnixGUIHandler extends GUIHandler {
    private static final String HELP_ID_MIDDLE = "unixGui";
    private static final String NAME = "Unix/Linux GUI installer";

    protected CustomScriptScreen scriptScreen;

    public UnixGUIHandler() {
        super(NAME);
    }

    public void createScreens(MediaWizard mediaWizard) {
        super.createScreens(mediaWizard);
        // The hooks are read at screen creation, so a subclass that overrides them changes what
        // this screen receives.
        this.jreScreen = new MediaGUIJREScreen(mediaWizard, getJrePlatform(), getJreArch());
        this.scriptScreen = new CustomScriptScreen(mediaWizard);
        this.scriptScreen.setSubStep(true);
        this.screens = new MediaScreen[]{
            launchersScreen,
            this.scriptScreen,
            this.excludeScreen,
            this.installerScreen,
            this.variablesScreen,
            this.infoScreen,
            this.fileNameScreen,
            this.jreScreen,
            this.languageScreen,
            this.saveScreen
        };
    }

    public void initNewMediaSetConfig(InstallerProject project) {
        // Set first so the superclass initialization applies to this Unix installer media set.
        this.mediaSetConfig = new UnixInstallerMediaSet(project);
        super.initNewMediaSetConfig(project);
    }

    public String getHelpIdMiddle() {
        return HELP_ID_MIDDLE;
    }

    public Icon getIcon16() {
        return MediaCellRenderer.ICON_UNIX_GUI_16;
    }

    protected String getJreArch() {
        return null;
    }

    protected String getJrePlatform() {
        return null;
    }

    /**
     * Returns false, where the macOS folder handler returns true.
     */
    protected boolean isShowLauncherOption() {
        return false;
    }
}
