/*
 * Adds installer, language and info screens to the common media-wizard screens for handlers that
 * produce an installer. It also seeds a new media set's install directory from the project short
 * name. Subclasses decide through the abstract hooks whether a launcher option is shown and which
 * JRE platform and architecture strings apply.
 */
package com.install4j.gui.views.media;

import com.install4j.config.InstallerProject;
import com.install4j.gui.views.media.common.GUIInstallerScreen;
import com.install4j.gui.views.media.common.MediaInfoScreen;
import com.install4j.gui.views.media.common.MediaJREScreen;
import com.install4j.gui.views.media.common.MediaLanguageScreen;

public abstract class GUIHandler extends MediaPlatformHandler
{
  protected MediaLanguageScreen languageScreen;
  protected GUIInstallerScreen installerScreen;
  protected MediaInfoScreen infoScreen;
  protected MediaJREScreen jreScreen;

  protected GUIInstallerScreen createInstallerScreen(MediaWizard mediaWizard)
  {
    // The installer screen receives both launcher flags when it is built, so a subclass overriding
    // either hook changes what the screen offers from creation on.
    return new GUIInstallerScreen(mediaWizard, isShowLauncherOption(), isAllowExternalLaunchers());
  }

  protected boolean isAllowExternalLaunchers()
  {
    return true;
  }

  public GUIHandler(String name)
  {
    super(name);
  }

  public void createScreens(MediaWizard mediaWizard)
  {
    // The base call runs first: it stores the wizard and builds the shared screens, then the
    // GUI-specific ones are added; jreScreen is not assigned here.
    super.createScreens(mediaWizard);

    installerScreen = createInstallerScreen(mediaWizard);
    languageScreen = new MediaLanguageScreen(mediaWizard);
    infoScreen = new MediaInfoScreen(mediaWizard);
    // Marking the info screen as a sub-step makes HTML export nest it in an inner list.
    infoScreen.setSubStep(true);
  }

  public void initNewMediaSetConfig(InstallerProject config)
  {
    String installDir = config.getProjectInfoSection().getShortName(false);
    // An empty short name leaves the media set's install directory as it was; mediaSetConfig must
    // already be set before this call.
    if (installDir.length() > 0)
      mediaSetConfig.setInstallDir(installDir);
  }

  protected abstract boolean isShowLauncherOption();

  protected abstract String getJreArch();

  protected abstract String getJrePlatform();
}
