/*
 * Packs an installation into one archive file. createMediaFile compiles the launchers in the first
 * 5% of the progress range and hands the rest to writeArchive. writeArchive asks the subclass for
 * the writer, name and extra entries. It then adds directory entries for the base path, the
 * install directory, the runtime jar, the first-run marker, the distribution tree and, when
 * bundled, a JRE, and closes the archive. The writer in archive and the ranker in source are
 * created inside writeArchive, so getArchive, getSource and addInstallItems only have something to
 * work with once it has run.
 */
package com.install4j.media;

import com.common.ProgressLogger;
import com.welrovan.errors.InstallException;
import com.core.model.LauncherDescriptor;
import com.welneria.framework.util.ProgressRange;
import com.toolkit.common.io.FileOps;
import com.install4j.config.settings.ExecutableLauncher;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.JreCopier;
import com.install4j.archive.MediaWriter;
import com.install4j.Install4JApplication;
import com.install4j.beans.FileEntry;
import com.install4j.beans.LauncherConfig;
import com.install4j.mediatype.Media;
import com.install4j.packaging.DirectoryWalker;
import com.install4j.packaging.ExternalRootBuilder;
import com.install4j.packaging.FileModeResolver;
import com.install4j.packaging.FileRanker;
import com.install4j.packaging.JreVersionChecks;
import com.install4j.packaging.Messages;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public abstract class MediaFileBuilder extends AbstractMediaBuilder {
  private MediaWriter archive;
  /**
   * Relative to the base path in the archive, and also the folder name created under the
   * distribution directory; the trailing slash makes the archive entry a directory.
   */
  private static final String INSTALL_DIR = ".install4j/";
  private char separator;
  /**
   * String form of separator, kept for the endsWith test in getBasePath.
   */
  private String separatorText;
  /**
   * Created on the first writeArchive call and reused by every later one.
   */
  private FileRanker source = null;

  protected MediaFileBuilder(Media mediaFile, MediaBuilder builder, char separator) {
    super(mediaFile, builder);
    this.separator = separator;
    separatorText = Character.toString(separator);
  }

  protected abstract MediaWriter createArchive(File zipFile, ProgressRange progressRange) throws IOException;

  protected abstract String getArchiveName() throws InstallException;

  protected abstract void addExtraEntries() throws InstallException, IOException, InterruptedException;

  protected MediaWriter getArchive() {
    return archive;
  }

  protected void closeArchive() throws IOException, InstallException, InterruptedException {
    archive.close();
  }

  protected String getBasePath() {
    // Appends the separator only when missing, so "/opt/app" and "/opt/app/" both give "/opt/app/"
    // with '/'; it is recomputed on each call from the media settings.
    return getMediaFile().getInstallDir(true) + (getMediaFile().getInstallDir(true).endsWith(separatorText) ? "" : separatorText);
  }

  @Override
  public final File createMediaFile(ProgressRange progressRange) throws InstallException, InterruptedException, IOException {
    compileLaunchers(new ProgressRange(0, 0.05f, progressRange));
    return writeArchive(new ProgressRange(0.05f, 1, progressRange));
  }

  private File writeArchive(ProgressRange progressRange) throws InstallException, IOException, InterruptedException {
    if (source==null) {
      source = new FileModeResolver(getVariables(), getDistDir());
    }
    ProgressLogger logger = getLogger();
    logger.log("Creating media file: ", false);
    logger.indent("  ");
    try {
      File zipFile = new File(getBuilder().getSetDir(), getArchiveName());
      logger.log("Creating archive " + Messages.wrapPrefixed(zipFile.getPath()), true);
      // When a JRE is bundled, the archive writer gets 0.2 to 1 of the range, leaving the first
      // 20% to addJre.
      archive = createArchive(zipFile, archiveRange(progressRange));
      logger.indent("  ");
      try {
        String prefix = getBasePath();

        // add an entry for every parent directory of the base path
        int idx = prefix.indexOf(separator, 1);
        while (idx>0 && idx<prefix.length()-1) {
          archive.addEntry(new ArchiveEntry(prefix.substring(0, idx), source.resolve(getDistDir()), getDistDir()));
          idx = prefix.indexOf(separator, idx+1);
        }

        archive.addEntry(new ArchiveEntry(prefix, source.resolve(getDistDir()), getDistDir()));
        // The directory entry goes in before the runtime jar, the launchers and the marker placed
        // inside it.
        archive.addEntry(new ArchiveEntry(resolveInArchive(INSTALL_DIR), source.resolve(getDistDir()), getDistDir()));
        archive.addEntry(new ArchiveEntry(resolveInArchive(".install4j/i4jruntime.jar"), source.resolve(Install4JApplication.getInstance().getRuntimeJar()), Install4JApplication.getInstance().getRuntimeJar()));
        // Writes the marker into the distribution directory, so the walk over that directory below
        // also picks it up.
        addFirstRunMarker();
        addExtraEntries();

        // The base path is recomputed here rather than reusing prefix; both come from the same
        // settings.
        DirectoryWalker.addFiles(archive, getDistDir(), getBasePath(), true, source, getBuilder(), separator);

        addJre(new ProgressRange(0, 0.2f, progressRange));
        logger.log("Compressing files", false);
        closeArchive();
        return zipFile;
      } catch (Throwable t) {
        try {
          archive.close();
        } catch (Exception closeError) {
          t.addSuppressed(closeError);
        }
        throw t;
      } finally {
        // Each of the two indent calls above is paired with one unindent in a finally, so the log
        // depth is restored on failure too.
        logger.unindent();
      }
    } finally {
      logger.unindent();
    }
  }

  private ProgressRange archiveRange(ProgressRange progressRange) {
    ProgressRange archiveRange;
    if (!getMediaFile().getSettings().isJreBundled()) archiveRange = progressRange;
    else archiveRange = new ProgressRange(0.2f, 1, progressRange);
    return archiveRange;
  }

  private void addJre(ProgressRange progressRange) throws IOException, InterruptedException {
    if (getMediaFile().getSettings().isJreBundled()) {
      // Precondition: when a JRE is bundled, the settings must be an ExecutableLauncher, or this
      // cast throws.
      ExecutableLauncher settings = (ExecutableLauncher) getMediaFile().getSettings();
      JreVersionChecks.checkBundledJre(getBuilder(), getMediaFile());
      String jreVersion = settings.getJreVersion(true);
      getLogger().log("Adding JRE (" + jreVersion + ")", false);
      File tempFolder = new File(getBuilder().getSetDir(), "jre_temp");
      // The result is ignored, so a folder left over from an earlier build is reused.
      tempFolder.mkdir();
      File jreFile = getBuilder().findJreBundle(jreVersion);

      // The "jre/" directory entry is added before JreCopier fills it.
      archive.addEntry(new ArchiveEntry(getBasePath() + "jre/", source.resolve(tempFolder), tempFolder));

      JreCopier.copyJre(archive, jreFile, getBasePath() + "jre/", tempFolder, separator, progressRange, getLogger(), getBuilder());
    }
  }

  private void addFirstRunMarker() throws IOException, InterruptedException, InstallException {
    File installSourceDir = getDistDir();
    File installKondition = new File(installSourceDir, INSTALL_DIR);
    installKondition.mkdirs();

    File fileMarker = new File(installKondition, "firstrun");
    FileOps.copyFile(new File(Install4JApplication.getInstance().allMediaSets(), "firstrun"), fileMarker);
    // Registers the marker under its path relative to the distribution directory, with a FileEntry
    // for the builder's project.
    getVariables().put(JreVersionChecks.relativePath(fileMarker, installSourceDir), new FileEntry(getBuilder().getProject(), "666"));

    new ExternalRootBuilder(getBuilder(), getMediaFile()).build(installKondition, getTempFileNames());
  }

  /**
   * Example: ".install4j/" becomes "/opt/app/.install4j/" when the base path is "/opt/app/".
   */
  protected final String resolveInArchive(String installDir) {
    return getBasePath() + installDir;
  }

  private void addLauncherEntry(LauncherConfig desc) throws IOException, InterruptedException {
    LauncherDescriptor launcherDescriptor = desc.getSettings().getDescriptor();
    // Launchers without a file add nothing; the others go into the install directory under their
    // suffix.
    if (launcherDescriptor.hasFile()) {
      String launcherName = launcherDescriptor.getSuffix();
      File launcherFile = resolveCanonicalFile(launcherDescriptor.getFileName(true));
      archive.addEntry(new ArchiveEntry(resolveInArchive(INSTALL_DIR) + launcherName, source.resolve(launcherFile), launcherFile));
    }
  }

  @Override
  public List<File> getContentFiles() {
    // The list is empty and immutable.
    return Collections.emptyList();
  }

  /**
   * Needs archive and source, so it must run during writeArchive, after both are set.
   */
  protected final void addInstallItems() throws IOException, InterruptedException {
    for (LauncherConfig desc : getCompiledLaunchers()) {
      addLauncherEntry(desc);
    }
  }

  protected FileRanker getSource() {
    return source;
  }
}
