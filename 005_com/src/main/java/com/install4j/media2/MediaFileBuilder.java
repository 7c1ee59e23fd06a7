/*
 * Builds installer media files for a project's media sets, one at a time, through a temporary
 * directory. Each media file that is built gets a numbered set directory holding a "dist"
 * directory. A type-specific MediaFileBuilder2 fills that directory, a FileCollector gathers its
 * files, and jars may be packed with Pack200. createMediaFile then moves the result and any
 * content files into the output directory. currentDir, setDir and outputDir are replaced for each
 * media file and are read back through getters while it is built. Progress is split into one range
 * per media file. After the loop the temp directory is cleaned up and updates.xml is written
 * through UpdateDescriptorWriter.
 */
package com.install4j.media2;

import com.common.ProgressLog;
import com.core.build.AbstractBuilder;
import com.common.util.FileChecksum;
import com.common.util.InstallerException;
import com.shared.base.util.Platform;
import com.welneria.framework.util.ProgressRange;
import com.install4j.io.FileUtil2;
import com.install4j.archive.ArchiveListener;
import com.install4j.archive.ArchiveSettings;
import com.install4j.config.Buildinfo;
import com.install4j.config.Project;
import com.install4j.config.RelocatableSettings;
import com.install4j.config.ProjectVariableReplacer;
import com.install4j.jre.IncludedJreOption;
import com.install4j.jre.JreBundleOption;
import com.install4j.jre.JreOption;
import com.install4j.media.ContentFilesType;
import com.install4j.media.DownloadableMediaFile;
import com.install4j.media.MediaFile;
import com.install4j.archive.files.FileCollector;
import com.install4j.archive.files.MessageFormatter;
import com.install4j.archive.files.Pack200Packer;
import com.install4j.Install4JApplication;
import com.install4j.build.BuildLogger;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;
import com.install4j.runtime.installer.config.update.UpdateDescriptorImpl;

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
import java.util.Properties;
import java.util.Set;

/**
 * A class that can create media files from the media sets of an install4j configuration.
 */

public class MediaFileBuilder extends AbstractBuilder implements ArchiveListener.Cancellable {
    /**
     * Pattern with one decimal place, used by formatSize only for sizes of at least one MB.
     */
    private static final DecimalFormat sizeFormat = new DecimalFormat("#0.0");

    private static final String distDirectoryName = "dist";

    /**
     * Taken when the builder object is created, not when build() starts.
     */
    private long startTime = new Date().getTime();
    /**
     * The "dist" directory of the media file being built, null before the first media file starts.
     */
    private File currentDir;
    private File setDir;
    private Project config;
    /**
     * Null means every media file passed to buildMediaFiles is built; an empty list builds nothing
     * and logs a warning.
     */
    private List<MediaFile> selectedMediaFiles;
    /**
     * Null until prepareOutputDirectory runs for the first media file that is built.
     */
    private File outputDir;
    /**
     * Canonical paths of media file targets from this run, so two media files that map to the same
     * target stop the build.
     */
    private Set<String> createdFiles = new HashSet<String>();

    public static File resolveBundleFile(String bundleFileName, Project config) {
        return FileChecksum.resolveFile(bundleFileName, config);
    }

    public MediaFileBuilder(Project config, ProgressLog progressLog, List<MediaFile> selectedMediaFiles) {
        super(progressLog, Install4JApplication.getInstance(), config);
        this.config = config;
        this.selectedMediaFiles = selectedMediaFiles;
    }

