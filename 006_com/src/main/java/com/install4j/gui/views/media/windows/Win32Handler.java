/*
 * Configures the Windows media wizard by building its screen list and preparing a new Windows
 * media set. createScreens runs the superclass setup and then adds the JRE, info, uninstaller,
 * program group and program group entries screens. It replaces the whole screens array, which also
 * holds screens this class does not create. initNewMediaSetConfig puts a WindowsMediaSet in
 * mediaSetConfig and seeds its program group before the superclass finishes setup. The JRE
 * platform and architecture reach the JRE screen through the overridable getters, and
 * createInstallerScreen supplies the Windows-specific installer screen.
 */
package com.install4j.gui.views.media.windows;

import com.install4j.config.InstallerProject;
import com.install4j.mediaset.WindowsMediaSet;
import com.install4j.gui.views.media.GUIHandler;
import com.install4j.gui.views.media.MediaCellRenderer;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.gui.views.media.common.GUIInstallerScreen;
import com.install4j.gui.views.media.common.MediaGUIJREScreen;
import com.install4j.gui.views.media.common.MediaInfoScreen;

import javax.swing.Icon;

public class Win32Handler extends GUIHandler {
    private static final String HELP_ID_MIDDLE = "windows";

    private static final String JRE_PLATFORM = "windows";
    private static final String JRE_ARCH = "x86";
    private static final String NAME = "Windows";

    private Win32UninstallerScreen uninstallerScreen;
    private Win32ProgramGroupEntriesScreen programGroupEntriesScreen;
    private Win32ProgramGroupScreen programGroupScreen;

    // ------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------
    public Win32Handler() {
        super(NAME);
    }

    // ------------------------------------------------------------------------
    // Public methods
    // ------------------------------------------------------------------------
    public void createScreens(MediaWizard wizard) {
        // The array built below also uses launchersScreen, excludeScreen, installerScreen,
        // variablesScreen, fileNameScreen, languageScreen and saveScreen, which this method does
        // not assign, so the superclass call has to come first.
        super.createScreens(wizard);
        // The platform and architecture come from the protected getters rather than the constants,
        // so a subclass that overrides getJreArch changes what this screen is given.
        jreScreen = new MediaGUIJREScreen(wizard, getJrePlatform(), getJreArch());
        infoScreen = new MediaInfoScreen(wizard);
        infoScreen.setSubStep(true);

        programGroupScreen = new Win32ProgramGroupScreen(wizard);
        uninstallerScreen = new Win32UninstallerScreen(wizard);
        uninstallerScreen.setSubStep(true);
        programGroupEntriesScreen = new Win32ProgramGroupEntriesScreen(wizard);
        programGroupEntriesScreen.setSubStep(true);
        // The whole array is replaced, and its order keeps each sub step right after its parent:
        // info then uninstaller, and program group then program group entries.
        screens = new MediaScreen[] { launchersScreen, excludeScreen,
                                      installerScreen, variablesScreen,
                                      infoScreen, uninstallerScreen, fileNameScreen,
                                      programGroupScreen, programGroupEntriesScreen,
                                      jreScreen, languageScreen, saveScreen };

    }

    public void initNewMediaSetConfig(InstallerProject installerProject) {
        // The Windows media set is stored and seeded before the superclass call, so that call runs
        // with this prepared object already in mediaSetConfig.
        mediaSetConfig = new WindowsMediaSet(installerProject);
        String programGroup = installerProject.getProjectInfoSection().getApplicationName(false);
        // An empty application name leaves the media set's own default program group untouched; a
        // name such as "MyApp" becomes the program group "MyApp".
        if (!programGroup.isEmpty())
          ((WindowsMediaSet)mediaSetConfig).setProgramGroup(programGroup);
        super.initNewMediaSetConfig(installerProject);
    }

    public String getHelpIdMiddle() {
        return HELP_ID_MIDDLE;
    }

    public Icon getIcon16() {
        return MediaCellRenderer.ICON_WIN32_16;
    }

    // ------------------------------------------------------------------------
    // Protected methods
    // ------------------------------------------------------------------------
    protected String getJreArch() {
        return JRE_ARCH;
    }

    protected String getJrePlatform() {
        return JRE_PLATFORM;
    }

    protected boolean isShowLauncherOption() {
        return true;
    }

    protected GUIInstallerScreen createInstallerScreen(MediaWizard wizard) {
       // The boolean goes to the constructor parameter named initialLaunchForAllUsers, which here
       // is always true.
       return new Win32InstallerScreen(wizard, isShowLauncherOption());
    }

}
