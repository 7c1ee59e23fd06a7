/*
 * Base for the per-platform handlers behind the media wizard. A factory maps integer type
 * constants to concrete handlers, and createScreens builds the common screens and remembers the
 * wizard. The handler also holds the media set being edited. Subclasses fill the screens array,
 * which addHTMLForExport walks to write HTML, nesting runs of consecutive sub-step screens in an
 * inner list. createScreens must run before finish, and screens must be assigned before export.
 */
package com.install4j.gui.views.media;

import com.install4j.config.InstallerProject;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.media.common.MediaExcludeScreen;
import com.install4j.gui.views.media.common.MediaFileNameScreen;
import com.install4j.gui.views.media.common.MediaLaunchersScreen;
import com.install4j.gui.views.media.common.MediaSaveScreen;
import com.install4j.gui.views.media.common.MediaVariablesScreen;
import com.install4j.gui.views.media.macos.MacosBundleArchiveHandler;
import com.install4j.gui.views.media.macos.MacosBundleHandler;
import com.install4j.gui.views.media.macos.MacosFolderArchiveHandler;
import com.install4j.gui.views.media.macos.MacosFolderHandler;
import com.install4j.gui.views.media.unix.LinuxRPMHandler;
import com.install4j.gui.views.media.unix.UnixArchiveHandler;
import com.install4j.gui.views.media.unix.UnixGUIHandler;
import com.install4j.gui.views.media.windows.Win32ArchiveHandler;
import com.install4j.gui.views.media.windows.Win32Handler;
import com.install4j.mediaset.MediaSetBase;

import java.io.PrintWriter;

import javax.swing.Icon;

public abstract class MediaPlatformHandler
{
  /**
   * The values 1 to 9 are the keys accepted by create; getType returns the one a handler was made
   * with.
   */
  public static final int WIN32 = 1;
  public static final int UNIX_GUI = 2;
  public static final int MACOS_BUNDLE = 3;
  public static final int MACOS_FOLDER = 4;
  public static final int WIN32_ARCHIVE = 5;
  public static final int UNIX_ARCHIVE = 6;
  public static final int LINUX_RPM = 7;
  public static final int MACOS_BUNDLE_ARCHIVE = 8;
  public static final int MACOS_FOLDER_ARCHIVE = 9;

  private int type;
  private String name;
  protected MediaScreen[] screens;
  protected MediaWizard mediaWizard;
  protected MediaLaunchersScreen launchersScreen;
  protected MediaExcludeScreen excludeScreen;
  protected MediaVariablesScreen variablesScreen;
  protected MediaFileNameScreen fileNameScreen;
  protected MediaSaveScreen saveScreen;
  protected MediaSetBase mediaSetConfig;

  /**
   * Any other number throws IllegalArgumentException before any handler is built.
   */
  public static MediaPlatformHandler create(int type)
  {
    MediaPlatformHandler handler;
    switch (type)
    {
      case WIN32:
        handler = new Win32Handler();
        break;
      case UNIX_GUI:
        handler = new UnixGUIHandler();
        break;
      case MACOS_BUNDLE:
        handler = new MacosBundleHandler();
        break;
      case MACOS_FOLDER:
        handler = new MacosFolderHandler();
        break;
      case WIN32_ARCHIVE:
        handler = new Win32ArchiveHandler();
        break;
      case UNIX_ARCHIVE:
        handler = new UnixArchiveHandler();
        break;
      case LINUX_RPM:
        handler = new LinuxRPMHandler();
        break;
      case MACOS_BUNDLE_ARCHIVE:
        handler = new MacosBundleArchiveHandler();
        break;
      case MACOS_FOLDER_ARCHIVE:
        handler = new MacosFolderArchiveHandler();
        break;
      default:
        throw new IllegalArgumentException("Unknown platform type: " + type);
    }
    // Type is set here, not by the constructors, which take only a name; a handler constructed
    // directly keeps type 0.
    handler.type = type;
    return handler;
  }

  /**
   * By default every phase change is allowed and every handler is applicable; subclasses override
   * these.
   */
  public boolean doPhase(String currentPhase, String nextPhase)
  {
    return true;
  }

  public boolean checkApplicable()
  {
    return true;
  }

  protected MediaPlatformHandler(String name)
  {
    this.name = name;
  }

  public int getType()
  {
    return type;
  }

  public String getName()
  {
    return name;
  }

  public String toString()
  {
    return name;
  }

  public MediaScreen[] getScreens()
  {
    return screens;
  }

  public void createScreens(MediaWizard mediaWizard)
  {
    // The wizard is kept so finish can later switch its phase.
    this.mediaWizard = mediaWizard;
    launchersScreen = new MediaLaunchersScreen(mediaWizard);
    excludeScreen = new MediaExcludeScreen(mediaWizard);
    variablesScreen = new MediaVariablesScreen(mediaWizard);
    // Sub-step screens are rendered inside a nested list by addHTMLForExport.
    variablesScreen.setSubStep(true);
    fileNameScreen = new MediaFileNameScreen(mediaWizard);
    fileNameScreen.setSubStep(true);
    saveScreen = new MediaSaveScreen(mediaWizard);
  }

  public void finish()
  {
    // Finishing jumps the wizard to the phase named after the save screen, so createScreens must
    // have run first.
    mediaWizard.setPhase(saveScreen.getName());
  }

  public MediaSetBase getMediaSetConfig()
  {
    return mediaSetConfig;
  }

  public void setMediaSetConfig(MediaSetBase mediaSetConfig)
  {
    this.mediaSetConfig = mediaSetConfig;
  }

  public abstract void initNewMediaSetConfig(InstallerProject config);

  public abstract String getHelpIdMiddle();

  public abstract Icon getIcon16();

  public void addHTMLForExport(PrintWriter out, Install4JFrame frame)
  {
    // For screens [A, B sub, C sub, D] the output is A's item, then <br /><ul>, B, C, </ul>, then
    // D; null entries are skipped without closing an open list.
    boolean inList = false;
    for (int i = 0; i < screens.length; i++)
    {
      MediaScreen mediaScreen = screens[i];
      if (mediaScreen != null)
      {
        if (mediaScreen.isSubStep() && !inList)
        {
          inList = true;
          out.print("<br />");
          out.print("<ul>\n");
        }
        else if (!mediaScreen.isSubStep() && inList)
        {
          inList = false;
          out.print("</ul>\n");
        }
        // An inhibited screen still opens or closes the nested list but writes no item of its own.
        if (!mediaScreen.isInhibitHTMLExport())
        {
          out.print(ProjectExporter.getItemStart(mediaScreen.getIndexDescription()));
          mediaScreen.addHTMLForExport(out, mediaSetConfig);
          out.print("</li>");
        }
      }
    }
  }
}
