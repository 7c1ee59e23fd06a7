/*
 * Describes a Linux RPM media file: target os and arch strings, four LauncherScript objects under
 * the pre/post install and uninstall keys, an IncludedJreOption and an RpmInstaller as builder.
 * The scripts are created in the constructor and rebased together with the base paths by
 * replacePaths. Each script is written into and read from its own child element named by its key,
 * after the base content and the os and arch values.
 */
package com.install4j.media;

import com.framework.beans.InstallerContext2;
import com.install4j.config.Project;
import com.install4j.jre.IncludedJreOption;
import com.install4j.jre.JreOption;
import com.install4j.launcher.LauncherScript;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.media2.MediaFileBuilder2;
import com.install4j.unix.RpmInstaller;

import java.io.File;

public class LinuxRpmMedia extends MediaFile {
  public static final String TYPE_ID = "linuxRPM";
  private final static String DISPLAY_NAME = "Linux RPM";
  public final static String OS_KEY = "os";
  public final static String ARCH_KEY = "arch";
  public final static String PRE_INSTALL_SCRIPT_KEY = "preInstallScript";
  public final static String POST_INSTALL_SCRIPT_KEY = "postInstallScript";
  public final static String PRE_UNINSTALL_SCRIPT_KEY = "preUninstallScript";
  public final static String POST_UNINSTALL_SCRIPT_KEY = "postUninstallScript";

  /**
   * Assigned only in the constructor; the getters hand out these same objects, so callers edit
   * them in place.
   */
  private LauncherScript preInstallScript, postInstallScript, preUninstallScript, postUninstallScript;
  private String os = "linux";
  /**
   * Defaults for a new media file; readContent passes each as the fallback for its key.
   */
  private String arch = "i386";

  public LinuxRpmMedia(InstallerContext2 context) {
    // The scripts are created after the super constructor, so they are still null while
    // createJreOption runs there.
    super(context, TYPE_ID);
    preInstallScript = new LauncherScript(getContext());
    postInstallScript = new LauncherScript(getContext());
    preUninstallScript = new LauncherScript(getContext());
    postUninstallScript = new LauncherScript(getContext());
  }

  @Override
  public void initDisplayName() {
    setDisplayName(DISPLAY_NAME);
  }

  public String getOs(boolean expand) {
    return getExpandedValue(os, expand);
  }

  public String getArch(boolean expand) {
    return getExpandedValue(arch, expand);
  }

  public void setOs(String os) {
    setStringValue(OS_KEY, this.os, os);
    this.os = os;
  }

  public void setArch(String arch) {
    setStringValue(ARCH_KEY, this.arch, arch);
    this.arch = arch;
  }

  /**
   * The unix platform string is shared with UnixArchiveMedia and UnixInstallerMedia.
   */
  @Override
  public String getPlatform() {
    return "unix";
  }

  /**
   * Gives RPM media an IncludedJreOption, the same choice as UnixArchiveMedia and
   * WindowsArchiveMedia.
   */
  @Override
  public JreOption createJreOption() {
    return new IncludedJreOption(getContext());
  }

  @Override
  public MediaFileBuilder2 createBuilder(MediaFileBuilder builder) {
    return new RpmInstaller(this, builder);
  }

  public LauncherScript getPreInstallScript() {
    return preInstallScript;
  }

  public LauncherScript getPostInstallScript() {
    return postInstallScript;
  }

  public LauncherScript getPreUninstallScript() {
    return preUninstallScript;
  }

  public LauncherScript getPostUninstallScript() {
    return postUninstallScript;
  }

  /**
   * Rebases the language override through super, then each of the four script files from the old
   * project directory to the new one.
   */
  @Override
  public void replacePaths(File oldProjectDir, File newProjectDir) {
    super.replacePaths(oldProjectDir, newProjectDir);
    replaceScriptPaths(preInstallScript, oldProjectDir, newProjectDir);
    replaceScriptPaths(postInstallScript, oldProjectDir, newProjectDir);
    replaceScriptPaths(preUninstallScript, oldProjectDir, newProjectDir);
    replaceScriptPaths(postUninstallScript, oldProjectDir, newProjectDir);
  }

  /**
   * Reads the unexpanded path so the stored text, not its expanded form, is resolved and stored
   * back.
   */
  private void replaceScriptPaths(LauncherScript script, File oldProjectDir, File newProjectDir) {
    script.setFile(Project.resolvePath(script.getFile(false), oldProjectDir, newProjectDir));
  }

  @Override
  protected void writeContent(org.jdom.Element element) {
    // Base content comes first; the four script children are appended after the os and arch
    // values, each wrapping the script's own output.
    super.writeContent(element);
    writeString(element, OS_KEY, os);
    writeString(element, ARCH_KEY, arch);

    org.jdom.Element preInstallElement = new org.jdom.Element(PRE_INSTALL_SCRIPT_KEY);
    preInstallScript.write(preInstallElement);
    element.addContent(preInstallElement);

    org.jdom.Element postInstallElement = new org.jdom.Element(POST_INSTALL_SCRIPT_KEY);
    postInstallScript.write(postInstallElement);
    element.addContent(postInstallElement);

    org.jdom.Element preUninstallElement = new org.jdom.Element(PRE_UNINSTALL_SCRIPT_KEY);
    preUninstallScript.write(preUninstallElement);
    element.addContent(preUninstallElement);

    org.jdom.Element postUninstallElement = new org.jdom.Element(POST_UNINSTALL_SCRIPT_KEY);
    postUninstallScript.write(postUninstallElement);
    element.addContent(postUninstallElement);
  }

  @Override
  protected void readContent(org.jdom.Element element) {
    super.readContent(element);
    os = readString(element, OS_KEY, os);
    arch = readString(element, ARCH_KEY, arch);

    // A missing child leaves that script as constructed rather than failing; each of the four
    // children is looked up by name on its own.
    org.jdom.Element preInstallElement = element.getChild(PRE_INSTALL_SCRIPT_KEY);
    if (preInstallElement != null) {
      preInstallScript.read(preInstallElement);
    }

    org.jdom.Element postInstallElement = element.getChild(POST_INSTALL_SCRIPT_KEY);
    if (postInstallElement != null) {
      postInstallScript.read(postInstallElement);
    }

    org.jdom.Element preUninstallElement = element.getChild(PRE_UNINSTALL_SCRIPT_KEY);
    if (preUninstallElement != null) {
      preUninstallScript.read(preUninstallElement);
    }

    org.jdom.Element postUninstallElement = element.getChild(POST_UNINSTALL_SCRIPT_KEY);
    if (postUninstallElement != null) {
      postUninstallScript.read(postUninstallElement);
    }
  }
}
