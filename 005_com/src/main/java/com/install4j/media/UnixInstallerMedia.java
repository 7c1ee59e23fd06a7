/*
 * Describes a Unix installer with the downloadable-content settings and one installer script,
 * exposed through InstallerScriptHolder. The script is created in the constructor after MediaFile
 * has built the JRE option, is rebased along with the language override by replacePaths, and is
 * serialized into its own child element after all inherited content. It uses a JreBundleOption and
 * builds through ShellArchiveInstaller.
 */
package com.install4j.media;

import com.framework.beans.InstallerContext2;
import com.install4j.config.Project;
import com.install4j.jre.JreBundleOption;
import com.install4j.jre.JreOption;
import com.install4j.launcher.LauncherScript;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.media2.MediaFileBuilder2;
import com.install4j.unix.ShellArchiveInstaller;

import java.io.File;

public class UnixInstallerMedia extends DownloadableMediaFile implements InstallerScriptHolder {
  public final static String TYPE_ID = "unixInstaller";
  private final static String INSTALLER_SCRIPT_KEY = "installerScript";
  private final static String DISPLAY_NAME = "Unix Installer";

  /**
   * Assigned once in the constructor; getInstallerScript returns this object, so edits go straight
   * to it.
   */
  private LauncherScript installerScript;

  public UnixInstallerMedia(InstallerContext2 context) {
    super(context, TYPE_ID);
    // Created after the super constructor, so createJreOption must not touch it.
    installerScript = new LauncherScript(getContext());
  }

  @Override
  public MediaFileBuilder2 createBuilder(MediaFileBuilder builder) {
    return new ShellArchiveInstaller(this, builder);
  }

  @Override
  public void initDisplayName() {
    setDisplayName(DISPLAY_NAME);
  }

  @Override
  public String getPlatform() {
    return "unix";
  }

  @Override
  public JreOption createJreOption() {
    return new JreBundleOption(getContext());
  }

  public LauncherScript getInstallerScript() {
    return installerScript;
  }

  @Override
  public void replacePaths(File oldProjectDir, File newProjectDir) {
    super.replacePaths(oldProjectDir, newProjectDir);
    // Resolves the stored, unexpanded script path, as LinuxRpmMedia does for its four scripts.
    installerScript.setFile(Project.resolvePath(installerScript.getFile(false), oldProjectDir, newProjectDir));
  }

  @Override
  protected void writeContent(org.jdom.Element element) {
    super.writeContent(element);
    org.jdom.Element installerScriptElement = new org.jdom.Element(INSTALLER_SCRIPT_KEY);
    installerScript.write(installerScriptElement);
    element.addContent(installerScriptElement);
  }

  @Override
  protected void readContent(org.jdom.Element element) {
    super.readContent(element);
    // Without this child the script keeps its constructed state rather than failing.
    org.jdom.Element installerScriptElement = element.getChild(INSTALLER_SCRIPT_KEY);
    if (installerScriptElement != null) {
      installerScript.read(installerScriptElement);
    }
  }
}