    /**
     * @return the directory containing the files going into the currently created media file
     */
    public File getCurrentDir() {
        return currentDir;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Looks for "<bundleName>.tar.gz"; for "jre1" that is "jre1.tar.gz". An absolute name must
     * exist as given or fails at once. A relative name is tried in order: resolved against the
     * project, then the user JRE directory, then the application JRE directory. The first one that
     * exists is returned.
     */
    public File findJreBundle(String bundleName) throws FileNotFoundException {
        String bundleFileName = bundleName + ".tar.gz";
        File localJreBundle = new File(bundleFileName);
        if (localJreBundle.isAbsolute()) {
            if (localJreBundle.exists()) return localJreBundle;
            else
                throw new FileNotFoundException("Could not find " + localJreBundle.getPath());
        }

        File mediaSetJreBundle = resolveBundleFile(bundleFileName, config);
        if (mediaSetJreBundle.exists())
            return mediaSetJreBundle;

        Install4JApplication application = Install4JApplication.getInstance();
        File jres = new File(application.getUserJreDirectory(), bundleFileName);
        File jre = new File(application.getJreDir(), bundleFileName);
        if (jres.exists()) return jres;
        if (jre.exists()) return jre;
        // The message lists all three candidates, so the log shows every place that was searched.
        throw new FileNotFoundException("Could not find JRE bundle. Neither " + jre + " nor " + jres + " nor " + mediaSetJreBundle + " exist.");
    }

    @Override
    public void build() throws InstallerException, InterruptedException {
        buildMediaFiles(config.getMediaSetList().getMediaSets());
    }

    /**
     * Clears the custom code class loaders, prepares the temp directory and checks the Pack200
     * settings. It then builds each selected media file in order and collects an update descriptor
     * entry for each one that produced a file.
     */
    private void buildMediaFiles(Collection<MediaFile> mediaFiles) throws InstallerException, InterruptedException {
        super.build();

        // The custom code is loaded afresh, so the build sees recompiled classes.
        config.getInstallerSettings().getCustomCode().flushClassLoaders();

        ProjectVariableReplacer variableReplacer = config.getVariableReplacer();
        // No builder is attached to the replacer until a media file's builder is created inside
        // the loop.
        variableReplacer.setMediaFile(null);
        variableReplacer.setProgressLog(progressLog);

        List<UpdateDescriptorEntryImpl> updateDescriptorEntries = new ArrayList<UpdateDescriptorEntryImpl>();
        try {

            // Used for the set directory names "set1", "set2", and so on. It increments only for
            // media files that pass the selection and edition checks.
            int setCounter = 1;

            prepareTempDirectory();

            checkCancelled();

            float relativeProgress = 0;
            // At least 1, so fileIncrement never divides by zero; with 4 selected files each file
            // gets a 0.25 share of the progress.
            int fileCount = Math.max(1, selectedMediaFiles == null ? mediaFiles.size() : selectedMediaFiles.size());
            float fileIncrement = 1.0f / fileCount;
            if (selectedMediaFiles != null && selectedMediaFiles.size() == 0) {
                progressLog.addMessage(MessageFormatter.wrapWarning("Nothing to do, no media files have been selected for building."), false);
            }

            // One packer serves every media file in this run, so getPackedFiles can already hold
            // files from an earlier set.
            Pack200Packer packer = new Pack200Packer(this);
            boolean pack200 = config.getApplicationInfo().isPack200Compression() && !Install4JApplication.getInstance().isCompressionDisabled();
            // The minimum Java version is compared as a string, so "1.4" fails while "1.5" and
            // "1.6" pass. The build stops before any media file is created.
            if (pack200 && config.getApplicationInfo().getMinJavaVersion(true).compareTo("1.5") < 0) {
                progressLog.addMessage("", false);
                progressLog.addMessage(MessageFormatter.wrapWarning("Pack200 Jar compression only works with Java 1.5 or newer."), false);
                progressLog.addMessage(MessageFormatter.wrapWarning("Please either switch off Pack200 or define a Java minimum version >= 1.5."), false);
                throw new InstallerException(true);
            }
            for (MediaFile mediaFile : mediaFiles) {
                checkCancelled();
                // Media files outside the selection are skipped without advancing relativeProgress
                // or setCounter.
                if (selectedMediaFiles != null && !selectedMediaFiles.contains(mediaFile))
                    continue;

                // Multi-file media types are built only by the Multi-Platform Edition; otherwise
                // the media file is skipped with a message.
                boolean skipMediaFile = mediaFile.isMultiFile() && !Buildinfo.getInstance().isMultiPlatformEdition();
                if (skipMediaFile) {
                    progressLog.addMessage("Skipping media file '" + MessageFormatter.wrapEmphasis(mediaFile.getDisplayName(true)) + "', this type is only supported in the Multi-Platform Edition of install4j.", false);
                    continue;
                }


                progressLog.setProgress("Media file '" + mediaFile.getDisplayName(true) + "'", relativeProgress);
                // The first argument is evaluated before the compound assignment. With an
                // increment of 0.25, the second file gets the range 0.25 to 0.5, and
                // relativeProgress is left at 0.5 for the next file.
                ProgressRange progress = new ProgressRange(relativeProgress, relativeProgress += fileIncrement);

                progressLog.addMessage("Creating media file '" + MessageFormatter.wrapEmphasis(mediaFile.getDisplayName(true)) + "':", false);
                // The popIndent in the finally block restores the indentation even when building
                // this media file fails.
                progressLog.pushIndent("  ");
                try {

                    setDir = new File(tempDir, "set" + setCounter++);
                    currentDir = new File(setDir, distDirectoryName);
                    // currentDir exists before createBuilder is called, so getCurrentDir and
                    // getSetDir already return this media file's directories.
                    currentDir.mkdirs();
                    MediaFileBuilder2 mediaFileBuilder = mediaFile.createBuilder(this);

                    // Variables are replaced in the context of this media file's builder while it
                    // runs; the outer finally block resets this to null.
                    variableReplacer.setMediaFile(mediaFileBuilder);

                    mediaFileBuilder.run();

                    // Runs after the builder, once per media file, so outputDir is recomputed for
                    // each file and is set before createMediaFile uses it.
                    prepareOutputDirectory();

                    FileCollector fileCollector = new FileCollector(this, mediaFile);
                    // Collecting takes the first 20% of this media file's progress range.
                    fileCollector.collectFiles(currentDir, new ProgressRange(0.0f, 0.2f, progress));

                    ProgressRange finalizationProgress;
                    // Only AbstractMediaCreator builders are packed. When the packer already
                    // reports packed files, packing gets 0.2 to 0.3 of the range, otherwise 0.2 to
                    // 0.5; finalization gets the rest up to 1.0.
                    if (pack200 && mediaFileBuilder instanceof AbstractMediaCreator) {
                        if (packer.getPackedFiles().size() > 0) {
                            ProgressRange packingProgress = new ProgressRange(0.2f, 0.3f, progress);
                            finalizationProgress = new ProgressRange(0.3f, 1.0f, progress);
                            packer.packJars(currentDir, fileCollector.getNoPackFiles(), fileCollector.getSourceMap(), packingProgress);
                        } else {
                            ProgressRange packingProgress = new ProgressRange(0.2f, 0.5f, progress);
                            finalizationProgress = new ProgressRange(0.5f, 1.0f, progress);
                            packer.packJars(currentDir, fileCollector.getNoPackFiles(), fileCollector.getSourceMap(), packingProgress);
                        }
                    } else {
                        finalizationProgress = new ProgressRange(0.2f, 1.0f, progress);
                    }
                    // Null when the builder produced no file; no update descriptor entry is added
                    // then.
                    File finalMediaFile = createMediaFile(mediaFileBuilder, fileCollector, finalizationProgress);
                    JreOption jreOption = mediaFile.getJreOption();

                    printDownloadInstructions(jreOption);

                    // Unless preserve is set, the set directory is emptied except for the files
                    // the packer reports as packed, matched by absolute path.
                    if (!Install4JApplication.getInstance().isPreserve()) {
                        Set<String> packedFilesSet = new HashSet<String>();
                        for (File packedFile : packer.getPackedFiles()) {
                            packedFilesSet.add(packedFile.getAbsolutePath());
                        }
                        FileUtil2.deleteAllExcept(setDir, packedFilesSet);
                    }

                    // Stays empty unless the media file bundles an included JRE through an
                    // IncludedJreOption.
                    String includedJre = "";
                    if (jreOption.hasIncludedJre() && jreOption.isBundled() && jreOption instanceof IncludedJreOption) {
                        includedJre = ((IncludedJreOption) jreOption).getIncludedJreName(true);
                    }
                    if (finalMediaFile != null) {
                    // The last argument marks entries whose builder is an ArchiveMediaFileBuilder.
                    updateDescriptorEntries.add(new UpdateDescriptorEntryImpl(
                            mediaFile.getId(),
                            finalMediaFile.getName(),
                            config.getApplicationInfo().getVersion(true),
                            finalMediaFile.length(),
                            includedJre,
                            mediaFileBuilder instanceof ArchiveMediaFileBuilder
                    ));
                    }
                    // Moves the progress to the end of this media file's range, whatever the
                    // subranges last reported.
                    progressLog.setProgress(null, progress.toAbsolute(1.0f));
                    checkCancelled();
                    progressLog.addMessage("", false);
                } finally {
                    progressLog.popIndent();
                }
            }

        } catch (InterruptedException | InstallerException ex) {
            // Interruptions and InstallerExceptions pass through unchanged; any other Throwable is
            // wrapped in an InstallerException.
            throw ex;
        } catch (Throwable t) {
            throw new InstallerException(t);
        } finally {
            // This finally block also runs after a failure or cancel, so the replacer is reset and
            // the temp directory is cleaned up in every case.
            variableReplacer.setMediaFile(null);
            progressLog.setProgress("Cleaning up", 1.0f);
            cleanUpTempDir();
            // updates.xml lists only the media files finished before the loop ended. Entries exist
            // only after prepareOutputDirectory ran, so outputDir is set. A test run writes nothing
            // to the output directory.
            if (updateDescriptorEntries.size() > 0 && !Install4JApplication.getInstance().isTest()) {
                File descriptorFile = new File(outputDir, "updates.xml");
                UpdateDescriptorImpl descriptor = new UpdateDescriptorImpl(updateDescriptorEntries, "");
                try {
                    UpdateDescriptorWriter.writeUpdateDescriptor(descriptor, descriptorFile);
                } catch (IOException e) {
                    // An exception thrown here replaces any exception that the loop was already
                    // propagating.
                    throw new InstallerException(e);
                }
            }
        }
    }

    /**
     * Acts only for a JreBundleOption with an included JRE that is not bundled and has an HTTP or
     * FTP URL. It logs the local bundle path and the URLs it must be downloadable from.
     */
    private void printDownloadInstructions(JreOption jreOption) throws FileNotFoundException {
        if (!jreOption.hasIncludedJre() || (!(jreOption instanceof JreBundleOption))) {
            return;
        }

        JreBundleOption bundleOption = (JreBundleOption) jreOption;
        if (bundleOption.isBundled()) {
            return;
        }
        String url = bundleOption.getJreUrl(true);
        String ftpUrl = bundleOption.getJreFtpUrl(true);
        if (url.length() == 0 && ftpUrl.length() == 0) {
            return;
        }

        // Throws FileNotFoundException when no local bundle is found, which fails the media file
        // being built.
        File jreBundle = findJreBundle(bundleOption.getIncludedJreName(true));
        progressLog.addMessage("", false);
        progressLog.addMessage(MessageFormatter.wrapEmphasis("Important:") + " Please make sure that the file", false);
        progressLog.addMessage("    " + MessageFormatter.wrapInfo(jreBundle.getPath()), false);
        progressLog.addMessage("can be downloaded from", false);
        if (url.length() > 0)
            progressLog.addMessage("    " + MessageFormatter.wrapInfo(url), false);
        if (ftpUrl.length() > 0)
            progressLog.addMessage("    " + MessageFormatter.wrapInfo(ftpUrl), false);
    }

    protected void cleanUpTempDir() {
        // With preserve set, the temp directory and every set directory stay on disk.
        if (!Install4JApplication.getInstance().isPreserve()) {
            FileUtil2.deleteDirectory(tempDir);
        }
    }

    /**
     * @return the directory containing the prepared files for the currently built media file
     */
    public File getSetDir() {
        return setDir;
    }

    /**
     * This product's name.
     */
    protected String getProductName() {
        return "install4j";
    }

    /**
     * The builder's own file creation takes 0 to 0.9 of the range and moving files takes 0.9 to
     * 1.0. Returns the target in the output directory, or null when the builder returned no file.
     * In a test run the target is computed and checked for duplicates but never written.
     */
    private File createMediaFile(MediaFileBuilder2 mediaFileBuilder, FileCollector fileCollector, ProgressRange progressRange) throws InstallerException, InterruptedException, IOException {
        progressLog.setProgress(null, progressRange.toAbsolute(0.0f));

        mediaFileBuilder.setAttributes(fileCollector.getEntries());
        mediaFileBuilder.setFileNames(fileCollector.getFileNames());
        File tmpMediaFile = mediaFileBuilder.createMediaFile(new ProgressRange(0.0f, 0.9f, progressRange));
        File target = null;
        if (tmpMediaFile != null) {
            target = new File(outputDir, tmpMediaFile.getName());
            // Outside a test run, a missing or read-only output directory stops the build.
            if (!Install4JApplication.getInstance().isTest() && (!outputDir.isDirectory() || !outputDir.canWrite())) {
                throw new InstallerException("Cannot write to the media file output directory " + outputDir.getPath() + ".");
            }
            // Set.add returns false when the canonical path is already present, so a duplicate
            // target fails even in a test run.
            if (!createdFiles.add(target.getCanonicalPath())) {
                throw new InstallerException("Media file " + target.getCanonicalPath() + " has already been created.");
            }
        }
        if (Install4JApplication.getInstance().isTest()) {
            progressLog.addMessage(MessageFormatter.wrapEmphasis("Test run only.") + " Media file is not copied to final destination.", false);
        } else {
            if (tmpMediaFile != null) {
                progressLog.addMessage("Moving media files to media directory " + MessageFormatter.wrapInfo(target.getParentFile().getCanonicalPath()), false);
                checkCancelled();
                // The main file and all content files are summed so one CopyProgress covers every
                // move.
                long copyLength = tmpMediaFile.length();
                List<File> contentFiles = mediaFileBuilder.getAdditionalFiles();
                for (File contentFile : contentFiles) {
                    copyLength += contentFile.length();
                }
                CopyProgress copyProgress = new CopyProgress(copyLength, new ProgressRange(0.9f, 1.0f, progressRange));

                // Any old target is deleted first. If the rename still fails, for example across
                // file systems, the file is copied instead. A successful rename reports the whole
                // length in one step.
                target.delete();
                if (!tmpMediaFile.renameTo(target)) {
                    FileUtil2.copyFile(tmpMediaFile, target, copyProgress);
                } else {
                    copyProgress.bytesCopied(target.length());
                }

                // Named by the builder's data file name. It is created and emptied only when there
                // are content files.
                File contentTarget = new File(outputDir, mediaFileBuilder.getDataFileName());
                if (contentFiles.size() > 0) {
                    contentTarget.mkdir();
                    FileUtil2.cleanDirectory(contentTarget);
                    progressLog.addMessage("Copying content files to " + MessageFormatter.wrapInfo(contentTarget.getName()) + ":", false);
                    MediaFile mediaFile = mediaFileBuilder.getMediaFile();
                    // The download reminder is logged only for downloadable media files whose
                    // content files are of type DOWNLOADABLE.
                    if (mediaFile instanceof DownloadableMediaFile) {
                        DownloadableMediaFile downloadable = (DownloadableMediaFile) mediaFile;
                        if (downloadable.getContentFilesType() == ContentFilesType.DOWNLOADABLE) {
                            progressLog.addMessage("", false);
                            progressLog.addMessage(MessageFormatter.wrapEmphasis("Important:") + " Please make sure that the following files can be downloaded from ", false);
                            progressLog.addMessage("", false);
                            progressLog.addMessage("    " + MessageFormatter.wrapInfo(downloadable.getDownloadUrl(true)), false);
                            progressLog.addMessage("", false);
                        }
                    }
                }
                progressLog.pushIndent("  ");
                for (File contentFile : contentFiles) {
                    File target2 = new File(contentTarget, contentFile.getName());
                    target2.delete();
                    // Each content file is moved or copied in the same way as the main file,
                    // adding to the same copy progress.
                    if (!contentFile.renameTo(target2)) {
                        FileUtil2.copyFile(contentFile, target2, copyProgress);
                    } else {
                        copyProgress.bytesCopied(target2.length());
                    }
                    progressLog.addMessage(MessageFormatter.wrapInfo(contentFile.getName()), false);
                }
                if (contentFiles.size() > 0) {
                    progressLog.addMessage("", false);
                }
                progressLog.popIndent();
                // A clickable link is offered only in interactive mode and only for targets the
                // host can run. That means ".exe" on Windows other than Win9x, or ".sh" on systems
                // that are neither Windows nor macOS.
                if (Install4JApplication.getInstance().isInteractive()
                        && ((Platform.isWindows() && !Platform.isWin9x() && target.getName().endsWith(".exe"))
                        || (!Platform.isWindows() && !Platform.isMacOS() && target.getName().endsWith(".sh")))) {
                    progressLog.addMessage("The name of the media file is " + (MessageFormatter.wrapWithKey(target.getCanonicalPath(), target.getName().trim())) + " (click to execute)", false);
                } else {
                    progressLog.addMessage("The name of the media file is " + MessageFormatter.wrapInfo(target.getName()) + ".", false);
                }
                progressLog.addMessage("The size of the media file is " + formatSize(target.length()), false);
            } else {
                progressLog.addMessage("No media file was produced", true);
            }
        }
        return target;
    }

    /**
     * Integer division decides the unit. 1,572,864 bytes give mbytes 1 and print "1.5 MB". 900,000
     * bytes give 878 KB, truncated. Anything under 1024 bytes prints "0 KB".
     */
    private String formatSize(long bytes) {
        long kbytes = bytes / 1024;
        long mbytes = kbytes / 1024;
        if (mbytes > 0)
            return sizeFormat.format(1.0 * bytes / 1024 / 1024) + " MB";
        else
            return String.valueOf(bytes / 1024) + " KB";
    }

    /**
     * Creates the temp directory and logs where it is. In a test run it also notes that the output
     * directory is not checked.
     */
    private void prepareTempDirectory() throws InstallerException {
        createTempDir();
        progressLog.addMessage("", true);
        progressLog.addMessage("Directory for temporary media files is " + MessageFormatter.wrapInfo(tempDir.toString()), true);

        if (Install4JApplication.getInstance().isTest()) {
            progressLog.addMessage("Test run only. Media output directory is not checked.", true);
        }
    }

    /**
     * An overridden media directory from the application wins over the project's settings path.
     * The settings path is resolved against the project and made absolute. In a test run nothing
     * is created or logged.
     */
    private void prepareOutputDirectory() {
        String mediaDirOverride = Install4JApplication.getInstance().getOverriddenMediaDir();
        String outDir;
        if (mediaDirOverride == null) {
            File outputDirectory = resolveFile(((RelocatableSettings) config.getSettingsBean()).getPath());
            outDir = outputDirectory.getPath();
        } else {
            outDir = mediaDirOverride;
        }

        outputDir = new File(outDir).getAbsoluteFile();

        if (!Install4JApplication.getInstance().isTest()) {
            if (!outputDir.exists()) {
                // A failed mkdirs only logs a warning; createMediaFile then stops the build.
                if (!outputDir.mkdirs()) {
                    progressLog.addMessage(MessageFormatter.wrapWarning("[WARNING] Media file output directory ") + MessageFormatter.wrapInfo(outputDir.getPath()) + MessageFormatter.wrapWarning(" cannot be created."), false);
                } else {
                    progressLog.addMessage("Created media file output directory " + MessageFormatter.wrapInfo(outputDir.getPath()), false);
                }
                progressLog.addMessage("", false);
            }
            progressLog.addMessage("Directory for final media files is " + MessageFormatter.wrapInfo(outputDir.toString()), true);
        }
    }

    /**
     * A file name of the project, relative names taken against the project's directory. Callers
     * also call it locateFile and resolveFile.
     */
    public File resolvePath(String fileName) {
        return FileChecksum.resolveFile(fileName, config);
    }

    public File locateFile(String fileName) {
        return resolvePath(fileName);
    }

    public File resolveFile(String fileName) {
        return resolvePath(fileName);
    }

    public Project getConfig() {
        return config;
    }

    public File getOutputDir() {
        return outputDir;
    }

    /**
     * The log of this build for the archive writers that report to a BuildLogger: their messages
     * and the progress of the bytes they write go to the build's progress log.
     */
    public BuildLogger getBuildLogger() {
        // A new logger is made on each call. Both log methods are overridden to forward to this
        // build's progress log.
        return new BuildLogger(System.out, false, new Properties()) {
            @Override
            public void log(String message, boolean detail) {
                progressLog.logMessage(message, detail);
            }

            @Override
            public void logProgress(String message, float absoluteProgress) {
                progressLog.setProgress(message, absoluteProgress);
            }
        };
    }

    /**
     * The log of this build for the archive writers that report to a progress listener.
     */
    public ArchiveSettings.ProgressListener getProgressListener() {
        return new ArchiveSettings.ProgressListener() {
            public void terminalMessage(String message, boolean verbose) {
                progressLog.logMessage(message, verbose);
            }

            public void guiMessage(String message, float percent) {
                progressLog.setProgress(message, percent);
            }

            // pushPrefix and addPrefix both push an indent, so each call must be matched by one
            // popPrefix.
            public void pushPrefix(String prefix) {
                progressLog.pushIndent(prefix);
            }

            public void addPrefix(String prefix) {
                progressLog.pushIndent(prefix);
            }

            public void popPrefix() {
                progressLog.popIndent();
            }
        };
    }

    public CopyProgress newCopyProgress(long totalBytes, ProgressRange progressRange) {
        return new CopyProgress(totalBytes, progressRange);
    }

    /**
     * Accumulates copied bytes over several files and maps the fraction done into progressRange.
     * It is shared by createMediaFile for the media file and its content files.
     */
    public class CopyProgress implements FileUtil2.CopyListener {
        private long totalBytes;
        private long bytesDone;
        private ProgressRange progressRange;

        public CopyProgress(long totalBytes, ProgressRange progressRange) {
            this.totalBytes = totalBytes;
            this.progressRange = progressRange;
        }

        /**
         * Checks for cancellation first, so a cancel during a copy throws InterruptedException.
         * The argument is added to the running count, so callers pass newly copied bytes. With a
         * total of 200, calls of 50 and 150 report 0.25 and then 1.0.
         */
        public void bytesCopied(long bytesDone) throws InterruptedException {
            checkCancelled();
            this.bytesDone += bytesDone;
            progressLog.setProgress(null, progressRange.toAbsolute(1.0f * this.bytesDone / totalBytes));
        }
    }

    /**
     * Rewrites the file line by line with "\n" after every line, so CRLF endings become LF.
     * Reading and writing use the platform default charset. A missing file is left alone.
     */
    public void adaptVmOptionsFile(File vmOptionsFile) throws InstallerException {
        if (!vmOptionsFile.exists()) return;

        progressLog.addMessage("Adapting VM options file " + MessageFormatter.wrapInfo(vmOptionsFile.getName()) + " for cross-platform use.", false);

        // Saved before rewriting and restored at the end, so the file keeps its original
        // modification time.
        long lastModified = vmOptionsFile.lastModified();
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(vmOptionsFile)));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            throw new InstallerException("Error reading VM options file " + vmOptionsFile, e);
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                // ignore
            }
        }

        PrintWriter out = null;
        try {
            out = new PrintWriter(new FileOutputStream(vmOptionsFile));
            for (String line : lines) {
                out.write(line);
                out.write('\n');
            }
            // PrintWriter does not throw on write errors, so checkError is the only way a failed
            // write is noticed here.
            if (out.checkError())
                throw new IOException("Write failed");
        } catch (IOException e) {
            throw new InstallerException("Error writing VM options file " + vmOptionsFile, e);
        } finally {
            if (out != null)
                out.close();
        }
        vmOptionsFile.setLastModified(lastModified);
    }
}
