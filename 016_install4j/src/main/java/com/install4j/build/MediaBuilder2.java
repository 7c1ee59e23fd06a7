/*
 * Builds each selected media file of a project in turn, then writes summary files into every
 * output directory used. buildMediaFiles drives the loop. For each media file it creates a
 * numbered set directory under the temp directory and collects files there, optionally packing
 * them. The file's InstallerBuilder then produces the installer, and writeMediaFile moves it, its
 * content fragments and any reused common files into the output directory. Sets and maps filled
 * across iterations let later media files reuse identical content files and reject duplicate
 * output paths. Code signers are created at most once per platform and cached in the shared
 * signers map. Builders also call back here for properties, VM options files and progress
 * listeners.
 */
package com.install4j.build;

import com.common.ProgressMonitor;
import com.buildtool.core.AbstractBuilder;
import com.melmedor.exceptions.BuildException;
import com.common.files.FileLocator;
import com.melmedor.project.CompilerVariables;
import com.melmedor.project.VariableException;
import com.welneria.framework.gui.WindowUtils;
import com.welneria.framework.io.FileUtils;
import com.welneria.framework.io.Md5Utils;
import com.welneria.framework.util.OsInfo;
import com.welneria.framework.util.ProgressRange;
import com.welneria.framework.util.StringUtils;
import com.install4j.Install4JApplication;
import com.install4j.api.context.UninstallMode;
import com.install4j.api.context.UserCanceledException;
import com.install4j.archive.ArchiveFinalizer;
import com.install4j.build.archive.BuildContext;
import com.install4j.archive.JreHelper;
import com.install4j.archive.LogMessage;
import com.install4j.archive.Pack200Archiver;
import com.install4j.archive.Platform;
import com.install4j.build.classloading.ClassLoaderRegistry;
import com.install4j.config.License;
import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectMedia;
import com.install4j.config.StringVariableResolver;
import com.install4j.config.files.FilePermissions;
import com.install4j.config.jre.DownloadJreSettings;
import com.install4j.config.jre.JreConfig;
import com.install4j.config.jre.JreSettings;
import com.install4j.config.launcher.LaunchMode;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.config.launcher.VmOptionsSettings;
import com.install4j.config.media.MediaFileConfig;
import com.install4j.config.settings.WindowsKeyStoreType;
import com.install4j.config.settings.MergedProject;
import com.install4j.config.settings.SigningSettings;
import com.install4j.gui.views.dialogs.InputDialog;
import com.install4j.archive.ArchiveOutput;
import com.install4j.packaging.PackagingException;
import com.install4j.runtime.installer.config.update.UpdateDescriptorImpl;
import com.install4j.runtime.installer.helper.console.ConsoleImpl;
import com.install4j.signing.CodeSigner;
import com.install4j.signing.Pkcs12Signer;
import com.install4j.signing.SigningException;
import com.install4j.signing.WrongPasswordException;
import com.install4j.signing.mac.MacSigner;
import com.install4j.signing.windows.PvkCertificateSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLClassLoader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This builder creates all MediaFiles that have been specified for the project.
 *
 */
public class MediaBuilder2 extends AbstractBuilder implements ArchiveOutput.ArchiveSettings {
    /**
     * Used only for sizes of at least one megabyte, with one decimal, e.g. 1572864 bytes format as
     * "1.5".
     */
    private final static DecimalFormat sizeFormat = new DecimalFormat("#0.0");

    /**
     * Subdirectory of each set directory into which the current media file's files are collected.
     */
    private final static String distDirName = "dist";
    /**
     * Written into each output directory; it lists the generated media files, one tab-separated
     * line each.
     */
    private final static String outputFileName = "output.txt";

    /**
     * getProperty first checks a compiler variable with this prefix, e.g. "sys.ext.segmentLimit"
     * for the name "segmentLimit".
     */
    private final static String extensionPropertyPrefix = "sys.ext.";
    /**
     * Fallback lookup in getProperty: a Java system property with this prefix, e.g.
     * "install4j.segmentLimit".
     */
    private final static String systemPropertyPrefix = "install4j.";

    /**
     * Captured when the builder object is constructed, not when build() starts.
     */
    private long startTime = new Date().getTime();

    /**
     * Reassigned for each media file to setN/dist; builders read it through getDistDir.
     */
    private File currentDistDir;
    private ProjectConfig project;
    private BuildOptions options;
    /**
     * Selection filter over the project's media files. Null means every one is built; an empty
     * list means none, which only produces a warning.
     */
    private List<MediaFileConfig> mediaFiles;
    /**
     * Recomputed for each media file by prepareOutputDirectory. It is also set in a dry run, where
     * it is not created or recorded.
     */
    private File outputDir;
    /**
     * Canonical paths of final media files from this build; writeMediaFile fails when a second
     * media file would get the same path.
     */
    private Set<String> createdFilePaths = new HashSet<>();
    /**
     * Names of media files that received their own content directory; handed to each builder when
     * it resolves its media file name.
     */
    private Set<String> contentDirNames = new HashSet<>();
    /**
     * Every output directory used outside a dry run. md5sums, output.txt and updates.xml are each
     * written into all of them, so a dry run writes none.
     */
    private Set<File> outputDirs = new HashSet<>();
    /**
     * Temp directory setN of the media file being built; deleted except for packed files once that
     * media file is done.
     */
    private File setDir;
    private BuildContext buildContext;
    private Pack200Archiver pack200Archiver;
    /**
     * Content fragments of earlier media files, grouped by content id, as candidates for reuse.
     * After a match, the group is replaced by an unmodifiable one-element list holding the matched
     * file.
     */
    private Map<String, List<ContentFile>> commonFilesByType = new HashMap<>();
    /**
     * Stays true until common_files.dat is first emptied, so the directory is cleaned once per
     * build and common files moved there by earlier media files are kept.
     */
    private boolean commonFilesPending = true;
    /**
     * Maps file name to hex MD5. Being sorted, it yields an md5sums file ordered by name;
     * copyCommonFiles re-keys entries when a file is renamed.
     */
    private SortedMap<String, String> md5Sums = new TreeMap<>();
    /**
     * Supplied by the caller and filled by getCertificateSigner, so a signer, and the password it
     * needed, is obtained only once per platform.
     */
    private Map<Platform, CodeSigner> signers;
    private LauncherCache launcherCache = new LauncherCache();

    /**
     * The signers map is stored as given, so signers created during the build land in the caller's
     * map.
     */
    public MediaBuilder2(ProjectConfig project, ProgressMonitor progressMonitor, BuildOptions options, List<MediaFileConfig> mediaFiles, Map<Platform, CodeSigner> signers) {
        super(progressMonitor, Install4JApplication.getInstance(), project);
        this.project = project;
        this.options = options;
        this.mediaFiles = mediaFiles;
        this.signers = signers;
    }

