/*
 * Media set for a Unix tar archive: it names itself "Unix Archive", reports the platform "unix",
 * builds a UnixTarArchiveMediaSetCompiler and uses IncludedJreSettings, whose isJreBundled is
 * always true. It owns one CustomScript, saved and read inside the media set's own element after
 * the base class's content.
 */
package com.install4j.mediaset;

import com.melmedor.config.ProjectConfig;
import com.install4j.compiler.BaseMediaSetCompiler;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.unix.UnixTarArchiveMediaSetCompiler;
import com.install4j.jre.IncludedJreSettings;
import com.install4j.jre.JreSettings;

import org.jdom.Element;

public class UnixArchiveMediaSet extends MediaSetBase implements CustomScriptHolder {
  public static final String UNIX_ARCHIVE_TAG = "unixArchive";

  private static final String UNIX_ARCHIVE_NAME = "Unix Archive";

  private CustomScript customScript;

  public UnixArchiveMediaSet(ProjectConfig projectConfig) {
    super(projectConfig, UNIX_ARCHIVE_TAG);
    // Made in the constructor, so getCustomScript, saveExtra and readExtra always have an object
    // to use.
    customScript = new CustomScript(getRootConfig());
  }

  public void applyDefaultName() {
    setName(UNIX_ARCHIVE_NAME);
  }

  public String getPlatform() {
    return "unix";
  }

  public JreSettings createJreSettings() {
    return new IncludedJreSettings(getRootConfig());
  }

  public BaseMediaSetCompiler createCompiler(Install4JCompiler install4JCompiler) {
    return new UnixTarArchiveMediaSetCompiler(this, install4JCompiler);
  }

  public CustomScript getCustomScript() {
    return customScript;
  }

  protected void saveExtra(Element element) {
    super.saveExtra(element);
    customScript.save(element);
  }

  protected void readExtra(Element element) {
    super.readExtra(element);
    customScript.read(element);
  }

}
