/*
 * Builds one media file on top of a shared MediaBuilder, which supplies the project, logger, dist
 * directory and file resolution. A caller runs prepare first, which fixes the installer language
 * and the sanitized file pattern. Subclasses may call compileLaunchers, and the launchers compiled
 * or deferred there collect in two lists that stay readable afterwards. Variables and temp file
 * names are injected by the caller before createMediaFile runs, so they are null until then.
 * Subclasses supply the per-launcher compile step, the media type name and the extra content files
 * that ship beside the media file.
 */
package com.install4j.media;

import com.framework.project.settings.InstallerLanguage;
import com.app.config.components.jvmsearch.LocationJavaSource;
import com.core.model.LanguageRegistry;
import com.core.model.LauncherDescriptor;
import com.welrovan.errors.InstallException;
import com.common.ProgressLogger;
import com.welneria.framework.util.ProgressRange;
import com.install4j.beans.LauncherConfig;
import com.install4j.config.Project;
import com.install4j.model.ProjectSettings;
import com.install4j.mediatype.LauncherAware;
import com.install4j.mediatype.Media;
import com.install4j.packaging.JreVersionChecks;
import com.install4j.packaging.Messages;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public abstract class AbstractMediaBuilder {
  /**
   * Relative directory name of a bundled JRE inside the distribution; compileSingleLauncher adds
   * it as a relative search location when the media downloads its JRE.
   */
  protected static final String jreDirName = "jre";
  protected static final String jreDirPrefix = jreDirName + "/";

  private Media mediaFile;
  private MediaBuilder builder;
  private String filePattern = null;
  private Map<String, Object> variables;
  private Map<File, String> tempFileNames;
  private List<LauncherConfig> compiledLaunchers = new ArrayList<LauncherConfig>();
  private List<LauncherConfig> deferredLaunchers = new ArrayList<LauncherConfig>();
  private InstallerLanguage language;

  protected AbstractMediaBuilder(Media mediaFile, MediaBuilder builder) {
    this.mediaFile = mediaFile;
    this.builder = builder;
  }

  /**
   * Both steps can throw InstallException: an unknown language override or an empty file pattern
   * stops the build before MediaBuilder collects any file.
   */
  public void prepare() throws InstallException {
    prepareLanguage();
    prepareFilePattern();
  }

  protected abstract void compileLauncher(LauncherConfig launcherConfig, ProgressRange range) throws InstallException, InterruptedException, IOException;

  public abstract File createMediaFile(ProgressRange range) throws InstallException, InterruptedException, IOException;

  public abstract String getMediaTypeName();

  public abstract List<File> getContentFiles();

  public final String getFilePattern() {
    return filePattern;
  }

  public final Media getMediaFile() {
    return mediaFile;
  }

  public final MediaBuilder getBuilder() {
    return builder;
  }

  public InstallerLanguage getLanguage() {
    return language;
  }

  public List<LauncherConfig> getCompiledLaunchers() {
    return compiledLaunchers;
  }

  public List<LauncherConfig> getDeferredLaunchers() {
    return deferredLaunchers;
  }

  public Map<String, Object> getVariables() {
    return variables;
  }

  protected final File resolveCanonicalFile(String resourceString) throws IOException {
    return builder.resolveFile(resourceString).getCanonicalFile();
  }

  public final void setVariables(Map<String, Object> variables) {
    this.variables = variables;
  }

  protected final int getJavaVersion() {
    return getProject().getApplicationInfo().getJavaMajorVersion();
  }

  protected final boolean isJreBundled() {
    return getProject().getApplicationInfo().isBundleJre();
  }

  /**
   * A LauncherAware media file builds only its own launcher and fails if that id resolves to
   * nothing; other media build every project launcher. Excluded ids are counted out first, so each
   * remaining launcher gets an equal slice, e.g. four included launchers get 0.25 each.
   */
  protected final void compileLaunchers(ProgressRange range) throws InstallException, InterruptedException, IOException {
    ProgressLogger logger = getLogger();
    logger.log("Compiling launchers:", false);
    logger.pushIndent("  ");
    try {
      List<String> excluded = mediaFile.getExcludedLaunchers();
      List<LauncherConfig> launchers;
      if (mediaFile instanceof LauncherAware) {
        LauncherAware launcherAware = (LauncherAware) mediaFile;
        LauncherConfig launcherConfig = getProject().getActions().findLauncher(launcherAware.getLauncherId());
        if (launcherConfig == null) {
          throw new InstallException("No launcher selected for this media file.");
        }
        launchers = Collections.singletonList(launcherConfig);
      } else {
        launchers = getProject().getActions().getLaunchers();
      }
      int numLaunchers = 0;
      for (LauncherConfig launcherConfig : launchers) {
        if (!excluded.contains(launcherConfig.getId())) {
          numLaunchers++;
        }
      }
      float progress = 0.0f;
      // Math.max keeps the step finite when every launcher is excluded; the loop then compiles
      // nothing.
      float stepSize = 1.0f / Math.max(1, numLaunchers);
      for (LauncherConfig launcherConfig : launchers) {
        // Cancellation is checked before each launcher, excluded ones included.
        builder.checkCancelled();
        if (excluded.contains(launcherConfig.getId())) {
          continue;
        }
        // External launchers are only recorded in the deferred list and do not advance progress.
        if (launcherConfig.isExternal()) {
          deferredLaunchers.add(launcherConfig);
        } else {
          // Arguments evaluate left to right, so the range runs from the old progress to the
          // advanced one, e.g. 0.25 to 0.5 for the second of four launchers.
          compileSingleLauncher(launcherConfig, new ProgressRange(progress, progress += stepSize, range));
        }
      }
    } finally {
      logger.popIndent();
    }
  }

  /**
   * Prepares one launcher and hands it to the subclass's compileLauncher inside an indented log
   * block. The splash size is measured from the image, and for JRE-download media the search list
   * is extended for the duration of the compile; the finally block restores the list and the
   * indent even when compilation fails.
   */
  private void compileSingleLauncher(LauncherConfig launcherConfig, ProgressRange progressRange) throws InstallException, InterruptedException, IOException {
    ProgressLogger logger = getLogger();
    logger.setProgress(null, progressRange.scale(0.0f));
    logger.log("Compiling launcher '" + Messages.wrapPlainAlt(launcherConfig.getDisplayName(true)) + "':", false);
    logger.pushIndent("  ");

    LauncherDescriptor descriptor = launcherConfig.getSettings().getDescriptor();
    if (descriptor.isSplashEnabled()) {
      String splashImageFile = descriptor.getSplashImage(true);
      logger.log("Loading splash screen image " + Messages.wrapPrefixed(splashImageFile) + " to determine its size.", true);
      try {
        BufferedImage image = ImageIO.read(builder.resolveFile(splashImageFile));
        // ImageIO.read returns null when no reader handles the format; turning that into an
        // IOException sends it through the same warning path as a read error.
        if (image == null) {
          throw new IOException("Unsupported image format");
        }
        descriptor.setSplashWidth(image.getWidth());
        descriptor.setSplashHeight(image.getHeight());
      } catch (IOException ignored) {
        logger.log("[WARNING] could not read " + Messages.wrapPrefixed(splashImageFile) + " to determine size of splash screen.", false);
      }
    }

    List jresToSearch = launcherConfig.getSettings().getJreSettings().getSearchSettings().getSources();
    boolean removeBundled = false;
    // For JRE-download media the relative jre location is put first in the launcher's search
    // sources. It is inserted only if an equal entry is absent, and removeBundled records that, so
    // the finally block removes exactly the inserted entry and the project settings end unchanged.
    if (mediaFile.getSettings().isJreDownload()) {
      LocationJavaSource bundledJre = new LocationJavaSource(getProject());
      bundledJre.setLocation(jreDirName);
      bundledJre.setRelative(true);
      if (!jresToSearch.contains(bundledJre)) {
        jresToSearch.add(0, bundledJre);
        removeBundled = true;
      }
    }
    try {
      // The launcher is listed as compiled before compileLauncher runs, so it stays in the list
      // even when compilation throws.
      compiledLaunchers.add(launcherConfig);
      compileLauncher(launcherConfig, progressRange);
    } finally {
      if (removeBundled) {
        jresToSearch.remove(0);
      }
      logger.popIndent();
    }
  }

  protected final File getLauncherFile(LauncherConfig launcher) {
    return new File(getDistDir(), JreVersionChecks.buildFilePath(launcher));
  }

  protected final File getDistDir() {
    return builder.getDistDir();
  }

  protected final Project getProject() {
    return builder.getProject();
  }

  protected final ProgressLogger getLogger() {
    return builder.getLogger();
  }

  public void setTempFileNames(Map<File, String> tempFileNames) {
    this.tempFileNames = tempFileNames;
  }

  /**
   * Appends ".dat" to the file pattern, e.g. pattern "setup" gives "setup.dat"; MediaBuilder names
   * the content-file directory beside the media file with it. Before prepare the pattern is null
   * and the result is "null.dat".
   */
  public String getDataFileName() throws InstallException {
    return getFilePattern() + ".dat";
  }

  /**
   * Picks the media file's own principal language when it overrides the project default, otherwise
   * the default; a warning notes when the override drops a custom localization file the project
   * defines.
   */
  private void prepareLanguage() throws InstallException {
    InstallerLanguage defaultLanguage = builder.getProject().getApplicationInfo().getLanguageOptions().getDefaultLanguage();
    if (mediaFile.isOverridePrincipalLanguage()) {
      language = mediaFile.getPrincipalLanguage();
      if (language.getLocalizationFile(true).trim().length() == 0 && defaultLanguage.getLocalizationFile(true).trim().length() > 0) {
        builder.getLogger().log(Messages.wrapHeading("[WARNING] The custom localization file specified for the project is not used because the media file definition overrides it to none"), false);
      }
    } else {
      language = defaultLanguage;
    }

    // A sys.languageId system variable, when set, replaces the locale but keeps the localization
    // file chosen above; an id unknown to the LanguageRegistry aborts the build.
    String languageSwitch = builder.getProject().getSystemVariables().lookup("a command line override", "sys.languageId");
    if (languageSwitch != null) {
      LanguageRegistry.Language entry = LanguageRegistry.getInstance().findLanguage(languageSwitch);
      if (entry == null) {
        throw new InstallException("Language " + languageSwitch + " does not exist");
      }
      InstallerLanguage languageOverride = new InstallerLanguage(builder.getProject(), entry.getLocale());
      languageOverride.setLocalizationFile(language.getLocalizationFile(true));
      language = languageOverride;
    }

    builder.getLogger().log("Installer language is " + language.getLanguageInfo().getName(), true);
    String locFile = language.getLocalizationFile(true);
    if (locFile.trim().length() > 0) {
      builder.getLogger().log("Custom localization file is " + Messages.wrapPrefixed(locFile), true);
    }
  }

  /**
   * Uses the media file's own name when it is not blank, else the project default pattern; if both
   * are blank the build stops. The result goes through sanitizeName together with the project's
   * sanitize flag.
   */
  private void prepareFilePattern() throws InstallException {
    ProjectSettings applicationInfo = getProject().getApplicationInfo();
    filePattern = mediaFile.getMediaFileName(true).trim();
    if (filePattern.length() == 0) {
      filePattern = applicationInfo.getDefaultFilePattern(true).trim();
    }
    if (filePattern.length() == 0) {
      throw new InstallException("Media file pattern cannot be empty");
    }
    filePattern = JreVersionChecks.sanitizeName(filePattern, applicationInfo.isSanitizeFileNames());
  }

  public Map<File, String> getTempFileNames() {
    return tempFileNames;
  }
}