    public BuildOptions getOptions() {
        return options;
    }

    public File getDistDir() {
        return currentDistDir;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Resolves a JRE archive name or path relative to the project; used for JRE bundles and for
     * the offline archive named in download instructions.
     */
    public File resolveFile(String string) throws FileNotFoundException {
        return com.install4j.gui.jredownload.JreManager.getInstance().resolveArchive(string, project);
    }

    /**
     * Creates the installers.
     *
     * @throws BuildException
     * @throws InterruptedException
     */
    @Override
    public void build() throws BuildException, InterruptedException {
        // Passes the project's full media file list; the mediaFiles field then decides which of
        // them are actually built.
        buildMediaFiles((Collection) project.getMediaSet().getMediaFiles());
    }

    /**
     * Runs in this order: signer setup, header and temp directory, then one build per media file.
     * After that come md5sums, output.txt, cleanup and updates.xml. Entries for the summary files
     * are collected per media file and written only after the loop ends.
     */
    private void buildMediaFiles(Collection<MediaFileConfig> mediaFileCollection) throws BuildException, InterruptedException {
        super.build();

        // Set only after the regular cleanup has run, so the outer finally cleans up just when an
        // exception skipped it.
        boolean cleaned = false;
        try {
            // A test installer rebuilds nothing: it finalizes an existing media file. It therefore
            // skips the compression warnings and the up-front signer setup.
            boolean testInstaller = options.getBuildType() == BuildType.TEST_INSTALLER;
            if (!testInstaller) {
                if (options.isDisableCompression()) {
                    com.install4j.config.ApplicationConfig appConfig = project.getApplicationConfig();
                    if (appConfig.isLzma()) {
                        progressMonitor.log(LogMessage.warning("[WARNING] LZMA compression has been disabled"), false);
                    }
                    if (appConfig.isPack200()) {
                        progressMonitor.log(LogMessage.warning("[WARNING] Pack200 compression has been disabled"), false);
                    }
                }

                // Signers are created before any media file is built, so password prompts and
                // wrong or cancelled passwords end the build before work is done. This happens
                // only if a selected media file of that platform's type exists.
                if (!options.isDisableSigning()) {
                    SigningSettings signingConfig = project.getApplicationConfig().getSigningConfig();
                    if (signingConfig.isWindowsSigningEnabled() && hasMediaFileOfType("windows", mediaFileCollection))
                        getCertificateSigner(Platform.WINDOWS);
                    if (signingConfig.isMacSigningEnabled() && hasMediaFileOfType("macos", mediaFileCollection))
                        getCertificateSigner(Platform.MACOS);
                }
            }

            ProjectMedia media = project.getMedia();
            media.getState().reset();

            StringVariableResolver variableResolver = project.getVariableResolver();
            variableResolver.updateDateTime();
            // Cleared until a builder exists for the first media file; set per media file further
            // down and cleared again in the finally below.
            variableResolver.setMediaFile((InstallerBuilder) null);
            variableResolver.setProgressMonitor(progressMonitor);

            List<UpdateDescriptors.Entry> updateEntries = new ArrayList<>();
            final List<OutputListEntry> outputEntries = new ArrayList<>();

            try {
                checkMergedProjects();

                // Numbers the temp set directories set1, set2 and so on, one per built media file.
                int setCounter = 1;
                // Also creates tempDir, which must exist before the first set directory is placed
                // under it.
                logBuildHeader();
                checkCancelled();

                float progress = 0f;
                // Each media file gets an equal share of the progress bar, e.g. 4 selected files
                // give 0.25 each. Math.max keeps an empty selection from dividing by zero.
                final float progressToAdd = 1f / Math.max(1, this.mediaFiles == null ? mediaFileCollection.size() : this.mediaFiles.size());
                if (this.mediaFiles != null && this.mediaFiles.size() == 0) {
                    progressMonitor.log(LogMessage.warning("Nothing to do, no media files have been selected for building."), false);
                }

                // One archiver is shared by all media files, so files packed for an earlier media
                // file remain available to later ones.
                pack200Archiver = new Pack200Archiver(this, getBooleanProperty("segmentLimit", false));

                // Pack200 runs only if the project enables it and compression is not disabled for
                // this build.
                boolean pack200Default = project.getApplicationConfig().isPack200() && !options.isDisableCompression();
                String relativeVmPath = JreHelper.getJreMinVersion(project);

                for (MediaFileConfig mediaFile : mediaFileCollection) {
                    checkCancelled();
                    // Applies the mediaFiles selection; a null selection builds every media file
                    // of the collection.
                    if (this.mediaFiles == null || this.mediaFiles.contains(mediaFile)) {

                        // Such media files are skipped before progress is advanced, so their share
                        // of the bar is simply not consumed.
                        if (mediaFile.isMultiPlatformOnly() && !License.getInstance().isMultiPlatformEdition()) {
                            progressMonitor.log("Skipping media file '" + LogMessage.emphasis(mediaFile.getName(true)) + "', this type is only supported in the Multi-Platform Edition of install4j.", false);
                            continue;
                        }

                        progressMonitor.setStatus("Media file '" + mediaFile.getName(true) + "'", progress);
                        // The += inside the arguments moves progress on for the next file. With a
                        // 0.25 share, the first file gets 0.0–0.25 and the second 0.25–0.5.
                        ProgressRange mediaFileProgressRange = new ProgressRange(progress, progress += progressToAdd);

                        // No indent is pushed in test mode, which is why the finally below
                        // unindents only when not testing.
                        if (testInstaller) {
                            progressMonitor.log("For testing the installer, the first suitable media file is updated with all changes except for files.", false);
                            progressMonitor.log("Using media file '" + LogMessage.emphasis(mediaFile.getName(true)) + "', to use a different media file, reorder the media files in the 'Media' step.", false);
                            progressMonitor.log("", false);
                        } else {
                            progressMonitor.log("Creating media file '" + LogMessage.emphasis(mediaFile.getName(true)) + "':", false);
                            progressMonitor.indent("  ");
                        }

                        try {
                            setDir = new File(tempDir, "set" + setCounter++);
                            currentDistDir = new File(setDir, distDirName);
                            currentDistDir.mkdirs();

                            // The builder receives this object as its settings and reads options,
                            // properties and directories back from it.
                            InstallerBuilder installerBuilder = mediaFile.createBuilder(this);
                            variableResolver.setMediaFile(installerBuilder);
                            installerBuilder.resolveMediaFileName(contentDirNames);
                            // The output directory is recomputed for every media file, which is
                            // why the directories collected for the summary files form a set.
                            prepareOutputDirectory();
                            // A fresh context per media file. writeVmOptionsFile adds file options
                            // to it, and writeMediaFile hands its options and digests to the
                            // builder.
                            buildContext = new BuildContext(this, project, mediaFile);

                            ProgressRange installerProgressRange;
                            if (testInstaller) {
                                // In test mode the media file must already exist in the output
                                // directory under the builder's alternate name. Collection is
                                // skipped, so the installer gets 0.2–1 of this file's range.
                                File file = (new File(outputDir, installerBuilder.getAlternateMediaFileName())).getCanonicalFile();
                                if (!file.exists()) {
                                    progressMonitor.log(LogMessage.error("The media file does not exist."), false);
                                    progressMonitor.log("", false);
                                    progressMonitor.log("The file " + LogMessage.highlight(file.getPath()) + " could not be found.", false);
                                    progressMonitor.log("Please compile the media file '" + LogMessage.emphasis(mediaFile.getName(true)) + "' first.", false);
                                    throw new BuildException(true);
                                }
                                installerProgressRange = new ProgressRange(0.2f, 1f, mediaFileProgressRange);
                            } else {
                                // Collecting files into the dist directory uses the first 20% of
                                // this media file's range.
                                buildContext.collectFiles(currentDistDir, new ProgressRange(0f, 0.2f, mediaFileProgressRange));
                                // Only builders that are AbstractMediaCreator get packing. If
                                // earlier media files already packed files, packing gets 0.2–0.3
                                // and the installer 0.3–1; otherwise packing gets 0.2–0.5 and the
                                // installer 0.5–1. packAll is called the same way in both
                                // branches.
                                if (pack200Default && installerBuilder instanceof AbstractMediaCreator && !testInstaller) {
                                    if (pack200Archiver.getPackedFiles().size() > 0) {
                                        ProgressRange packProgressRange = new ProgressRange(0.2f, 0.3f, mediaFileProgressRange);
                                        installerProgressRange = new ProgressRange(0.3f, 1f, mediaFileProgressRange);
                                        pack200Archiver.packAll(currentDistDir, buildContext.getSourceFiles(), buildContext.getTargetFiles(), relativeVmPath, packProgressRange);
                                    } else {
                                        ProgressRange packProgressRange = new ProgressRange(0.2f, 0.5f, mediaFileProgressRange);
                                        installerProgressRange = new ProgressRange(0.5f, 1f, mediaFileProgressRange);
                                        pack200Archiver.packAll(currentDistDir, buildContext.getSourceFiles(),buildContext.getTargetFiles(), relativeVmPath, packProgressRange);
                                    }
                                } else {
                                    installerProgressRange = new ProgressRange(0.2f, 1f, mediaFileProgressRange);
                                }
                            }

                            File mediaFileOutput = writeMediaFile(installerBuilder, installerProgressRange);

                            // In test mode the existing media file is finished with the builder's
                            // current settings instead of being copied.
                            if (testInstaller) {
                                ArchiveFinalizer.finish(mediaFileOutput, installerBuilder);
                                installerBuilder.onBuildStart();
                            }

                            // Packed files survive the deletion of the set directory, so later
                            // media files can reuse them through the shared archiver.
                            if (!options.isKeepTempFiles()) {
                                Set<File> files = new HashSet<>();
                                files.addAll(pack200Archiver.getPackedFiles());
                                FileUtils.deleteAllExcept(setDir, files);
                            }

                            if (!testInstaller) {
                                if (getProject().getApplicationConfig().isCreateMd5Sums()) {
                                    // Keyed by the bare file name, so two media files of the same
                                    // name in different output directories share one md5sums
                                    // entry.
                                    md5Sums.put(mediaFileOutput.getName(), Md5Utils.toHex(installerBuilder.getDigest()));
                                }

                                showDownloadInstructions(mediaFile);

                                JreSettings mediaFileSettings = mediaFile.getJreSettings();
                                // Related files are listed only for downloadable, fixed-version
                                // JreConfig settings; otherwise an empty string is passed.
                                String jreList = isDownloadable(mediaFile) && mediaFileSettings.isFixedVersion() && mediaFileSettings instanceof JreConfig
                                        ? ((JreConfig) mediaFileSettings).getJreVersions(true) : "";

                                UpdateDescriptors.Entry updateEntry = createUpdateEntry(mediaFile, installerBuilder, mediaFileOutput, jreList, mediaFile.getDisplayedId());
                                updateEntries.add(updateEntry);
                                outputEntries.add(new OutputListEntry(mediaFile, mediaFileOutput));

                                // Each additional id gets a copy of the entry, e.g. "a, b" adds
                                // entries with ids "a" and "b" after trimming.
                                if (mediaFile.hasAdditionalIds()) {
                                    String[] componentIds = mediaFile.getAdditionalIds().split(",");
                                    if (componentIds != null) {
                                        for (String id : componentIds) {
                                            updateEntries.add(updateEntry.withId(id.trim()));
                                        }
                                    }
                                }
                            }

                            // Moves the bar to the end of this media file's range, whatever the
                            // builder reported last.
                            progressMonitor.setStatus(null, mediaFileProgressRange.scale(1f));
                            checkCancelled();
                            progressMonitor.log("", false);
                        } finally {
                            if (!testInstaller) {
                                progressMonitor.unindent();
                            }
                        }

                    }
                }
            } catch (BuildException e) {
                // Build, interruption and packaging failures propagate unchanged; every other
                // throwable is wrapped in a BuildException.
                throw e;
            } catch (InterruptedException e) {
                throw e;
            } catch (PackagingException e) {
                throw e;
            } catch (Throwable t) {
                throw new BuildException(t);
            } finally {
                // Runs on success and failure, so no builder or class loader stays attached after
                // the loop.
                variableResolver.setMediaFile((InstallerBuilder) null);
                ClassLoaderRegistry.getInstance().setClassLoader((URLClassLoader) null);
            }

            try {
                // Each line reads "<hex> *<name>", in name order. The full set of sums is written
                // into every output directory.
                if (md5Sums.size() > 0) {
                    progressMonitor.log("Writing " + LogMessage.highlight("md5sums") + ".", false);
                    for (File outputDir : outputDirs) {
                        try {
                            PrintWriter md5Writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, "md5sums")), "UTF-8"));
                            for (Map.Entry<String, String> entry : md5Sums.entrySet()) {
                                md5Writer.println(entry.getValue() + " *" + entry.getKey());
                            }
                            md5Writer.close();
                        } catch (UnsupportedEncodingException _ignored) {
                            _ignored.printStackTrace();
                        }
                    }
                }

