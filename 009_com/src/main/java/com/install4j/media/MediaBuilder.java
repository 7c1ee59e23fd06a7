/*
 * Drives a build of several media files in one run. createMediaFiles walks the project's media in
 * order, skipping those outside the selected list, and gives each a fresh numbered set directory
 * with a dist subdirectory; it then creates the media's builder, prepares it, collects files into
 * dist, optionally packs jars, and moves the finished file plus content files to the output
 * directory. distDir and setDir are overwritten per media file and read by media builders through
 * getters, so they describe only the media currently built. createdFiles spans the whole run, and
 * the temporary directory is removed in cleanup outside trial mode.
 */
package com.install4j.media;

import com.framework.project.ProjectException;
import com.framework.build.BuilderBase;
import com.welrovan.errors.InstallException;
import com.framework.build.ProjectFiles;
import com.common.ProgressLogger;
import com.toolkit.common.lang.OperatingSystem;
import com.welneria.framework.util.ProgressRange;
import com.toolkit.common.io.FileOps;
import com.install4j.archive.MediaWriter;
import com.install4j.Install4JApplication;
import com.install4j.config.settings.JreDownloadLauncher;
import com.install4j.config.settings.MediaSettings;
import com.install4j.config.GlobalSettings;
import com.install4j.config.Project;
import com.install4j.config.VariableReplacer;
import com.install4j.mediatype.ContentFilesType;
import com.install4j.mediatype.InstallerMedia;
import com.install4j.mediatype.Media;
import com.install4j.packaging.FileCollector;
import com.install4j.packaging.Messages;
import com.install4j.packaging.Pack200Packer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaBuilder extends BuilderBase implements MediaWriter.Progress {

  /**
   * Used by formatSize to print megabytes with one decimal place.
   */
  private static final DecimalFormat sizeFormat = new DecimalFormat("#0.0");

  private static final String distDirName = "dist";

  /**
   * Fixed when the builder is constructed.
   */
  private long startTime = new Date().getTime();
  private File distDir;
  private Project project;
  private List<Media> mediaFiles;
  /**
   * Canonical paths of media files written during this run; a second media file resolving to the
   * same path is rejected.
   */
  private Set<String> createdFiles = new HashSet<String>();
  private File outputDir;
  private File setDir;

  public static File resolveProjectFile(String file, Project project) {
    return ProjectFiles.locate(file, project);
  }

  public MediaBuilder(Project project, ProgressLogger logger, List<Media> mediaFiles) {
    super(logger, Install4JApplication.getInstance(), project);
    this.project = project;
    this.mediaFiles = mediaFiles;
  }

  public File getDistDir() {
    return distDir;
  }

  public long getStartTime() {
    return startTime;
  }

  /**
   * Looks for the name plus ".tar.gz", e.g. "myjre" becomes "myjre.tar.gz". An absolute path must
   * exist as given; a relative one is tried against the project, then the user JRE directory, then
   * the application JRE directory, and the first existing file wins. If none exists, the message
   * names all three candidates.
   */
  public File findJreBundle(String fileName) throws FileNotFoundException {
    fileName = fileName + ".tar.gz";

    File inputFile = new File(fileName);
    if (inputFile.isAbsolute()) {
      if (!inputFile.exists()) {
        throw new FileNotFoundException("Could not find " + inputFile.getPath());
      }
      return inputFile;
    }

    File projectInputFile = resolveProjectFile(fileName, project);

    if (projectInputFile.exists()) {
      return projectInputFile;
    }

    Install4JApplication application = Install4JApplication.getInstance();
    File userJreInputFile = new File(application.getUserJreDir(), fileName);
    inputFile = new File(application.getJreDir(), fileName);

    if (userJreInputFile.exists()) {
      return userJreInputFile;
    } else if (inputFile.exists()) {
      return inputFile;
    }

    String message = "Could not find JRE bundle. Neither " + inputFile
        + " nor " + userJreInputFile + " nor " + projectInputFile
        + " exist.";
    throw new FileNotFoundException(message);
  }

  @Override
  public void execute() throws InstallException, InterruptedException {
    createMediaFiles(project.getMediaSetList().getAllMedia());
  }


  private void createMediaFiles(Collection<Media> allMedia) throws InstallException, InterruptedException {
    super.execute();

    project.getPlatformSettings().getCurrentPlatform().reset();

    VariableReplacer replacer = project.getVariables();
    replacer.setCurrentContext(null);
    replacer.setLogger(logger);

    try {
      int setNr = 1;
      checkMediaDirectory();

      checkCancelled();

      float progress = 0;
      // Each media file gets an equal share of overall progress, counted over the selected list
      // when there is one, e.g. 3 selected media get a third each; Math.max avoids dividing by
      // zero when nothing is selected.
      float stepSize = 1.0f / Math.max(1, mediaFiles == null ? allMedia.size() : mediaFiles.size());

      if (mediaFiles != null && mediaFiles.size() == 0) {
        logger.log(Messages.wrapHeading("Nothing to do, no media files have been selected for building."), false);
      }

      // One packer serves every media file of the run, so files it packed for an earlier media
      // file are still in its list later.
      Pack200Packer packer = new Pack200Packer(this);

      // The Java minimum version is compared as a string, so "1.4" sorts before "1.5" and fails
      // the check; the reason is logged before the InstallException is thrown.
      if (project.getApplicationInfo().isPack200Enabled() && project.getApplicationInfo().getJavaMinVersion(true).compareTo("1.5") < 0) {
        logger.log("", false);
        logger.log(Messages.wrapTitle("Pack200 Jar compression only works with Java 1.5 or newer."), false);
        logger.log(Messages.wrapTitle("Please either switch off Pack200 or define a Java minimum version >= 1.5."), false);
        throw new InstallException(true);
      }

      for (Media media : allMedia) {

        checkCancelled();

        // A null selection means every media file is built.
        if (mediaFiles != null && !mediaFiles.contains(media)) {
          continue;
        }

        // Media whose type supports templates is skipped when the global settings disallow
        // evaluation.
        boolean supportsTemplates = media.supportsTemplates() && !GlobalSettings.getInstance().isEvaluationAllowed();
        if (supportsTemplates) {
          logger.log("Skipping media file '" + Messages.wrapPlain(media.getDisplayName(true)) + "', this type is only supported in the Multi-Platform Edition of install4j.", false);
          continue;
        }

        logger.setProgress("Media file '" + media.getDisplayName(true) + "'", progress);

        ProgressRange mediaProgress = new ProgressRange(progress, progress += stepSize);

        logger.log("Creating media file '" + Messages.wrapPlain(media.getDisplayName(true)) + "':", false);
        logger.pushIndent("  ");
        try {
          // setNr grows only for media that get this far, so skipped media leave no gap: set1,
          // set2 and so on.
          setDir = new File(tempDir, "set" + setNr++);
          distDir = new File(setDir, distDirName);
          distDir.mkdirs();

          AbstractMediaBuilder mediaBuilder = media.createBuilder(this);
          // The replacer's context is switched to this media's builder before prepare, so variable
          // lookups during preparation, collection and creation resolve against it; the outer
          // finally resets it to null.
          replacer.setCurrentContext(mediaBuilder);

          mediaBuilder.prepare();

          FileCollector fileCollector = new FileCollector(this, media);
          // Collection fills the first fifth of this media's progress.
          fileCollector.collect(distDir, new ProgressRange(0, 0.2f, mediaProgress));

          ProgressRange compressionRange;
          ProgressRange moveRange;

          // Without packing, or for builders that are not ArchiveMediaBuilder, the rest goes to
          // creating and moving. With packing, the first packed media gets 0.2 to 0.5 for
          // compression; once the packer already holds packed files from earlier media,
          // compression gets only 0.2 to 0.3.
          if (!project.getApplicationInfo().isPack200Enabled() || !(mediaBuilder instanceof ArchiveMediaBuilder)) {
            compressionRange = null;
            moveRange = new ProgressRange(0.2f, 1.0f, mediaProgress);
          } else {
            if (packer.getPackedFiles().size() > 0) {
              compressionRange = new ProgressRange(0.2f, 0.3f, mediaProgress);
              moveRange = new ProgressRange(0.3f, 1.0f, mediaProgress);
            } else {
              compressionRange = new ProgressRange(0.2f, 0.5f, mediaProgress);
              moveRange = new ProgressRange(0.5f, 1.0f, mediaProgress);
            }
            packer.pack(distDir, fileCollector.getPackedJars(), fileCollector.getSourceFiles(), compressionRange);
          }

          moveMediaFile(mediaBuilder, fileCollector, moveRange);

          printJreDownloadNotice(media.getSettings());

          // Outside trial mode the set directory is emptied except for the packed files, which the
          // shared packer still lists for later media.
          if (!Install4JApplication.getInstance().isTrial()) {
            Set<File> preserve = new HashSet<File>();
            preserve.addAll(packer.getPackedFiles());
            FileOps.deleteExcept(setDir, preserve);
          }

          logger.setProgress(null, mediaProgress.scale(1.0f));
          checkCancelled();
          logger.log("", false);
        } finally {
          logger.popIndent();
        }
      }
    } catch (ProjectException e) {
      throw new InstallException(e);
    } catch (InterruptedException e) {
      // InterruptedException passes through unwrapped so callers can tell cancellation from
      // failure; every other Throwable becomes an InstallException.
      throw e;
    } catch (Throwable t) {
      throw new InstallException(t);
    } finally {
      // Runs on success, failure and cancellation alike.
      replacer.setCurrentContext(null);
      logger.setProgress("Cleaning up", 1.0f);
      cleanup();
    }
  }

  /**
   * Prints a reminder only for JRE-download launcher settings that actually download and have at
   * least one URL; if findJreBundle cannot locate the bundle, its FileNotFoundException aborts the
   * build.
   */
  private void printJreDownloadNotice(MediaSettings settings) throws FileNotFoundException {
    if (!settings.isJreDownload() || !(settings instanceof JreDownloadLauncher))
      return;

    JreDownloadLauncher jreDownloadInfo = (JreDownloadLauncher) settings;
    if (jreDownloadInfo.isNoDownload()) {
      return;
    }

    String primaryUrl = jreDownloadInfo.getPrimaryUrl(true);
    String secondaryUrl = jreDownloadInfo.getSecondaryUrl(true);
    if (primaryUrl.length() == 0 && secondaryUrl.length() == 0) {
      return;
    }

    File bundleFile = findJreBundle(jreDownloadInfo.getBundleFileName(true));
    logger.log("", false);
    logger.log(Messages.wrapPlain("Important:") + " Please make sure that the file", false);
    logger.log("    " + Messages.wrapPrefixed(bundleFile.getPath()), false);
    logger.log("can be downloaded from", false);
    if (primaryUrl.length() > 0) {
      logger.log("    " + Messages.wrapPrefixed(primaryUrl), false);
    }
    if (secondaryUrl.length() > 0) {
      logger.log("    " + Messages.wrapPrefixed(secondaryUrl), false);
    }
  }

  @Override
  protected void cleanup() {
    if (!Install4JApplication.getInstance().isTrial()) {
      FileOps.deleteDirectory(tempDir);
    }
  }

  public File getSetDir() {
    return setDir;
  }

  @Override
  protected String getAppName() {
    return "install4j";
  }

  /**
   * Sets the collector's entries and jar paths on the builder before createMediaFile, which takes
   * the first 90 percent of the range; the last tenth tracks copying. A null media file means the
   * builder produced nothing, which is only logged.
   */
  private void moveMediaFile(AbstractMediaBuilder mediaBuilder, FileCollector fileCollector, ProgressRange range) throws InstallException, InterruptedException, IOException {
    logger.setProgress(null, range.scale(0.0f));

    mediaBuilder.setVariables(fileCollector.getEntries());
    mediaBuilder.setTempFileNames(fileCollector.getJarPaths());

    File mediaFile = mediaBuilder.createMediaFile(new ProgressRange(0.0f, 0.9f, range));

    File newMediaFile = null;

    if (mediaFile != null) {
      newMediaFile = new File(outputDir, mediaFile.getName());

      // When the output directory is missing or not writable, which checkMediaDirectory only warns
      // about, the file goes to a subdirectory of the system temp directory instead.
      if (!outputDir.isDirectory() || !outputDir.canWrite()) {
        File tmpDir = new File(System.getProperty("java.io.tmpdir"), "install4j");
        tmpDir.mkdir();
        logger.log(Messages.wrapHeading("[WARNING] Cannot write to directory ") + Messages.wrapPrefixed(outputDir.getPath()) + Messages.wrapHeading("."), false);
        logger.log(Messages.wrapHeading("[WARNING] Writing media file to ") + Messages.wrapPrefixed(tmpDir.getPath()) + Messages.wrapHeading(" instead."), false);
        logger.log("", false);
        newMediaFile = new File(tmpDir, mediaFile.getName());
      }

      // Set.add returns false for a path already produced in this run, e.g. two media with the
      // same file pattern.
      if (!createdFiles.add(newMediaFile.getCanonicalPath())) {
        throw new InstallException("Media file " + newMediaFile.getCanonicalPath() + " has already been created.");
      }
    }

    // In a test run the media file stays in the temporary set directory.
    if (Install4JApplication.getInstance().isTestRun()) {
      logger.log(Messages.wrapPlain("Test run only.") + " Media file is not copied to final destination.", false);
    } else if (mediaFile != null) {
      // newMediaFile is non null if mediaFile is non null
      //noinspection ConstantConditions
      logger.log("Moving media files to media directory " + Messages.wrapRich(newMediaFile.getParentFile().getCanonicalPath()), false);
      checkCancelled();

      // The total covers the media file and every content file, so one CopyProgress runs from zero
      // to the full size across all moves.
      long filesSize = mediaFile.length();
      List<File> contentFiles = mediaBuilder.getContentFiles();
      for (File contentFile : contentFiles) {
        filesSize += contentFile.length();
      }

      CopyProgress copyProgress = new CopyProgress(filesSize, new ProgressRange(0.9f, 1.0f, range));

      // Deleting first keeps a leftover file of the same name from blocking renameTo. When rename
      // fails, e.g. across file systems, the file is copied with progress; when it succeeds, its
      // whole length is reported at once.
      newMediaFile.delete();
      if (!mediaFile.renameTo(newMediaFile)) {
        FileOps.copyFile(mediaFile, newMediaFile, copyProgress);
      } else {
        copyProgress.addBytes(newMediaFile.length());
      }

      // The content directory sits beside the media file and is named by getDataFileName, e.g.
      // "setup.dat".
      File filesDir = new File(newMediaFile.getParentFile(), mediaBuilder.getDataFileName());

      if (contentFiles.size() > 0) {
        // The directory is created and then cleared, so stale files from an earlier build with the
        // same name are gone before copying.
        filesDir.mkdir();

        FileOps.clearDirectory(filesDir);

        logger.log("Copying content files to " + Messages.wrapError(filesDir.getName()) + ":", false);
        Media mediaFileInfo = mediaBuilder.getMediaFile();
        if (mediaFileInfo instanceof InstallerMedia) {
          InstallerMedia installerMedia = (InstallerMedia) mediaFileInfo;
          if (installerMedia.getContentFilesType() == ContentFilesType.DOWNLOADABLE) {
            logger.log("", false);
            logger.log(Messages.wrapPlain("Important:") + " Please make sure that the following files can be downloaded from ", false);
            logger.log("", false);
            logger.log("    " + Messages.wrapPrefixed(installerMedia.getDownloadURL(true)), false);
            logger.log("", false);
          }
        }
      }

      logger.pushIndent("  ");
      for (File contentFile : contentFiles) {
        File filesItem = new File(filesDir, contentFile.getName());
        filesItem.delete();
        if (!contentFile.renameTo(filesItem)) {
          FileOps.copyFile(contentFile, filesItem, copyProgress);
        } else {
          copyProgress.addBytes(filesItem.length());
        }
        logger.log(Messages.wrapError(contentFile.getName()), false);
      }

      if (contentFiles.size() > 0) {
        logger.log("", false);
      }

      logger.popIndent();

      // && binds tighter than ||, so a clickable entry is logged for licensed builds when the host
      // is Windows and not macOS with an ".exe" name, or any non-Windows host with a ".sh" name;
      // everything else gets plain text.
      if (Install4JApplication.getInstance().isLicensed()
          && (OperatingSystem.isWindows() && !OperatingSystem.isMacOs() && newMediaFile.getName().endsWith(".exe") || !OperatingSystem.isWindows() && newMediaFile.getName().endsWith(".sh"))) {
        logger.log("The name of the media file is " + Messages.wrapWithKey(newMediaFile.getCanonicalPath(), newMediaFile.getName().trim()) + " (click to execute)", false);
      } else {
        logger.log("The name of the media file is " + Messages.wrapError(newMediaFile.getName()) + ".", false);
      }
      logger.log("The size of the media file is " + formatSize(newMediaFile.length()), false);
    } else {
      logger.log("No media file was produced", true);
    }
  }

  /**
   * Whole megabytes decide the unit: 3,145,728 bytes gives "3.0 MB", while 1,536 bytes gives "1
   * KB" by integer division and anything under 1024 bytes gives "0 KB".
   */
  private String formatSize(long value) {
    if (value / 1024 / 1024 > 0) {
      return sizeFormat.format(1.0 * value / 1024 / 1024) + " MB";
    } else {
      return String.valueOf(value / 1024) + " KB";
    }
  }

  /**
   * initialize is called before tempDir is read. The media directory comes from an application
   * override when set, otherwise from the project's media dir resolved as a file. In a test run
   * the directory is not touched; otherwise a missing one is created, and a failure only warns.
   */
  private void checkMediaDirectory() throws InstallException {
    initialize();

    logger.log("", true);
    logger.log("Directory for temporary media files is " + Messages.wrapRich(tempDir.toString()), true);

    String mediaDir = Install4JApplication.getInstance().getMediaDirOverride();
    if (mediaDir == null) {
      mediaDir = resolveFile(project.getApplicationInfo().getMediaDir()).getPath();
    }

    outputDir = new File(mediaDir).getAbsoluteFile();
    if (Install4JApplication.getInstance().isTestRun()) {
      logger.log("Test run only. Media directory is not checked.", true);
    } else {
      if (!outputDir.exists()) {
        if (!outputDir.mkdirs()) {
          logger.log(Messages.wrapHeading("[WARNING] Media file output directory ") + Messages.wrapPrefixed(outputDir.getPath()) + Messages.wrapHeading(" cannot be created."), false);
        } else {
          logger.log("Created media file output directory " + Messages.wrapPrefixed(outputDir.getPath()), false);
        }
        logger.log("", false);
      }
      logger.log("Directory for final media files is " + Messages.wrapRich(outputDir.toString()), true);
    }
  }

  public Project getProject() {
    return project;
  }

  public File getOutputDir() {
    return outputDir;
  }

  public CopyProgress newCopyProgress(long filesSize, ProgressRange range) {
    return new CopyProgress(filesSize, range);
  }

  // Rewrites the VM options file with '\n' line endings and keeps its modification time.
  public void adaptVmOptionsFile(File vmOptionsFile) throws InstallException {
    // A missing file is left alone without error.
    if (!vmOptionsFile.exists()) {
      return;
    }

    logger.log("Adapting VM options file " + Messages.wrapPrefixed(vmOptionsFile.getName()) + " for cross-platform use.", false);

    long lastModified = vmOptionsFile.lastModified();

    // All lines are read into memory before the file is reopened, because opening a
    // FileOutputStream truncates it. readLine drops "\r\n", "\r" and "\n" alike, so each line
    // comes back with a single '\n'; reader and writer both use the platform default charset.
    List<String> vmOptions = new ArrayList<String>();
    BufferedReader r = null;
    try {
      r = new BufferedReader(new InputStreamReader(new FileInputStream(vmOptionsFile)));
      String line;
      while ((line = r.readLine()) != null) {
        vmOptions.add(line);
      }
    } catch (IOException ex) {
      throw new InstallException("Error reading VM options file " + vmOptionsFile, ex);
    } finally {
      if (r != null) {
        try {
          r.close();
        } catch (IOException ignored) {
        }
      }
    }

    PrintWriter w = null;
    try {
      w = new PrintWriter(new FileOutputStream(vmOptionsFile));
      for (String vmOptionLine : vmOptions) {
        w.write(vmOptionLine);
        w.write('\n');
      }
      // PrintWriter does not throw on write errors, so checkError, which also flushes, is the only
      // way to detect one.
      if (w.checkError()) {
        throw new IOException("Write failed");
      }
    } catch (IOException ex) {
      throw new InstallException("Error writing VM options file " + vmOptionsFile, ex);
    } finally {
      if (w != null) {
        w.close();
      }
    }

    // The timestamp was captured before reading, since rewriting the file would otherwise set it
    // to the current time.
    vmOptionsFile.setLastModified(lastModified);
  }

  /**
   * Accumulates copied bytes across several files and maps the fraction done onto its range, e.g.
   * 50 of 200 bytes done reports a quarter of the way through. It also serves as the FileOps
   * progress callback during copies.
   */
  public class CopyProgress implements FileOps.Progress {

    private long doneBytes;
    private long totalBytes;
    private ProgressRange progressRange;

    public CopyProgress(long totalBytes, ProgressRange progressRange) {
      this.totalBytes = totalBytes;
      this.progressRange = progressRange;
    }

    public void addBytes(long newlyCopiedBytes) throws InterruptedException {
      // Cancellation is checked before counting, so an InterruptedException leaves addBytes before
      // the new bytes are added.
      checkCancelled();
      doneBytes += newlyCopiedBytes;
      logger.setProgress(null, progressRange.scale((float) doneBytes / (float) totalBytes));
    }
  }


}