                if (outputEntries.size() > 0) {
                    progressMonitor.log("Writing " + LogMessage.highlight(outputFileName) + ".", true);
                    for (File outputDir : outputDirs) {
                        // Columns match the header lines below: displayed id, type, name,
                        // canonical path.
                        try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, outputFileName)), "UTF-8"))) {
                            writer.println("# List of generated media files. The columns are tab-separated:");
                            writer.println("# id | media file type | display name | media file path");
                            for (OutputListEntry outputEntry : outputEntries) {
                                outputEntry.writeEntry(writer);
                            }
                            writer.close();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Cleanup happens before updates.xml is written and is flagged so the outer
                // finally does not repeat it.
                progressMonitor.setStatus("Cleaning up", 1f);
                cleanUp();
                cleaned = true;

                if (updateEntries.size() > 0) {
                    progressMonitor.log("Writing " + LogMessage.highlight("updates.xml") + ".", false);
                    // An empty base URL makes the upload hint below point to "the same directory".
                    String explicitBaseUrl = media.hasBaseUrl() ? media.getBaseUrl(true).trim() : "";
                    for (File outputDir : outputDirs) {
                        File updatesXmlFile = new File(outputDir, "updates.xml");
                        // The same descriptor, covering all media files and additional ids, goes
                        // into each output directory.
                        UpdateDescriptors.write(new UpdateDescriptorImpl(updateEntries, explicitBaseUrl), updatesXmlFile, project);
                    }
                    String uploadUrl;
                    // If the first lookup throws, the URL is read again with false, so updates.xml
                    // handling does not fail the finished build.
                    try {
                        uploadUrl = media.getUpdatesUrl(true).trim();
                    } catch (Exception e) {
                        uploadUrl = media.getUpdatesUrl(false).trim();
                    }
                    // Upload instructions are logged only when an updates URL is configured.
                    if (!uploadUrl.isEmpty()) {
                        progressMonitor.log("Please upload " + LogMessage.highlight("updates.xml") + " to " + LogMessage.link(uploadUrl, uploadUrl), false);
                        String baseUrlLabel = explicitBaseUrl.isEmpty() ? "the same directory." : LogMessage.link(explicitBaseUrl, explicitBaseUrl);
                        progressMonitor.log("and upload all generated media files to " + baseUrlLabel, false);
                        progressMonitor.log("", false);
                    }
                }
            } catch (BuildException e) {
                throw e;
            } catch (Throwable e) {
                throw new BuildException(e);
            }
        } finally {
            // Reached when an exception skipped the regular cleanup; the temp directory is removed
            // only if it was created.
            if (!cleaned) {
                if (tempDir != null && tempDir.isDirectory()) {
                    progressMonitor.setStatus("Cleaning up", 1f);
                    cleanUp();
                }
            }
        }
    }

    /**
     * Lookup order for a name like "segmentLimit": the compiler variable "sys.ext.segmentLimit" if
     * it is defined and yields a value, else the system property "install4j.segmentLimit", else
     * defaultValue.
     */
    public String getProperty(String name, String defaultValue) throws VariableException {
        CompilerVariables extensions = getProject().getCompilerVariables();
        String extensionName = extensionPropertyPrefix + name;

        String extensionValue = extensions.isDefined(extensionName) ?
                extensions.getValue("extension variable " + extensionName, extensionName) : null;
        return extensionValue == null ? System.getProperty(systemPropertyPrefix + name, defaultValue) : extensionValue;
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any case, so values such as "yes" or "1"
     * read as false.
     */
    public boolean getBooleanProperty(String name, boolean defaultValue) throws VariableException {
        return Boolean.parseBoolean(getProperty(name, String.valueOf(defaultValue)));
    }

    /**
     * Like getBooleanProperty, but a value that cannot be resolved gives the default.
     */
    public boolean getBooleanOption(String name, boolean defaultValue) {
        try {
            return getBooleanProperty(name, defaultValue);
        } catch (VariableException e) {
            return defaultValue;
        }
    }

    /**
     * The archive of a JRE bundle, by its name or path relative to the project.
     */
    public File getJreBundleFile(String bundleName) throws FileNotFoundException {
        return resolveFile(bundleName);
    }

    /**
     * Where builders report messages that are not part of the progress, e.g. warnings about icons.
     */
    public MessageLog getMessageLog() {
        // Each call returns a new adapter that forwards the message text to the progress monitor
        // with the given verbosity.
        return new MessageLog() {
            public void addMessage(LogMessage message, boolean verbose) {
                progressMonitor.log(message.toString(), verbose);
            }
        };
    }

    public interface MessageLog {
        void addMessage(LogMessage message, boolean verbose);
    }

    /**
     * Writes a VM options file with only an explaining comment, unless the file exists already.
     */
    public void writeDefaultVmOptions(File vmOptionsFile, boolean intelline) throws BuildException {
        // An existing file is left untouched. Otherwise three comment lines are written, each
        // ending in CRLF when intelline is set and LF otherwise.
        if (!vmOptionsFile.exists()) {
            progressMonitor.log("Generating VM options file " + LogMessage.highlight(vmOptionsFile.getName()) + ".", false);
            writeLines(vmOptionsFile, Arrays.asList("# Enter one VM parameter per line", "# For example, to adjust the maximum memory usage to 512 MB, uncomment the following line:", "# -Xmx512m"), intelline);
        }
    }

    /**
     * A non-numeric value such as "abc" yields defaultValue; a VariableException from the lookup
     * still propagates.
     */
    public int getIntProperty(String name, int defaultValue) throws VariableException {
        try {
            return Integer.parseInt(getProperty(name, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Uses the same selection filter as the build loop, so unselected media files never cause
     * signer setup. The type is compared as an exact string.
     */
    private boolean hasMediaFileOfType(String type, Collection<MediaFileConfig> mediaFileCollection) {
        for (MediaFileConfig mediaFile : mediaFileCollection) {
            if ((this.mediaFiles == null || this.mediaFiles.contains(mediaFile)) && mediaFile.getType().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads each enabled merged project and only warns when its application ID equals the main
     * one; the build continues.
     */
    private void checkMergedProjects() throws IOException {
        String mainApplicationId = project.getApplicationConfig().getApplicationId(true);
        for (MergedProject mp : project.getApplicationConfig().getMergedProjectsConfig().getProjects()) {
            if (mp.isEnabled()) {
                ProjectConfig mergedProject = project.loadMergedProject(mp);
                String applicationId = mergedProject.getApplicationConfig().getApplicationId(true);
                if (mainApplicationId.equals(applicationId)) {
                    progressMonitor.log(LogMessage.warning("[WARNING] The merged project \"" + mp.getName(true) + "\" has the same application ID as the main project. This can lead to problems at runtime."), false);
                }
            }
        }
    }

    /**
     * Records the final file's name and its size on disk at this point, plus whether the builder
     * is a MediaBuilder.
     */
    private UpdateDescriptors.Entry createUpdateEntry(MediaFileConfig mediaFile, InstallerBuilder installerBuilder, File mediaFileOutput, String relatedFiles, String displayedId) throws IOException {
        return new UpdateDescriptors.Entry(displayedId, mediaFileOutput.getName(), project.getApplicationConfig().getVersion(true), mediaFileOutput.length(),
                relatedFiles, installerBuilder instanceof MediaBuilder, mediaFile.getUpdateCategory(), project.getMedia().getUpdateOptions(), project);
    }

    /**
     * Instructions are logged only for downloadable, non-fixed-version DownloadJreSettings with a
     * non-empty base URL. They name the resolved offline archive that must be served from that
     * URL.
     */
    private void showDownloadInstructions(MediaFileConfig mediaFile) throws FileNotFoundException {
        JreSettings mediaFileSettings = mediaFile.getJreSettings();
        if (isDownloadable(mediaFile) && mediaFileSettings instanceof DownloadJreSettings) {
            DownloadJreSettings downloadJreSettings = (DownloadJreSettings) mediaFileSettings;

            if (!downloadJreSettings.isFixedVersion()) {
                String baseUrl = downloadJreSettings.getBaseUrl(true);
                if (baseUrl.length() != 0) {
                    File offlineDownload = resolveFile(downloadJreSettings.getArchivePath(true));

                    progressMonitor.log("", false);
                    progressMonitor.log(LogMessage.emphasis("Important:") + " Please make sure that the file", false);
                    progressMonitor.log("    " + LogMessage.highlight(offlineDownload.getPath()), false);
                    progressMonitor.log("can be downloaded from", false);
                    if (baseUrl.length() > 0)
                        progressMonitor.log("    " + LogMessage.highlight(baseUrl), false);
                }
            }
        }
    }

    @Override
    protected void cleanUp() {
        if (!options.isKeepTempFiles()) {
            FileUtils.deleteDirectory(tempDir);
        }
    }

    public File getCurrentMediaDir() {
        return setDir;
    }

    public BuildContext getBuildContext() {
        return buildContext;
    }

    /**
     * Returns the archiver shared across media files, whose packed files are kept between them.
     */
    public Pack200Archiver getContentCache() {
        return pack200Archiver;
    }

    /**
     * A JRE counts as downloadable only when downloads are not disabled for this build and the
     * media file's JRE settings ask for a download.
     */
    public boolean isDownloadable(MediaFileConfig mediaFile) {
        return !getOptions().isDisableDownloads() && mediaFile.getJreSettings().isDownload();
    }

    /**
     * The same check for the media file settings that the builders of this engine hold.
     */
    public boolean isDownloadable(com.install4j.config.media.BaseMediaSettings mediaSettings) {
        return !getOptions().isDisableDownloads() && mediaSettings.getJreSettings().isDownload();
    }

    public LauncherCache getLauncherCache() {
        return launcherCache;
    }

    /**
     * One instance is shared by all copies in writeMediaFile, so a single bar covers the media
     * file and its content files. For example, 50 MB copied of 200 MB passes 0.25 to the range's
     * scale.
     */
    public class CopyProgress implements FileUtils.ProgressListener {
        private long bytesCopied;
        private long totalBytes;
        private ProgressRange progressRange;

        public CopyProgress(long totalBytes, ProgressRange progressRange) {
            this.totalBytes = totalBytes;
            this.progressRange = progressRange;
        }

        @Override
        public void onBytesCopied(long bytes) throws InterruptedException {
            // Checked on every reported chunk, so cancelling can stop a long copy partway through.
            checkCancelled();
            bytesCopied += bytes;
            progressMonitor.setStatus(null, progressRange.scale((float) bytesCopied / totalBytes));
        }

    }

    @Override
    protected String getLogPrefix() {
        return "install4j";
    }

    /**
     * Builds the installer in 0–0.9 of the range and copies in 0.9–1. It then decides the final
     * path, falling back to a temp directory if needed. Finally it moves the media file, its
     * content files and reused common files, and registers the fragments for later media files.
     * Returns the final path, or null if the builder produced nothing.
     */
    private File writeMediaFile(InstallerBuilder builder, ProgressRange progressRange) throws BuildException, InterruptedException, IOException {
        progressMonitor.setStatus(null, progressRange.scale(0f));

        // File options include the VM options entries added by writeVmOptionsFile, so they must be
        // in place before the installer is built.
        builder.setVariables(buildContext.getFileOptions());
        builder.setFileDigests(buildContext.getFileDigests());
        File mediaFile = builder.buildInstallerFile(new ProgressRange(0f, 0.9f, progressRange));
        File finalMediaFile = null;
        if (mediaFile != null) {

            finalMediaFile = new File(outputDir, mediaFile.getName());
            // Test mode returns the existing media file's path before the writability and
            // duplicate checks.
            if (getOptions().getBuildType() == BuildType.TEST_INSTALLER) {
                return finalMediaFile;
            }

            // If the output directory cannot be written, the file goes to a subdirectory of the
            // Java temp directory with the same name.
            if (!outputDir.isDirectory() || !outputDir.canWrite()) {
                File tempSubDir = new File(System.getProperty("java.io.tmpdir"), "install4j");
                tempSubDir.mkdir();
                progressMonitor.log(LogMessage.warning("[WARNING] Cannot write to directory ") + LogMessage.highlight(outputDir.getPath()) + LogMessage.warning("."), false);
                progressMonitor.log(LogMessage.warning("[WARNING] Writing media file to ") + LogMessage.highlight(tempSubDir.getPath()) + LogMessage.warning(" instead."), false);
                progressMonitor.log("", false);
                finalMediaFile = new File(tempSubDir, mediaFile.getName());
            }

            // Checked after the fallback choice and also in a dry run, so two media files
            // resolving to the same final path always fail.
            boolean newFile = createdFilePaths.add(finalMediaFile.getCanonicalPath());
            if (!newFile) throw new BuildException("Media file " + finalMediaFile.getCanonicalPath() + " has already been created.");

        }

        // A dry run still returns the final path, but nothing is copied there.
        if (options.getBuildType() == BuildType.DRY_RUN) {
            progressMonitor.log(LogMessage.emphasis("Dry run only.") + " Media file is not copied to final destination.", false);
        } else if (mediaFile != null) {

            progressMonitor.log("Moving media files to media directory " + LogMessage.directory(finalMediaFile.getParentFile().getCanonicalPath()), false);
            checkCancelled();

            List<ContentFile> fragments = new ArrayList<>(builder.getFragments());
            List<ContentFile> commonFiles = new ArrayList<>();

            // Common files are moved rather than copied, so only the media file and the non-shared
            // fragments count toward the copy total.
            long total = mediaFile.length();
            total += dedupeCommonFiles(fragments, commonFiles);

            CopyProgress copyProgress = new CopyProgress(total, new ProgressRange(0.9f, 1f, progressRange));
            // Copy order is the media file, then its own content files, then the move of common
            // files, all reported through one CopyProgress.
            FileUtils.copy(mediaFile, finalMediaFile, copyProgress);
            copyContentFiles(builder, fragments, commonFiles, copyProgress);
            copyCommonFiles(commonFiles);
            // A clickable link is offered only in interactive mode, for an .exe on Windows or a
            // .sh on systems that are neither Windows nor macOS.
            if (Install4JApplication.getInstance().isInteractive() &&
                    (OsInfo.isWindows() && finalMediaFile.getName().endsWith(".exe") ||
                    !OsInfo.isWindows() && !OsInfo.isMacOS() && finalMediaFile.getName().endsWith(".sh")))
                progressMonitor.log("The name of the media file is " + LogMessage.link(finalMediaFile.getCanonicalPath(), finalMediaFile.getName().trim()) + " (click to execute)", false);
            else
                progressMonitor.log("The name of the media file is " + LogMessage.fileName(finalMediaFile.getName()) + ".", false);
            progressMonitor.log("The size of the media file is " + formatSize(finalMediaFile.length()), false);

            // At this point the fragments list holds only unmatched fragments. They become
            // candidates for later media files.
            for (ContentFile f : fragments) {
                List<ContentFile> candidates = commonFilesByType.get(f.getId());
                if (candidates == null) {
                    candidates = new ArrayList<>();
                    commonFilesByType.put(f.getId(), candidates);
                }
                // After a match the group is a singleton list, so the add throws and the candidate
                // is ignored; only the matched file stays a candidate.
                try {
                    candidates.add(f);
                } catch (UnsupportedOperationException e) {
                    // candidates list is unmodifiable
                }
            }
        } else {
            progressMonitor.log("No media file was produced", true);
        }

        return finalMediaFile;
    }

    /**
     * Moves a previously copied content file from an earlier media file's content directory into
     * common_files.dat as common_files.<id>.dat, re-keying its MD5 entry. If the old file is
     * already gone, moved for an earlier media file, only the name is logged. The old content
     * directory is removed only when empty, since File.delete fails on non-empty directories.
     */
    private void copyCommonFiles(List<ContentFile> commonFiles) throws BuildException, IOException, InterruptedException {
        File commonFilesDir = new File(outputDir, "common_files.dat");
        if (commonFiles.size() > 0) {
            commonFilesDir.mkdir();
            if (commonFilesPending) {
                FileUtils.cleanDirectory(commonFilesDir);
                commonFilesPending = false;
            }
            progressMonitor.log("Using common content files from " + LogMessage.fileName(commonFilesDir.getName()) + ":", false);
        }

        progressMonitor.indent("  ");

        for (ContentFile commonFile : commonFiles) {
            File distDir = new File(outputDir, commonFile.getDirectoryName());
            File oldFile = new File(distDir, commonFile.getFile().getName());
            File newFile = new File(commonFilesDir, "common_files." + commonFile.getId() + ".dat");
            if (oldFile.exists()) {
                if (getProject().getApplicationConfig().isCreateMd5Sums()) {
                    md5Sums.put(newFile.getName(), md5Sums.remove(oldFile.getName()));
                }
                FileUtils.move(oldFile, newFile);
            }
            progressMonitor.log(LogMessage.fileName(newFile.getName()), false);
            if (distDir.isDirectory()) {
                distDir.delete();
            }
        }
        if (commonFiles.size() > 0) {
            progressMonitor.log("", false);
        }

        progressMonitor.unindent();
    }

    /**
     * Content files go to a directory named after the media file, which is emptied first. If this
     * media file has no own fragments but uses common files, the directory is deleted instead.
     * Each copy is hashed into md5Sums and advances the shared copy progress.
     */
    private void copyContentFiles(InstallerBuilder builder, List<ContentFile> contentFiles, List<ContentFile> commonFiles, CopyProgress copyProgress) throws BuildException, IOException, InterruptedException {
        File distDir = new File(outputDir, builder.getMediaFileName());
        if (contentFiles.size() > 0) {
            contentDirNames.add(builder.getMediaFileName());
            distDir.mkdir();
            FileUtils.cleanDirectory(distDir);
            progressMonitor.log("Copying content files to " + LogMessage.fileName(distDir.getName()) + ":", false);

            if (builder.hasCustomFiles()) {
                progressMonitor.log("", false);
                progressMonitor.log(LogMessage.emphasis("Important:") + " Please make sure that the following files can be downloaded from ", false);
                progressMonitor.log("", false);
                progressMonitor.log("    " + LogMessage.highlight(builder.getConfig().getDownloadUrl(true)), false);
                progressMonitor.log("", false);
            }

        } else if (commonFiles.size() > 0) {
            FileUtils.deleteDirectory(distDir);
        }

        progressMonitor.indent("  ");

        for (ContentFile contentFile : contentFiles) {
            File file = contentFile.getFile();
            if (getProject().getApplicationConfig().isCreateMd5Sums()) {
                md5Sums.put(file.getName(), Md5Utils.hash(file));
            }
            FileUtils.copy(file, new File(distDir, file.getName()), copyProgress);
            progressMonitor.log(LogMessage.fileName(file.getName()), false);
        }
        if (contentFiles.size() > 0) {
            progressMonitor.log("", false);
        }

        progressMonitor.unindent();
    }

    /**
     * Splits fragments in place. A fragment matching an earlier media file's candidate is removed,
     * and that candidate goes into commonFiles. Sizes of the rest are summed. For example, A (10
     * MB, matched) and B (5 MB) return 5 MB, leaving fragments=[B] and commonFiles=[A's earlier
     * counterpart].
     */
    private long dedupeCommonFiles(List<ContentFile> contentFiles, List<ContentFile> commonFiles) {
        long total = 0;
        for (Iterator<ContentFile> iterator = contentFiles.iterator(); iterator.hasNext(); ) {
            ContentFile contentFile = iterator.next();
            ContentFile candidateFile = findCommonMatch(contentFile);
            if (candidateFile != null) {
                commonFiles.add(candidateFile);
                iterator.remove();
            } else {
                total += contentFile.getFile().length();
            }
        }
        return total;
    }

    /**
     * Returns the first candidate whose matches accepts the fragment. The group is then narrowed
     * to that candidate, so later media files can only match the one file moved to
     * common_files.dat.
     */
    private ContentFile findCommonMatch(ContentFile contentFile) {
        List<ContentFile> candidates = commonFilesByType.get(contentFile.getId());
        if (candidates != null) {
            for (ContentFile candidate : candidates) {
                if (candidate.matches(contentFile)) {
                    commonFilesByType.put(contentFile.getId(), Collections.singletonList(candidate));
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Uses integer division for the check and the KB case. 1572864 bytes give "1.5 MB", 524288
     * give "512 KB", and anything under 1024 gives "0 KB".
     */
    private String formatSize(long bytes) {
        return bytes / 1024 / 1024 > 0
                ? sizeFormat.format(1d * bytes / 1024d / 1024d) + " MB"
                : String.valueOf(bytes / 1024) + " KB";
    }

    /**
     * Creates the temp directory, which every set directory is placed under.
     */
    private void logBuildHeader() throws BuildException {
        createTempDir();
        progressMonitor.log("", true);
        progressMonitor.log("Directory for temporary media files is " + LogMessage.directory(tempDir.toString()), true);
        if (options.getBuildType() == BuildType.DRY_RUN) {
            progressMonitor.log("Dry run only. Media output directory is not checked.", true);
        }
    }

    /**
     * An application-wide override wins; otherwise the project's media directory is resolved
     * against the project file. The path is made absolute. It is created and recorded in
     * outputDirs only outside a dry run, and creation failure ends the build.
     */
    private void prepareOutputDirectory() throws BuildException {
        String dirName = Install4JApplication.getInstance().getOverriddenMediaDir();
        if (dirName == null) {
            dirName = resolveProjectFile(project.getApplicationConfig().getMediaDir(true)).getPath();
        }

        outputDir = new File(dirName).getAbsoluteFile();
        if (options.getBuildType() != BuildType.DRY_RUN) {
            if (!outputDir.exists()) {
                if (!outputDir.mkdirs()) {
                    throw new BuildException("Media file output directory " + outputDir.getPath() + " cannot be created.");
                } else {
                    progressMonitor.log("Created media file output directory " + LogMessage.highlight(outputDir.getPath()), false);
                    progressMonitor.log("", false);
                }
            }
            progressMonitor.log("Directory for final media files is " + LogMessage.directory(outputDir.toString()), true);
            outputDirs.add(outputDir);
        }
    }

    public ProjectConfig getProject() {
        return project;
    }

    public File getOutputDir() {
        return outputDir;
    }

    /**
     * Where the builders write the media file of the current media file and its content files
     * before they are moved to the output directory: its set directory.
     */
    public File getOutputDirectory() {
        return getCurrentMediaDir();
    }

    /**
     * Same result as getCertificateSigner: null when signing is off for the build or platform.
     */
    public CodeSigner getCodeSigner(Platform platform) throws BuildException {
        return getCertificateSigner(platform);
    }

    public CopyProgress createProgressListener(long totalBytes, ProgressRange progressRange) {
        return new CopyProgress(totalBytes, progressRange);
    }

    /**
     * Returns true only when a file was generated. An existing file is kept but rewritten for the
     * requested line endings, with a warning if the launcher asked for generation. With no file,
     * TEMPLATE writes the fixed template and CONTENT the configured text; other modes generate
     * nothing.
     */
    public boolean handleVmOptionsFile(OptionalFile optionalFile, File vmOptionsFile, boolean intelline) throws BuildException, IOException {
        VmOptionsSettings jreConfig = optionalFile.getVmOptions();
        if (vmOptionsFile.exists()) {
            adaptVmOptionsFile(vmOptionsFile, intelline);
            if (jreConfig.getMode() != LaunchMode.NONE) {
                progressMonitor.log(LogMessage.warning("[Warning] \"" + LogMessage.warning(vmOptionsFile.getName()) + "\" already exists, it will not be generated as specified in the launcher wizard."), false);
            }
        } else {
            switch (jreConfig.getMode()) {
                case TEMPLATE:
                    String template = getVmOptionsTemplate();
                    writeVmOptionsFile(vmOptionsFile, template, intelline, optionalFile);
                    return true;

                case CONTENT:
                    template = jreConfig.getContent(true);
                    writeVmOptionsFile(vmOptionsFile, template, intelline, optionalFile);
                    return true;
            }
        }
        return false;
    }

    private String getVmOptionsTemplate() {
        return "# Enter one VM parameter per line\n" +
                "# For example, to adjust the maximum memory usage to 512 MB, uncomment the following line:\n" +
                "# -Xmx512m\n" +
                "# To include another file, uncomment the following line:\n" +
                "# -include-options [path to other .vmoption file]\n";
    }

    /**
     * Writes the lines, then registers the file in the current build context under its relative
     * path. The entry is marked generated and preserved, and is uninstalled only if created and
     * not on update. It needs buildContext, so it only works while a media file is being built.
     */
    private void writeVmOptionsFile(File libraryFile, String template, boolean intelline, OptionalFile dataFile) throws BuildException, IOException {
        progressMonitor.log("Generating VM options file " + LogMessage.highlight(libraryFile.getName()) + ".", false);
        String[] parts = template.split("\n");
        writeLines(libraryFile, Arrays.asList(parts), intelline);

        VmOptionsSettings jreConfig = dataFile.getVmOptions();
        // Slashes become the platform separator and the suffix is appended, e.g. "bin/app" becomes
        // "bin\app.vmoptions" on Windows.
        String filePath = JreHelper.getRelativeFilePath(dataFile, this).replace('/', File.separatorChar) + ".vmoptions";
        FilePermissions fileConfig = new FilePermissions(jreConfig.getFileMode(), jreConfig.getDirMode());
        fileConfig.setGenerated(true);
        fileConfig.setOverwriteMode(jreConfig.getOverwriteMode());
        fileConfig.setUninstallMode(UninstallMode.IF_CREATED_BUT_NOT_FOR_UPDATE);
        fileConfig.setPreserved(true);

        buildContext.getFileOptions().put(filePath, fileConfig);
    }


    /**
     * Rewrites the file with the requested line endings, then restores the old modification time
     * so the rewrite does not change it.
     */
    public void adaptVmOptionsFile(File vmOptionsFile, boolean intelline) throws BuildException {
        if (vmOptionsFile.isFile()) {
            progressMonitor.log("Adapting VM options file " + LogMessage.highlight(vmOptionsFile.getName()) + " for cross-platform use.", false);
            long lastModified = vmOptionsFile.lastModified();
            List<String> lines = readLines(vmOptionsFile);
            writeLines(vmOptionsFile, lines, intelline);
            vmOptionsFile.setLastModified(lastModified);
        }
    }

    private List<String> readLines(File vmoptionsFile) throws BuildException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = null;
        try {
            // Reading here and writing in writeLines both use the platform default charset.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(vmoptionsFile)));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            throw new BuildException("Error reading VM options file " + vmoptionsFile, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException _ignored) {
                }
            }
        }

        return lines;
    }

    /**
     * Every line, the last included, gets LF, preceded by CR when intelline is set, e.g.
     * "-Xmx512m\r\n". PrintWriter does not throw IOException on writes, so the catch covers
     * opening the file.
     */
    private void writeLines(File vmoptionsFile, List<String> lines, boolean intelline) throws BuildException {
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileOutputStream(vmoptionsFile));
            for (String line : lines) {
                writer.write(line);
                if (intelline)
                    writer.write(13);
                writer.write(10);
            }
        } catch (IOException e) {
            throw new BuildException("Error writing VM options file " + vmoptionsFile, e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Returns null when signing is disabled for the build or the platform. A cached signer is
     * returned as is. Otherwise one is created from the configured certificate files, unlocked by
     * asking for a password until it is accepted, and then cached.
     */
    public CodeSigner getCertificateSigner(Platform platform) throws BuildException {
        if (options.isDisableSigning()) {
            return null;
        }

        final SigningSettings signingConfig = project.getApplicationConfig().getSigningConfig();
        if (platform == Platform.WINDOWS && !signingConfig.isWindowsSigningEnabled() || platform == Platform.MACOS && !signingConfig.isMacSigningEnabled()) {
            return null;
        }

        try {
            CodeSigner certificateSigner = signers.get(platform);
            if (certificateSigner != null) {
                return certificateSigner;
            } else {
                if (platform == Platform.WINDOWS) {
                    // The Windows key store type chooses between a single PKCS#12 file and a PVK
                    // key plus SPC certificate pair.
                    if (signingConfig.getWindowsKeyStoreType() == WindowsKeyStoreType.PKCS12) {
                        certificateSigner = new Pkcs12Signer(resolveCertificateFile(signingConfig.getPkcs12File(true)));
                    } else {
                        certificateSigner = new PvkCertificateSource(resolveCertificateFile(signingConfig.getPvkFile(true)), resolveCertificateFile(signingConfig.getSpcFile(true)));
                    }
                } else {
                    certificateSigner = new MacSigner(resolveCertificateFile(signingConfig.getMacPkcs12File(true)));
                }

                String errorMsg = null;

                // A wrong password from a prompt loops with the error shown in the next prompt. A
                // preset password from the application cannot change, so a wrong one fails at
                // once. A null password ends the build as cancelled.
                while (certificateSigner.needsPassword()) {
                    String password;
                    boolean plainTextPassword = false;
                    if (application.isInteractive()) {
                        password = askKeyStorePassword(platform, errorMsg);
                    } else {
                        // Preset key store passwords from the application are used first; only
                        // without one does the console prompt.
                        password = (String) Install4JApplication.getInstance().getKeyStorePasswords().get(platform);
                        if (password != null) {
                            plainTextPassword = true;
                        } else {
                            password = readKeyStorePasswordFromConsole(platform, errorMsg);
                        }
                    }
                    if (password == null) {
                        throw new BuildException(true);
                    }
                    try {
                        certificateSigner.setPassword(password);
                    } catch (WrongPasswordException e) {
                        errorMsg = e.getMessage();
                        if (plainTextPassword) {
                            throw new BuildException(errorMsg + " (" + platform.getDisplayName() + ")");
                        }
                    }
                }
                // Cached in the shared map so later media files and later calls skip the prompt.
                signers.put(platform, certificateSigner);
                return certificateSigner;
            }
        } catch (SigningException e) {
            throw new BuildException(e);
        }
    }

    /**
     * Resolves the path against the project and fails the build at once if the certificate file is
     * missing.
     */
    private File resolveCertificateFile(String file) throws BuildException {
        File certificateFile = FileLocator.locate(file, project);
        if (!certificateFile.exists()) {
            throw new BuildException("The certificate file " + certificateFile.getPath() + " does not exist.");
        }
        return certificateFile;
    }

    /**
     * The error of the previous wrong attempt is shown in the dialog; it is null on the first
     * attempt.
     */
    private String askKeyStorePassword(Platform platform, String errorMsg) {
        return InputDialog.create(WindowUtils.getActiveWindow())
                .message("Enter the password for the " + platform.getDisplayName() + " key store. It will not be stored on disk.")
                .error(errorMsg)
                .title("Enter Password")
                .password(true)
                .show();
    }

    /**
     * Prints the last error and a hint naming the command line option and ant attribute that
     * supply the password. Cancelling at the console ends the build.
     */
    private String readKeyStorePasswordFromConsole(Platform platform, String errorMsg) throws BuildException {
        ConsoleImpl console = ConsoleImpl.getInstance();

        try {
            if (errorMsg != null) {
                console.println(errorMsg);
            }

            console.println(StringUtils.repeat("-", 78));
            console.println("The private key is encrypted. To avoid manual intervention, set the");
            console.println("\"" + platform.getCommandLineOption() + "\" command line option or the ");
            console.println("\"" + platform.getAntAttribute() + "\" ant task attribute. ");
            console.println(StringUtils.repeat("-", 78));
            return console.askPassword("Enter the password for the " + platform.getDisplayName() + " key store:", null);
        } catch (UserCanceledException e) {
            throw new BuildException(true);
        }
    }

    /**
     * Reads "noPublicJres" like any other property: compiler variable first, then system property,
     * default false.
     */
    public boolean isPublicJresDisabled() {
        return getBooleanProperty("noPublicJres", false);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // inner classes
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private static class OutputListEntry {
        /**
         * One line of output.txt: displayed id, type, name and the canonical path of the produced
         * file, separated by tabs.
         */
        private MediaFileConfig candidate;
        private File file;

        private OutputListEntry(MediaFileConfig candidate, File file) {
            this.candidate = candidate;
            this.file = file;
        }

        public void writeEntry(PrintWriter writer) throws IOException {
            writer.print(candidate.getDisplayedId());
            writer.print("\t");
            writer.print(candidate.getType());
            writer.print("\t");
            writer.print(candidate.getName(true));
            writer.print("\t");
            writer.print(file.getCanonicalPath());
            writer.println();
        }
    }
}
