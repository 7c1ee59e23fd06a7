/*
 * Builds the media files selected for a project. It checks the project and signing setup first,
 * then prepares each media file in its own numbered temp subdirectory. The files are compressed
 * either right after preparation or together on a fixed thread pool, moved into the output
 * directory and recorded in one shared MediaResults. Notarizable macOS installers may then be
 * uploaded for notarization. Finally, checksum lists, a tab-separated list of outputs and an
 * update descriptor are written into every output directory used. Tuning flags are read as
 * "sys.ext." compiler variables, with prefixed system properties as a fallback. Signing
 * certificates are created on demand per platform, unlocked by password, and kept in a map owned
 * by the caller.
 */
package com.install4j.media;

import com.welneria.internal.gui.GuiUtil;
import com.welneria.internal.io.ChecksumUtil;
import com.welneria.internal.io.FileUtil;
import com.welneria.internal.util.JavaVersionUtil;
import com.welneria.framework.util.ProgressRange;
import com.melmedor.LogLevel;
import com.melmedor.Markup;
import com.melmedor.ProcessLog;
import com.melmedor.Warnings;
import com.melmedor.compiler.AbstractCompiler;
import com.melmedor.compiler.CompilerException;
import com.melmedor.compiler.PathResolver;
import com.melmedor.project.CompilerVariables;
import com.melmedor.project.ExecutableType;
import com.melmedor.project.VariableException;
import com.install4j.Install4JApplication;
import com.install4j.MessageDialogs;
import com.install4j.TargetType;
import com.install4j.api.Util;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.unix.UnixFileSystem;
import com.install4j.compiler.CanceledException;
import com.install4j.compiler.CompilerSupport;
import com.install4j.config.ConfigFiles;
import com.install4j.config.GeneralSettings;
import com.install4j.config.LicenseInfo;
import com.install4j.config.ProjectConfig;
import com.install4j.config.UpdateSettings;
import com.install4j.config.bundles.BundleSettings;
import com.install4j.config.files.UnixModeAttributes;
import com.install4j.config.jre.BundledJreConfig;
import com.install4j.config.jre.JreBundleConfig;
import com.install4j.config.jre.JreBundleMode;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.media.CompressedMediaFileConfig;
import com.install4j.config.media.MediaFileConfig;
import com.install4j.config.media.macos.MacMediaFileConfig;
import com.install4j.config.settings.AzureSigningSettings;
import com.install4j.config.settings.MergedProject;
import com.install4j.config.settings.SigningSettings;
import com.install4j.config.settings.WindowsKeyStoreType;
import com.install4j.config2.VariableEntry;
import com.install4j.gui.views.dialogs.InputDialogBuilder;
import com.install4j.gui.views.jdkselect.JreBundlesView;
import com.install4j.jdk.JdkResolver;
import com.install4j.media.build.ExtraFiles;
import com.install4j.media.build.FileEntry;
import com.install4j.media.build.InstallerMetadata;
import com.install4j.media.build.MediaResults;
import com.install4j.media.build.MemoryEstimator;
import com.install4j.media.build.ParallelProgress;
import com.install4j.media.build.SegmentSplitter;
import com.install4j.media.build.SigningPlatform;
import com.install4j.media.build.cache.BuildCaches;
import com.install4j.media.classes.CustomCodeLoader;
import com.install4j.media.macos.MacMediaBuilder;
import com.install4j.media.macos.MacSigning;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;
import com.install4j.runtime.installer.config.update.UpdateDescriptorImpl;
import com.install4j.runtime.installer.helper.console.ConsoleImpl;
import com.install4j.signing.AuthenticationException;
import com.install4j.signing.Pkcs11Certificate;
import com.install4j.signing.Pkcs12Certificate;
import com.install4j.signing.SigningCertificate;
import com.install4j.signing.SigningException;
import com.install4j.signing.macos.MacCertificate;
import com.install4j.signing.macos.MacSigningIdentity;
import com.install4j.d.notarization.NotarizationCredentials;
import com.install4j.d.notarization.Notarizer;
import com.install4j.signing.windows.AzureCertificate;
import com.install4j.signing.windows.WindowsStoreCertificate;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.stream.Collectors;
import javax.swing.JOptionPane;

import kotlin.Pair;

import org.jdom2.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One instance carries the state of one build. The outputDirs, checksums and signedPlatforms
 * fields only grow, and build() does not reset them, so a second build() on the same instance adds
 * to the results of the first.
 */
public class MediaBuilder extends AbstractCompiler implements Warnings.SuppressionProvider, CompilerSupport.Context {
    /**
     * Prepended to a bare name in getExtensionVariable to form the system property consulted when
     * no matching compiler variable is defined. For example, "md5sums" is read from the property
     * SYSTEM_PROPERTY_PREFIX + "md5sums".
     */
    private static final String SYSTEM_PROPERTY_PREFIX = "install4j.";
    /**
     * writeChecksumsAndUpdates writes a file with this name into each output directory. It has one
     * tab-separated line per generated media file, produced by Entry.writeEntry.
     */
    public static final String OUTPUT_FILE_NAME = "output.txt";
    /**
     * Holds the same text as the literal key that compressorThreadCount reads with getIntProperty.
     */
    public static final String COMPRESSOR_THREADS = "compressorThreads";
    /**
     * This key and the two after it are read by createNotarizationCredentials. API-key
     * notarization is used only when all three are defined.
     */
    public static final String MAC_API_KEY = "macApiKey";
    public static final String MAC_API_ISSUER = "macApiIssuer";
    public static final String MAC_API_PRIVATE_KEY = "macApiPrivateKey";
    private ProjectConfig config;
    private BuildOptions buildOptions;
    /**
     * Captured when the builder is constructed. getStartTime reports it only for non-reproducible
     * builds.
     */
    private long startTime = new Date().getTime();

    private List<MediaFileConfig> mediaFiles;

    /**
     * Filled by prepareOutputDirectory outside dry runs. Being a set, repeated directories
     * collapse to one entry. Every listing and descriptor file is written once per entry.
     */
    private Set<File> outputDirs = new HashSet<File>();
    /**
     * Created in build() before any media file is prepared, and shared by all of them. getSplitter
     * returns null before that point.
     */
    private SegmentSplitter splitter;
    /**
     * Owned by the caller and mutated here: getCertificate adds newly created certificates, and
     * getCachedCertificate removes entries that no longer match the signing settings.
     */
    private Map<SigningPlatform, SigningCertificate> signingCertificates;
    /**
     * Platforms whose certificate in signingCertificates was created or re-validated during this
     * build. Membership lets getCachedCertificate return the cached certificate without matching
     * it against the settings again.
     */
    private EnumSet<SigningPlatform> signedPlatforms = EnumSet.noneOf(SigningPlatform.class);
    /**
     * Collects checksums, output-list entries and update descriptor entries as media files are
     * moved or added. compressAndMove writes to it, and in multithreaded mode it runs on pool
     * threads.
     */
    private MediaResults checksums = new MediaResults();

    /**
     * Passed unchanged to every MediaFileTask that buildMediaFile creates.
     */
    private Set<String> excludedNames = new HashSet<String>();
    /**
     * Copied from the project at the start of build(). isModularRuntime uses it as the default
     * when the modularRuntime flag is not set.
     */
    private boolean defaultModular;
    /**
     * Lazily created by getBuildUuidFile. Null until the first call.
     */
    private File buildUuidFile;
    /**
     * Set by checkProject when macOS notarization applies. build() replaces it when the user
     * re-enters a password after an authentication failure. If it stays null while notarizable
     * installers exist, only the help text is printed.
     */
    private NotarizationCredentials notarizationCredentials;

    /**
     * A null mediaFiles list means every media file of the project is built. An empty list builds
     * nothing and logs a warning. signingCertificates must be mutable, because getCertificate puts
     * into it and getCachedCertificate removes from it.
     */
    public MediaBuilder(ProjectConfig config, ProcessLog log,
                        BuildOptions buildOptions,
                        List<MediaFileConfig> mediaFiles, Map<SigningPlatform, SigningCertificate> signingCertificates) {
        super(log, Install4JApplication.getInstance(), config);
        this.config = config;
        this.buildOptions = buildOptions;
        this.mediaFiles = mediaFiles;
        this.signingCertificates = signingCertificates;
    }

    @Override
    public boolean isWarningSuppressed(String id) {
        if (id != null) {
            return getBooleanProperty(suppressKey(id), false);
        } else {
            return false;
        }
    }

    @NotNull
    public String suppressKey(String id) {
        return "suppress." + id;
    }

    @Override
    public String suppressionNote(String id) {
        String key = toExtensionKey(suppressKey(id));
        String suppressString = decorateWithVariable("Define the compiler variable " + key + "=true", key);
        return suppressString + " to suppress this warning.";
    }

    private String decorateWithVariable(String text, String variableName) {
        // Only the interactive application gets the action link. The target has the form
        // "$VARIABLE:<name>#true". Other modes get plain text.
        if (Install4JApplication.getInstance().isInteractive()) {
            return Markup.actionLink("$VARIABLE:" + variableName + "#true", text);
        } else {
            return text;
        }
    }

    public BuildOptions getBuildOptions() {
        return buildOptions;
    }

    public long getStartTime() {
        // Reproducible builds report 0 instead of the construction time, so the value does not
        // depend on when the build ran.
        if (config.getBuildSettings().isReproducible())
            return 0;
        return startTime;
    }

    @Override
    public void build() throws CompilerException, InterruptedException {
        super.build();

        // Read before any builder is created, so isModularRuntime already returns the project
        // default while media files are prepared.
        defaultModular = config.isModular();

        List<MediaFileConfig> allMediaFiles = config.getMediaSet().getMediaFiles();
        try {
            // This call sits outside the inner try. Its CompilerException therefore skips the
            // inner finally and exception mapping, but the outer finally still runs.
            checkProject(allMediaFiles);

            try {
                checkJavaVersion();
                checkMergedProjects();

                // Numbers only the media files actually built, starting at 1. It names their temp
                // subdirectories "set1", "set2" and so on.
                int id = 1;
                logBuildDirectories();

                checkCanceled();
                float progress = 0;
                // Each media file gets an equal share of overall progress. For example, 4 selected
                // files get 0.25 each. Math.max keeps the divisor at least 1 when nothing is
                // selected.
                float mediaProgress = 1 / (float) Math.max(1, mediaFiles == null ? allMediaFiles.size() : mediaFiles.size());

                if (mediaFiles != null && mediaFiles.size() == 0) {
                    log.warning("Nothing to do, no media files have been selected for building.", "noMediaFilesSelected");
                }

                JdkResolver jdkManager = new JdkResolver(log, this);
                BundleSettings sizeLimits = getConfig().getGeneralSettings().getJdkSettings().createBundleSettings(jdkManager, log);
                splitter = new SegmentSplitter(this, getBooleanProperty("segmentLimit", false), sizeLimits, tempDir);
                final ParallelProgress progressConfigProvider = new ParallelProgress(log, buildOptions.isVerbose());
                // Parallel progress reporting and memory-based thread limits apply only when LZMA
                // compression will really run. That means compression is not disabled and the mode
                // is not TEST_INSTALLER.
                boolean useProgressProviders = !buildOptions.isCompressionDisabled() && buildOptions.getMode() != BuildMode.TEST_INSTALLER && config.getGeneralSettings().isLzmaCompression();

                // The first pass picks the media files to build and counts the compressed ones. It
                // does this before any builder exists, so the thread count can be estimated from
                // project settings alone.
                int signingCompressionTasks = 0;
                final List<MediaFileConfig> relevantMediaFiles = new ArrayList<>();
                for (MediaFileConfig mf : allMediaFiles) {
                    checkCanceled();
                    // A null selection means all project media files. Otherwise only files
                    // contained in the selection are built, in project order.
                    if (mediaFiles == null || mediaFiles.contains(mf)) {
                        if (mf.isMultiPlatformOnly() && !LicenseInfo.getInstance().isMultiPlatformEdition()) {
                            log.info("Skipping media file '" + Markup.bold(mf.getName(true)) + "', this type is only supported in the Multi-Platform Edition of install4j.");
                        } else {
                            relevantMediaFiles.add(mf);

                            if (useProgressProviders && mf instanceof CompressedMediaFileConfig) {
                                signingCompressionTasks++;
                            }
                        }
                    }
                }

                // Passes log=false, so the heap-size hint is printed only once, by the second
                // compressorThreadCount call below.
                final boolean multithreading = compressorThreadCount(relevantMediaFiles.size(), signingCompressionTasks, false) > 1;
                if (!multithreading) {
                    // With a single thread, progress is reported sequentially, because each file
                    // is compressed right after it is prepared.
                    progressConfigProvider.setParallel(false);
                }

                // Maps each builder to its final media file, keyed by identity. It later feeds the
                // search for notarizable macOS installers.
                final IdentityHashMap<MediaFileBuilder, File> progressToFile = new IdentityHashMap<MediaFileBuilder, File>();
                final List<CompressionTask> compressionTasks = new ArrayList<>();
                // Recounted from the real tasks: whether a task compresses is known only after
                // buildMediaFile has created it.
                signingCompressionTasks = 0;
                for (MediaFileConfig mediaFile : relevantMediaFiles) {
                    MediaFileBuilder mediaBuilder = mediaFile.createBuilder(this);

                    // The post-increment in the argument makes each range end exactly where the
                    // next one starts. For example, with two files the ranges are 0–0.5 and 0.5–1.
                    mediaBuilder.setProgressRange(progressConfigProvider.createRange(progress, progress += mediaProgress));
                    // Returns null in launchers-only mode. Such a file then gets no compression
                    // task and no entry in progressToFile.
                    CompressionTask task = buildMediaFile(id, mediaBuilder);
                    if (task != null) {
                        if (useProgressProviders && task.isCompressed()) {
                            signingCompressionTasks++;
                        }
                        if (multithreading) {
                            compressionTasks.add(task);
                        } else {
                            // In single-threaded mode each file is compressed and moved before the
                            // next media file is prepared.
                            final Pair<MediaFileBuilder, File> pair = task.compress();
                            progressToFile.put(mediaBuilder, pair.getSecond());
                        }
                    }

                    id++;
                }

                // Does nothing when compressionTasks is empty, as in single-threaded or
                // launchers-only builds.
                compressAll(compressionTasks, progressToFile, useProgressProviders, compressorThreadCount(relevantMediaFiles.size(), signingCompressionTasks, true));

                // Only builders of type MacMediaBuilder that report isNotarizable are uploaded,
                // together with the final file recorded for them.
                if (!buildOptions.isSigningDisabled() && getConfig().getGeneralSettings().getSigningSettings().isMacSigningEnabled()) {
                    final List<Pair<MacMediaBuilder, File>> notarizableInstallers = progressToFile.entrySet().stream().filter(entry -> entry.getKey() instanceof MacMediaBuilder && ((MacMediaBuilder) entry.getKey()).isNotarizable())
                            .map(entry -> new Pair<>((MacMediaBuilder) entry.getKey(), entry.getValue())).collect(Collectors.toList());
                    if (!notarizableInstallers.isEmpty()) {
                        if (notarizationCredentials != null) {
                            log.info("");
                            Notarizer notarizer = Notarizer.create(this, log, notarizationCredentials);
                            if (notarizer == null) {
                                log.warning("Notarization can only be performed on macOS.", "notarizationOnlyOnMacos");
                                printNotarizationHelp();
                            } else {
                                for (Pair<MacMediaBuilder, File> installerFile : notarizableInstallers) {
                                    boolean uploaded = false;
                                    // Repeats the upload of one installer until it succeeds. On an
                                    // authentication failure with password credentials in the
                                    // interactive application, the user is asked again, with the
                                    // error message shown. Cancelling the prompt aborts with
                                    // CanceledException. API-key credentials and non-interactive
                                    // builds fail with a CompilerException.
                                    while (!uploaded) {
                                        try {
                                            notarizer.upload(installerFile.getFirst(), installerFile.getSecond());
                                            uploaded = true;
                                        } catch (AuthenticationException e) {
                                            if (application.isInteractive() && notarizationCredentials.getType() == NotarizationCredentials.Type.PASSWORD) {
                                                notarizationCredentials = createNotarizationCredentials(e.getMessage());
                                                if (notarizationCredentials == null) {
                                                    throw new CanceledException();
                                                } else {
                                                    notarizer.setCredentials(notarizationCredentials);
                                                }
                                            } else {
                                                throw new CompilerException(e.getMessage());
                                            }
                                        }
                                    }
                                }
                                // Waits once, after every installer has been uploaded. A non-null
                                // result is treated as an error message and fails the build.
                                String result = notarizer.awaitResult();
                                if (result != null) {
                                    throw new CompilerException(result);
                                }

                                // Recomputes checksum and size for each notarized file, replacing
                                // the values recorded when the file was moved.
                                if (getConfig().getGeneralSettings().isCreateChecksums()) {
                                    log.verbose("Updating checksums");
                                    for (Pair<MacMediaBuilder, File> entry : notarizableInstallers) {
                                        final File file = entry.getSecond();
                                        checksums.updateChecksum(file.getName(), ChecksumUtil.calculate(file, isMd5Enabled(), isSha256Enabled()), file.length());
                                    }
                                }
                                log.info("");
                            }
                        } else {
                            printNotarizationHelp();
                        }
                    }
                }
            } catch (UserCanceledException e) {
                throw new InterruptedException(e.getMessage());
            } catch (CompilerException e) {
                throw e;
            } catch (InterruptedException e) {
                throw e;
            } catch (CanceledException e) {
                throw e;
            } catch (Throwable t) {
                throw new CompilerException(t);
            } finally {
                // Cleared on success and on failure, so neither the project config nor the custom
                // code loader keeps a reference to the last media builder.
                getConfig().setCurrentMediaBuilder(null);
                CustomCodeLoader.getInstance().setClassLoader(null);
            }

            // Reached only when every media file was built without an exception.
            writeChecksumsAndUpdates();

        } finally {
            // tempDir can still be null here when checkProject failed before logBuildDirectories
            // created it, hence the null check.
            BuildCaches.clear();

            if (tempDir != null && tempDir.isDirectory() && !buildOptions.isKeepTemporaryFiles()) {
                log.progress("Cleaning up", 1);
                cleanTemporaryFiles();
            }
        }
    }

    private void printNotarizationHelp() {
        log.info("");
        // Printed when notarization could not run: no credentials, or a host where
        // Notarizer.create returns null.
        log.info(Markup.bold("Important:") + " macOS media sets have to be notarized before distribution.");
        String helpLink = Install4JApplication.getInstance().getHelp().getTopicUrl("install4j.concepts.codeSigning");
        log.info("  More information in the " + Markup.link(helpLink, "code signing help") + ".");
        log.info("");
    }

    /**
     * invokeAll blocks until every task has finished. Results are read in task order, and the
     * cause of the first failed future in that order is rethrown unwrapped, so build() sees the
     * original exception type. shutdownNow runs even on failure.
     */
    private void compressAll(List<CompressionTask> compressionTasks, Map<MediaFileBuilder, File> progressToFile, boolean useProgressProviders, int maxCompressionThreads) throws Throwable {
        if (!compressionTasks.isEmpty()) {
            if (useProgressProviders) {
                // Sorting happens only when memory limits the thread count, so large bundle builds
                // and compressing tasks start first.
                sortTasks(compressionTasks);
            }
            log.info("Compressing " + compressionTasks.size() + " media files with " + maxCompressionThreads + " threads:");
            final ExecutorService executor = Executors.newFixedThreadPool(maxCompressionThreads);
            try {
                final List<Future<Pair<MediaFileBuilder, File>>> futures = executor.invokeAll(compressionTasks);
                for (Future<Pair<MediaFileBuilder, File>> pairFuture : futures) {
                    final Pair<MediaFileBuilder, File> pair = pairFuture.get();
                    progressToFile.put(pair.getFirst(), pair.getSecond());
                }
            } catch (ExecutionException e) {
                throw e.getCause();
            } finally {
                executor.shutdownNow();
            }
        }
    }

    private void sortTasks(List<CompressionTask> compressionTasks) {
        // Orders BundleMediaBuilder tasks first and compressing tasks next. For example,
        // [uncompressed, compressed, bundle] becomes [bundle, compressed, uncompressed]. Two
        // bundle tasks compare equal, and List.sort is stable, so tasks that compare equal keep
        // their original order.
        compressionTasks.sort((first, second) -> {
            boolean firstPreferred = first.mediaFile instanceof BundleMediaBuilder;
            boolean secondPreferred = second.mediaFile instanceof BundleMediaBuilder;

            final int jreCompare = Boolean.compare(secondPreferred, firstPreferred);
            if (jreCompare != 0 || firstPreferred) {
                return jreCompare;
            }

            return Boolean.compare(second.isCompressed(), first.isCompressed());
        });
    }

    private int compressorThreadCount(int mediaFileCount, int signingCompressionTasks, boolean log) {
        // Starts from the compressorThreads flag, defaulting to the processor count, and is capped
        // by the number of media files. A non-numeric flag falls back to the processor count.
        int maxCompressionThreads = Math.min(mediaFileCount, getIntProperty("compressorThreads", Runtime.getRuntime().availableProcessors()));

        // decrease the number of threads if we run into OOM with the normal heap size requirements
        if (maxCompressionThreads > 1 && signingCompressionTasks > 0) {
            final long maxMemory = Runtime.getRuntime().maxMemory();
            // Long.MAX_VALUE from maxMemory means the JVM reports no heap limit, so no
            // memory-based reduction is made.
            if (maxMemory < Long.MAX_VALUE) {
                System.gc();
                // System.gc() runs first so the used-heap figure (total minus free) is closer to
                // live data. 80 MiB is added on top as fixed headroom.
                final long estimatedNonEncoderMemory = 80 * 1024 * 1024 + Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

                final int maxMemoryConsumptionPerProcess = 12 * MemoryEstimator.getEncoderMemory(this);
                // Each compressor thread is budgeted at 12 times the encoder estimate. For
                // example, a 16 MiB estimate gives 192 MiB per thread. With a 1024 MiB heap and
                // 380 MiB non-encoder memory, (1024 − 380) / 192 allows 3 threads. The result is
                // at least 1.
                int possibleThreads = Math.max(1, (int) ((maxMemory - estimatedNonEncoderMemory) / maxMemoryConsumptionPerProcess));

                if (signingCompressionTasks > possibleThreads && possibleThreads < maxCompressionThreads) {
                    // Continuing the example with 5 compressing tasks and 5 threads requested: 380
                    // + 192 × 5 + 80 = 1420 MiB is suggested as the heap, and 3 threads are used.
                    final long requiredHeapSize = estimatedNonEncoderMemory + ((long) maxMemoryConsumptionPerProcess) * signingCompressionTasks + 80 * 1024 * 1024;
                    if (log) {
                        final String vmoptionsFile = Install4JApplication.getVmOptionsLocation().getPath();
                        this.log.info("The heap size limits the number of compressor threads. For a maximum of " + maxCompressionThreads + " threads, set the -Xmx value to more than " + MediaResults.formatSize(requiredHeapSize) + " in " + vmoptionsFile + ".");
                    }
                    maxCompressionThreads = possibleThreads;
                }
            }
        }
        return maxCompressionThreads;
    }

    /**
     * Runs before any media file is built. It issues configuration warnings and creates and
     * unlocks signing certificates for the selected platforms, so key store passwords are asked up
     * front. It obtains notarization credentials and resets the project's ConfigFiles. Signing
     * checks are skipped in TEST_INSTALLER mode or when signing is disabled.
     */
    private void checkProject(Collection<MediaFileConfig> allMediaFiles) throws CompilerException {
        if (!getConfig().getGeneralSettings().getJdkSettings().getJdkReleases().isEmpty()) {
            // Warns when JDK releases are configured but no media file in the whole project uses a
            // GENERATED JRE bundle.
            final boolean hasSimpleBundle = allMediaFiles.stream().anyMatch(mf -> mf.getJreBundleConfig().getMode() == JreBundleMode.GENERATED);
            if (!hasSimpleBundle) {
                log.warning("A JDK release was configured on the \"" + JreBundlesView.TITLE + "\" step, but no media file uses a generated JRE bundle.",
                        "noMediaFileWithGeneratedBundle");
            }
        }

        if (buildOptions.getMode() != BuildMode.TEST_INSTALLER) {
            if (buildOptions.isCompressionDisabled()) {
                GeneralSettings generalSettings = getConfig().getGeneralSettings();
                if (generalSettings.isLzmaCompression()) {
                    log.warning("LZMA compression has been disabled.", "lzmaDisabled");
                }
                if (generalSettings.isPack200Compression()) {
                    log.warning("Pack200 compression has been disabled.", "pack200Disabled");
                }
            }

            if (!buildOptions.isSigningDisabled()) {
                // Only selected media files decide which certificates are needed. A null selection
                // means all files; otherwise the project order is kept.
                Collection<MediaFileConfig> mediaFilesToCheck = mediaFiles == null ? allMediaFiles : allMediaFiles.stream().filter(mediaFiles::contains).collect(Collectors.toList());
                final SigningSettings signingConfig = getConfig().getGeneralSettings().getSigningSettings();
                if (signingConfig.isWindowsSigningEnabled() && mediaFilesToCheck.stream().anyMatch(mf -> mf.getPlatform().equals("windows"))) {
                    getCertificate(SigningPlatform.WINDOWS, log);
                }

                Collection<MediaFileConfig> macosFiles = mediaFilesToCheck.stream().filter(mf -> mf.getPlatform().equals("macos"))
                        .collect(Collectors.toList());
                if (signingConfig.isMacSigningEnabled() && !macosFiles.isEmpty()) {
                    MacCertificate macInfo = (MacCertificate) getCertificate(SigningPlatform.MACOS, log);
                    final Collection<MediaFileConfig> exportableMediaFiles = macosFiles.stream().filter(mf -> mf instanceof MacMediaFileConfig && ((MacMediaFileConfig) mf).isAppStore()).collect(Collectors.toList());
                    // Non-App-Store macOS files need a DEVELOPER_ID identity. App Store files need
                    // both DISTRIBUTION and the third-party installer identity. A mixed selection
                    // requires all three.
                    if (macosFiles.size() > exportableMediaFiles.size()) {
                        macInfo.requireIdentity(MacCertificate.Type.DEVELOPER_ID);
                    }
                    if (!exportableMediaFiles.isEmpty()) {
                        macInfo.requireIdentity(MacCertificate.Type.DISTRIBUTION);
                        macInfo.requireIdentity(MacCertificate.Type.THIRD_PARTY_MAC_DEVELOPER_INSTALLER);
                    }
                    // Credentials are requested only outside dry runs, when notarization is not
                    // disabled and is supported. hasNotarizableMedia looks at all project media
                    // files, not just the selected ones.
                    if (!getBuildOptions().isNotarizationDisabled() && getBuildOptions().getMode() != BuildMode.DRY_RUN && MacSigning.isNotarizationSupported(this)) {
                        if (hasNotarizableMedia(allMediaFiles)) {
                            notarizationCredentials = createNotarizationCredentials(null);
                        }
                    }
                }
            }

        }
        // Reset in every mode, and detached from any media builder, before the first media file is
        // prepared.
        final ConfigFiles configFiles = getConfig().getConfigFiles();
        configFiles.reset();

        configFiles.setMediaBuilder(null);
        configFiles.setLog(log);
    }

    private boolean hasNotarizableMedia(Collection<MediaFileConfig> allMediaFiles) {
        // True when any macOS media file config says notarization is required for this build.
        return allMediaFiles.stream()
                .filter(MacMediaFileConfig.class::isInstance)
                .map(MacMediaFileConfig.class::cast)
                .anyMatch(mf -> mf.isNotarizationRequired(this));
    }

    public void writeChecksumsAndUpdates() throws CompilerException {
        try {
            if (checksums.getChecksums().size() > 0) {
                if (isMd5Enabled()) {
                    log.info("Writing " + Markup.code("md5sums") + ".");
                    for (File dir : outputDirs) {
                        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, "md5sums")), StandardCharsets.UTF_8));
                        for (Map.Entry<String, ChecksumUtil.Checksums> entry : checksums.getChecksums().entrySet()) {
                            out.println(entry.getValue().getMd5() + " *" + entry.getKey());
                        }
                        out.close();
                    }
                }

                if (isSha256Enabled()) {
                    log.info("Writing " + Markup.code("sha256sums") + ".");
                    for (File dir : outputDirs) {
                        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, "sha256sums")), StandardCharsets.UTF_8));
                        for (Map.Entry<String, ChecksumUtil.Checksums> entry : checksums.getChecksums().entrySet()) {
                            out.println(entry.getValue().getSha256() + " *" + entry.getKey());
                        }
                        out.close();
                    }
                }
            }
            // Entries come from MediaResults, one per media file added by compressAndMove,
            // including dry runs.
            if (checksums.getEntries().size() > 0) {
                log.verbose("Writing " + Markup.code(OUTPUT_FILE_NAME) + ".");
                for (File dir : outputDirs) {
                    try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, OUTPUT_FILE_NAME)), StandardCharsets.UTF_8))) {
                        out.println("# List of generated media files. The columns are tab-separated:");
                        out.println("# id | media file type | display name | media file path");
                        for (Entry entry : checksums.getEntries()) {
                            entry.writeEntry(out);
                        }
                        out.close();
                    } catch (UnsupportedEncodingException e) {
                        // Only UnsupportedEncodingException is caught per directory. Other I/O
                        // errors reach the outer catch and become a CompilerException.
                        e.printStackTrace();
                    }
                }
            }
            log.progress("Cleaning up", 1);
            cleanTemporaryFiles();

            final List<UpdateDescriptorEntryImpl> entries = new ArrayList<>(checksums.getUpdateEntries());
            if (entries.size() > 0) {
                // Sorts by position in the media set, so the descriptor follows the project's
                // media file order, regardless of the order in which parallel compression
                // finished.
                entries.sort(Comparator.comparing(udImpl -> getConfig().getMediaSet().indexOf(udImpl.getNewMediaFileId())));

                // The descriptor file name can be changed with the updatesFileName extension
                // variable.
                String fileName = getExtensionVariable("updatesFileName", "updates.xml");
                log.info("Writing " + Markup.code(fileName) + ".");

                final String baseUrl = getUpdateBaseUrl();
                UpdateSettings configUpdateDescriptor = getConfig().getUpdateSettings();
                for (File dir : outputDirs) {
                    UpdateDescriptorImpl updateDescriptor = new UpdateDescriptorImpl(entries, baseUrl);
                    File dest = new File(dir, fileName);
                    UpdateDescriptorWriter.write(updateDescriptor, dest, getConfig());
                }

                String updatesUrl;
                try {
                    updatesUrl = configUpdateDescriptor.getUpdatesUrl(true).trim();
                } catch (Exception e) {
                    // If reading the updates URL with true throws, the value read with false is
                    // used instead. An empty result suppresses the upload hint.
                    updatesUrl = configUpdateDescriptor.getUpdatesUrl(false).trim();
                }
                if (!updatesUrl.isEmpty()) {
                    log.info("Please upload " + Markup.code(fileName) + " to " + Markup.link(updatesUrl, updatesUrl));
                    // An empty base URL means media files are expected next to the descriptor.
                    String mediaUrl = baseUrl.isEmpty() ? "the same directory." : Markup.link(baseUrl, baseUrl);
                    log.info("and upload all generated media files to " + mediaUrl);
                    log.info("");
                }
            }
        } catch (CompilerException e) {
            throw e;
        } catch (Throwable t) {
            throw new CompilerException(t);
        }
    }

    /**
     * Returns "" when no base URL is enabled. Otherwise the URL must parse, and its path must be
     * empty or end with "/". For example, a path "/downloads" is rejected, while "/downloads/" or
     * no path at all is accepted.
     */
    public String getUpdateBaseUrl() throws CompilerException {
        final UpdateSettings config = getConfig().getUpdateSettings();
        String remoteDir = config.isBaseUrlEnabled() ? config.getBaseUrl(true).trim() : "";
        if (!remoteDir.isEmpty()) {
            try {
                final URL url = new URL(remoteDir);
                final String path = url.getPath();
                if (!path.isEmpty() && !path.endsWith("/")) {
                    throw new CompilerException("The base URL for update installers \"" + remoteDir + "\" does not have a trailing \"/\" character");
                }
            } catch (MalformedURLException e) {
                throw new CompilerException("The base URL for update installers \"" + remoteDir + "\" is not a valid URL");
            }
        }
        return remoteDir;
    }

    /**
     * Prepares one media file and returns the task that will produce it. TEST_INSTALLER requires
     * an existing media file and collects no files. LAUNCHERS_ONLY copies the file tree and extra
     * files straight into the output directory and returns null. All other modes collect files,
     * may split a segmented JDK download, and return a CompressionTask.
     */
    private CompressionTask buildMediaFile(int mediaFileNum, MediaFileBuilder progressConfig) throws CompilerException, IOException, InterruptedException, JDOMException {
        final ProcessLog mediaLog = progressConfig.getLog();
        boolean incrementalCompilation = buildOptions.getMode() == BuildMode.TEST_INSTALLER;
        boolean createLaunchersOnly = buildOptions.getMode() == BuildMode.LAUNCHERS_ONLY;
        final String name = progressConfig.getMediaFileConfig().getName(true);
        mediaLog.progress("Media file '" + name + "'", 0);

        if (incrementalCompilation) {
            mediaLog.info("For testing the installer, the first suitable media file is updated with all changes except for files.");
            mediaLog.info("Using media file '" + Markup.bold(name) + "', to use a different media file, reorder the media files in the 'Media' step.");
            mediaLog.info("");
        } else {
            mediaLog.info("Creating media file '" + Markup.bold(name) + "':");
            mediaLog.setIndent("  ");
        }

        try {
            // Each media file gets its own subdirectory of the build temp directory, named from
            // its number, for example "set2".
            final File mediaFileTmpDir = new File(tempDir, "set" + mediaFileNum);
            mediaFileTmpDir.mkdirs();

            // The config holds one current builder. Each media file overwrites it before
            // preparation, and build() clears it in its finally.
            config.setCurrentMediaBuilder(progressConfig);

            progressConfig.setTempDir(mediaFileTmpDir);
            // Stays false from prepare() until file collection has finished.
            progressConfig.setPrepared(false);
            progressConfig.prepare();

            // Called once per media file. Repeated calls return the same directory and add it to
            // outputDirs only once.
            final File outputDir = prepareOutputDirectory();

            if (incrementalCompilation) {
                // Canonical path of the installer that TEST_INSTALLER mode expects from an earlier
                // full build. If it is missing, the build ends with CompilerException(true) after
                // the explanation.
                final File installerFile = new File(outputDir, progressConfig.getOutputFileName()).getCanonicalFile();
                if (!installerFile.exists()) {
                    mediaLog.info(Markup.highlight("The media file does not exist."));
                    mediaLog.info("");
                    mediaLog.info("The file " + Markup.code(installerFile.getPath()) + " could not be found.");
                    mediaLog.info("Please compile the media file '" + Markup.bold(name) + "' first.");
                    throw new CompilerException(true);
                }
            } else {
                if (createLaunchersOnly) {
                    // do not build the files
                    mediaLog.info(Markup.highlight("Only launchers are compiled and copied into the media output directory."));
                } else {
                    progressConfig.getFileCollector().collect(progressConfig.getRootEntry());
                }
            }

            progressConfig.setPrepared(true);

            // Splitting into segments requires compression to be enabled and happens only in a
            // full build, not in test-installer or launchers-only mode.
            boolean createSegmentedJdkDownload = progressConfig.isSegmentedJdkDownload() && !buildOptions.isCompressionDisabled();
            ProgressRange range = new ProgressRange(0, 1);
            if (createSegmentedJdkDownload && !incrementalCompilation && !createLaunchersOnly) {
                progressConfig.setSegments(splitter.split(progressConfig.getRootEntry(), progressConfig.getLog(), progressConfig.getJdkBundle()));
            }

            mediaLog.progress(null, range.scale(0));

            // A preprocessor moves the start of the task's progress to 10%. The task gets the
            // sub-range from start to 0.9 of this file's range, and compressAndMove later reports
            // 1.
            float start;
            if (progressConfig.getPreprocessor() != null) {
                start = 0.1f;
                mediaLog.progress(null, range.scale(start));
            } else {
                start = 0f;
            }

            // The task is created in every mode, but in launchers-only mode it is never run.
            MediaFileTask task = progressConfig.createTask(outputDir, excludedNames, new ProgressRange(start, 0.9f, range));

            checkCanceled();

            mediaLog.info("");
            if (createLaunchersOnly) {
                copyFiles(progressConfig.getRootEntry(), outputDir);
                copyExtraFiles(progressConfig, outputDir);
                return null;
            } else {
                return new CompressionTask(task, outputDir, progressConfig, range);
            }
        } finally {
            // Matches the setIndent call made only outside TEST_INSTALLER mode.
            if (!incrementalCompilation) {
                mediaLog.finish();
            }
        }
    }

    /**
     * Copies the builder's extra files, if any, into a dot-prefixed metadata subdirectory of the
     * output directory. Installer metadata is written there even when there are no extra files.
     */
    private void copyExtraFiles(MediaFileBuilder progressConfig, File outputDir) throws IOException {
        final ExtraFiles extraFileConfig = progressConfig.getExtraFiles();

        final File extraMetaInfDir = new File(outputDir, ".install4j");
        List<File> extraFiles = extraFileConfig == null ? Collections.emptyList() : extraFileConfig.getFiles();

        for (File file : extraFiles) {
            FileUtil.copy(file, new File(extraMetaInfDir, file.getName()));
        }

        InstallerMetadata.write(extraMetaInfDir, progressConfig);
    }

    /**
     * Recursive. Each entry's relative path is relative to the root, so outputDir is passed
     * unchanged at every depth. Unix mode bits are applied only on non-Windows hosts, and only for
     * entries with UnixModeAttributes.
     */
    private void copyFiles(FileEntry target, File outputDir) throws IOException {
        for (FileEntry entry : target.getChildren()) {
            File targetFile = new File(outputDir, entry.getRelativePath());
            if (entry.isDirectory()) {
                targetFile.mkdirs();
                copyFiles(entry, outputDir);
            } else {
                FileUtil.copy(entry.getFile(), targetFile);
                FileEntry.Attributes attrs = entry.getAttributes();
                if (!Util.isWindows() && attrs instanceof UnixModeAttributes) {
                    UnixFileSystem.setMode(((UnixModeAttributes) attrs).getMode(), targetFile);
                }
            }
        }
    }

    @Override
    protected String getProductName() {
        return "install4j";
    }

    public Set<String> getExtensionNames() {
        // Combines names from project variables starting with "sys.ext." and from system
        // properties starting with propertyPrefix, with the prefix stripped. For example, variable
        // sys.ext.md5sums and property propertyPrefix + "certDir" give {md5sums, certDir}.
        final Set<String> result = ((List<?>) getConfig().getGeneralSettings().getVariables().getVariables()).stream().map(v -> ((VariableEntry) v).getName())
                .filter(key -> key != null && key.startsWith("sys.ext."))
                .map(key -> key.substring("sys.ext.".length())).collect(Collectors.toCollection(HashSet::new));
        final String propertyPrefix = "install4j.sys.ext.";
        result.addAll(System.getProperties().stringPropertyNames().stream().filter(key -> key.startsWith(propertyPrefix))
                .map(key -> key.substring(propertyPrefix.length())).collect(Collectors.toList()));
        return result;
    }

    public <E extends Enum<E>> E getEnumSystemProperty(String name, E defaultValue, Function<String, E> parser) throws VariableException {
        // An undefined variable, or a parser that returns null, yields defaultValue. Exceptions
        // thrown by the parser propagate.
        String value = getExtensionVariable(name, null);
        if (value != null) {
            E e = parser.apply(value);
            if (e != null) {
                return e;
            }
        }
        return defaultValue;
    }

    public String getExtensionVariable(String name, String defaultValue) throws VariableException {
        final CompilerVariables varList = getConfig().getCompilerVariables();
        final String extensionKey = toExtensionKey(name);
        String result;
        // A defined compiler variable wins. Only when it is undefined or resolves to null is the
        // prefixed system property read, and then defaultValue applies.
        result = varList.isDefined(extensionKey) ? varList.getValue("extension variable " + extensionKey, extensionKey) : null;
        if (result == null) {
            result = System.getProperty(SYSTEM_PROPERTY_PREFIX + name, defaultValue);
        }
        return result;
    }

    @NotNull
    public String toExtensionKey(@NotNull String name) {
        return "sys.ext." + name;
    }

    public boolean getBooleanProperty(String key, boolean defaultValue) throws VariableException {
        // Only a case-insensitive "true" gives true. For example, a value "yes" returns false even
        // when defaultValue is true.
        return Boolean.parseBoolean(getExtensionVariable(key, String.valueOf(defaultValue)));
    }

    public int getIntProperty(String key, int defaultValue) throws VariableException {
        try {
            // A non-numeric value, for example "four", returns defaultValue instead of failing.
            return Integer.parseInt(getExtensionVariable(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private void checkJavaVersion() throws CompilerException {
        final String javaVersionString = getConfig().getGeneralSettings().getJavaMinVersion(true);
        final int javaVersion = JavaVersionUtil.getMajorVersion(javaVersionString);
        // Rejects projects whose minimum Java version has a major version below 8.
        if (javaVersion < 8) {
            throw new CompilerException("The Java minimum version for the project must be 1.8 or higher.");
        }
    }

    /**
     * Loads every enabled merged project and only warns when its application ID equals the main
     * project's ID. Disabled projects are not loaded.
     */
    private void checkMergedProjects() throws IOException {
        String id = getConfig().getGeneralSettings().getApplicationId(true);
        for (MergedProject mergedProject : getConfig().getGeneralSettings().getMergedProjects().getProjects()) {
            if (mergedProject.isEnabled()) {
                final String mergedId = getConfig().loadMergedProject(mergedProject).getGeneralSettings().getApplicationId(true);
                if (id.equals(mergedId)) {
                    log.warning("The merged project \"" + mergedProject.getName(true) +"\" has the same application ID as the main project. This can lead to problems at runtime.",
                            "mergedProjectSameApplicationId");
                }
            }
        }
    }

    @Override
    protected void cleanTemporaryFiles() {
        if (!buildOptions.isKeepTemporaryFiles()) {
            FileUtil.deleteRecursively(tempDir);
        }
    }

    public SegmentSplitter getSplitter() {
        return splitter;
    }

    /**
     * One line of the output list: displayed ID, platform, display name and canonical path of the
     * final file, separated by tabs.
     */
    public static class Entry {
        private MediaFileConfig mediaFile;
        private File file;

        public Entry(MediaFileConfig mediaFile, File file) {
            this.mediaFile = mediaFile;
            this.file = file;
        }

        public void writeEntry(PrintWriter w) throws IOException {
            w.print(mediaFile.getDisplayedId());
            w.print("\t");
            w.print(mediaFile.getPlatform());
            w.print("\t");
            w.print(mediaFile.getName(true));
            w.print("\t");
            w.print(file.getCanonicalPath());
            w.println();
        }
    }

    public JavaBundleType getBundleType(@Nullable TargetType targetType, @NotNull MediaFileConfig mediaFile) {
        // Java 9+ handling needs a non-null target type, and both the bundle config and the target
        // must be Java 9+. Anything else is OTHER.
        if (targetType != null && mediaFile.getJreBundleConfig().isJava9Plus() && targetType.isJava9Plus()) {
            final JreBundleConfig jdkConfig = mediaFile.getJreBundleConfig();
            if (jdkConfig instanceof BundledJreConfig) {
                // Among Java 9+ bundles, only a BundledJreConfig can ask to install only if
                // necessary. Other config types always bundle.
                if (((BundledJreConfig) jdkConfig).isInstallOnlyIfNecessary()) {
                    return JavaBundleType.JAVA9_PLUS_INSTALL_ONLY_IF_NECESSARY;
                } else {
                    return JavaBundleType.JAVA9_PLUS_ALWAYS;
                }
            }
            return JavaBundleType.JAVA9_PLUS_ALWAYS;
        }
        return JavaBundleType.OTHER;
    }

    public boolean shouldForcePerMonitorDpi() {
        return getBooleanProperty("forcePerMonitorDpiAwareness", false);
    }

    public boolean shouldForceNoPerMonitorDpi() {
        return getBooleanProperty("forceNoPerMonitorDpiAwareness", false);
    }

    public boolean isMd5Enabled() {
        // Needs both the project checksum setting and the md5sums flag, which defaults to true.
        // Setting the flag to false turns off only the MD5 list.
        return getConfig().getGeneralSettings().isCreateChecksums() && getBooleanProperty("md5sums", true);
    }

    public boolean isSha256Enabled() {
        // Same rule as isMd5Enabled, using the sha256sums flag.
        return getConfig().getGeneralSettings().isCreateChecksums() && getBooleanProperty("sha256sums", true);
    }

    public MacSigningIdentity getMacCertificate(MacMediaFileConfig media, ProcessLog log) throws CompilerException {
        return getMacCertificate(signingTypeOf(media), log);
    }

    @NotNull
    private MacCertificate.Type signingTypeOf(MacMediaFileConfig media) {
        // App Store media are signed with the DISTRIBUTION identity. All other macOS media use
        // DEVELOPER_ID.
        return media.isAppStore() ? MacCertificate.Type.DISTRIBUTION : MacCertificate.Type.DEVELOPER_ID;
    }

    public MacSigningIdentity getMacCertificate(MacCertificate.Type signingType, ProcessLog log) throws CompilerException {
        final MacCertificate macCertificate = (MacCertificate) getCertificate(SigningPlatform.MACOS, log);
        // Null when macOS signing is disabled, because getCertificate then returns null.
        return macCertificate == null ? null : macCertificate.requireIdentity(signingType);
    }

    public boolean isJavaOptionsIgnored(LauncherConfig mediaFile) {
        // Installers, services and external launchers always ignore the options. For others, a
        // per-launcher flag "ignoreJavaOptionsEnvVar.<id>" overrides the global flag. For example,
        // the per-launcher value false wins over a global true.
        return mediaFile.getExecutableSettings().getExecutable().getType() == ExecutableType.INSTALLER ||
                mediaFile.isService() ||
                mediaFile.isExternal() ||
                getBooleanProperty("ignoreJavaOptionsEnvVar." + mediaFile.getDisplayedId(), getBooleanProperty("ignoreJavaOptionsEnvVar", false));
    }

    public enum JavaBundleType {
        JAVA9_PLUS_ALWAYS,
        JAVA9_PLUS_INSTALL_ONLY_IF_NECESSARY,
        OTHER
    }

    public boolean isModularRuntime() {
        return getBooleanProperty("modularRuntime", defaultModular);
    }

    public boolean isPublicJresDisabled() {
        return getBooleanProperty("noPublicJres", false);
    }

    public boolean isCommonSharedJreSearch() {
        return getBooleanProperty("findCommonSharedJres", false);
    }

    public boolean isReadVmOptions() {
        return getBooleanProperty("installerReadVmOptions", false);
    }

    /**
     * Captures the thread-bound ConfigFiles on the building thread at construction. compress
     * installs them on the builder's compiler context while it runs, possibly on a pool thread.
     */
    private class CompressionTask implements Callable<Pair<MediaFileBuilder, File>> {
        private final MediaFileTask task;
        private final File outputDir;
        private final MediaFileBuilder mediaFile;
        private final ProgressRange progress;
        private final ConfigFiles configFiles;

        public CompressionTask(MediaFileTask task, File outputDir, MediaFileBuilder mediaFile, ProgressRange progress) {
            this.task = task;
            this.outputDir = outputDir;
            this.mediaFile = mediaFile;
            this.progress = progress;
            this.configFiles = config.getThreadConfigFiles();
        }

        public boolean isCompressed() {
            // True only for tasks that implement CompressibleTask and report that they actually
            // compress.
            return task instanceof MediaTasks.CompressibleTask && ((MediaTasks.CompressibleTask) task).isCompressing();
        }

        // called by multiple threads
        public Pair<MediaFileBuilder, File> compress() throws Exception {
            final ProcessLog mediaLog = mediaFile.getLog();
            // Requires the builder's log to be a ParallelProgress.Log; another log type fails the
            // cast. The header reads "Compressed" when that log already counts as completed.
            mediaLog.info((((ParallelProgress.Log) mediaLog).checkCompleted(true) ? "Compressed" : "Compressing") + " media file '" + Markup.bold(mediaFile.getMediaFileConfig().getName(true)) + "':");

            mediaFile.getCompilerContext().setConfigFiles(configFiles);
            try {
                final File finalFile = compressAndMove();
                return new Pair<>(mediaFile, finalFile);
            } finally {
                // Cleared in finally, so the compiler context does not keep these config files
                // after this media file.
                mediaFile.getCompilerContext().setConfigFiles(null);
            }
        }

        /**
         * An unwritable output directory falls back to an install4j directory under
         * java.io.tmpdir, except in a dry run. A dry run leaves the file where the task created
         * it. The media file is recorded in the results in every mode, including test-installer
         * and dry runs.
         */
        private File compressAndMove() throws Exception {
            final ProcessLog mediaLog = mediaFile.getLog();
            mediaLog.setIndent("  ");

            // Runs the media file task, which returns the file it produced in a temporary
            // location. The target keeps that file's name.
            final File tempFile = task.call();

            File targetFile = new File(outputDir, tempFile.getName());
            boolean incrementalCompilation = getBuildOptions().getMode() == BuildMode.TEST_INSTALLER;
            if (!incrementalCompilation) {
                // The fallback directory is created with mkdir if absent. The warning carries the
                // suppression id mediaOutputDirectoryNotWritable.
                if (buildOptions.getMode() != BuildMode.DRY_RUN && (!outputDir.isDirectory() || !outputDir.canWrite())) {
                    File tmpDir = new File(System.getProperty("java.io.tmpdir"), "install4j");
                    tmpDir.mkdir();
                    mediaLog.warning("Cannot write to directory " + Markup.code(outputDir.getPath()) + ".\nWriting media file to " + Markup.code(tmpDir.getPath()) + " instead.",
                            "mediaOutputDirectoryNotWritable");
                    targetFile = new File(tmpDir, tempFile.getName());
                }
                if (buildOptions.getMode() == BuildMode.DRY_RUN) {
                    mediaLog.info(Markup.bold("Dry run only.") + " Media file is not copied to final destination.");
                } else {
                    mediaLog.info("Moving media files to media directory " + Markup.path(targetFile.getParentFile().getCanonicalPath()));
                    checkCanceled();
                    checksums.moveMediaFile(mediaFile, tempFile, targetFile, progress, outputDir);
                }
            }
            mediaLog.progress(null, 1);

            // In a dry run the recorded path is the intended target in the output directory,
            // although the file was not moved there.
            checksums.addMediaFile(mediaFile, targetFile, outputDir);
            return targetFile;
        }

        @Override
        public Pair<MediaFileBuilder, File> call() throws Exception {
            return compress();
        }
    }

    /**
     * Creates the build temp directory, which buildMediaFile needs for its subdirectories. The
     * path is logged at INFO when temp files are kept, otherwise at VERBOSE.
     */
    private void logBuildDirectories() throws CompilerException {
        createTempDir();
        final LogLevel logLevel = buildOptions.isKeepTemporaryFiles() ? LogLevel.INFO : LogLevel.VERBOSE;
        log.message("", logLevel, null);
        log.message("Directory for temporary media files is " + Markup.path(tempDir.toString()), logLevel, null);
        if (buildOptions.getMode() == BuildMode.DRY_RUN) {
            log.verbose("Dry run only. Media output directory is not checked.");
        }

    }

    private File prepareOutputDirectory() throws CompilerException {
        // A media directory overridden in the application takes precedence. Otherwise the
        // configured directory is resolved through resolvePath.
        String relDir = Install4JApplication.getInstance().getOverriddenMediaDir();
        if (relDir == null) {
            final String configured = getConfig().getGeneralSettings().getMediaDir();
            relDir = resolvePath(configured).getPath();
        }

        File dest = new File(relDir).getAbsoluteFile();
        // In a dry run the directory is neither created nor added to outputDirs, so no list or
        // descriptor files are written there.
        if (buildOptions.getMode() != BuildMode.DRY_RUN) {
            if (!dest.exists()) {
                if (!dest.mkdirs()) {
                    throw new CompilerException("Media file output directory " + dest.getPath() + " cannot be created.");
                }
                log.info("Created media file output directory " + Markup.code(dest.getPath()));
                log.info("");
            }

            log.verbose("Directory for final media files is " + Markup.path(dest.toString()));
            outputDirs.add(dest);
        }

        return dest;
    }

    public MediaBuilder.ProgressListener createProgressListener(long initialProgress, ProcessLog log, ProgressRange range) {
        return new MediaBuilder.ProgressListener(initialProgress, log, range);
    }

    public ProjectConfig getConfig() {
        return config;
    }

    /**
     * Synchronized so concurrent callers share one file. The first call writes a random UUID and a
     * newline to build.uuid in the temp directory, and later calls return that same file. The temp
     * directory must already exist.
     */
    public synchronized File getBuildUuidFile() throws IOException {
        if (buildUuidFile == null) {
            final File newFile = new File(tempDir, "build.uuid");
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(newFile))) {
                out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                out.write('\n');
            }
            buildUuidFile = newFile;
        }
        return buildUuidFile;
    }

    /**
     * Returns null when signing or notarization is disabled, or when no credentials apply. API-key
     * credentials are preferred, and all three variables must be set, with the key path resolved
     * to an existing file. Otherwise, on a macOS host, an Apple ID from the application or the
     * settings is used. A password is asked for only when none is stored. passwordInputError is
     * shown again on a re-prompt.
     */
    public NotarizationCredentials createNotarizationCredentials(String passwordInputError) throws CompilerException {
        final SigningSettings signingConfig = getConfig().getGeneralSettings().getSigningSettings();
        if (buildOptions.isSigningDisabled() || buildOptions.isNotarizationDisabled()) {
            return null;
        }
        String inputKeyId = getExtensionVariable("macApiKey", null);
        String inputIssuerId = getExtensionVariable("macApiIssuer", null);
        String inputPrivateKey = getExtensionVariable("macApiPrivateKey", null);

        if (inputKeyId != null && inputIssuerId != null && inputPrivateKey != null) {
            File keyFile = resolvePath(inputPrivateKey);
            if (!keyFile.isFile()) {
                throw new CompilerException("private key not found: " + keyFile);
            }

            return new NotarizationCredentials(inputKeyId, inputIssuerId, keyFile);
        }

        final boolean hasSigningEnabled = signingConfig.isNotarizeWithAppleId();
        final String inputAppleId = Install4JApplication.getInstance().getAppleId();
        if (BuildMode.getHostPlatform().equals("macos") && (hasSigningEnabled || inputAppleId != null)) {
            final String appleId = inputAppleId != null ? inputAppleId : signingConfig.getAppleId(true);
            if (appleId == null || appleId.isEmpty()) {
                throw new CompilerException("No Apple ID specified for notarization");
            }
            String password = "";
            if (!NotarizationCredentials.hasStoredPassword(appleId)) {
                password = getNotarizationPassword(passwordInputError);
                // A null password means the prompt was cancelled, which ends the build with
                // CompilerException(true).
                if (password == null) {
                    throw new CompilerException(true);
                }
            }
            return new NotarizationCredentials(appleId, password);
        } else {
            return null;
        }
    }

    protected String getNotarizationPassword(String oldError) throws CompilerException {
        // The interactive application shows a dialog. Otherwise a password supplied to the
        // application is used, and only without one is the console asked.
        if (application.isInteractive()) {
            return askNotarizationPassword(oldError);
        } else {
            final String inputPassword = Install4JApplication.getInstance().getAppleIdPassword();
            if (inputPassword != null) {
                return inputPassword;
            } else {
                return askConsolePassword("Notarization requires the AppleID app password.", "--apple-id-password", "appleIdPassword", "the app-specific password for your AppleID", null);
            }
        }
    }

    private String askNotarizationPassword(String oldError) {
        return ((InputDialogBuilder) new InputDialogBuilder(GuiUtil.getActiveFrame()).message("Enter the app-specific password for notarization with your Apple ID. It will not be stored on disk.").error(oldError).title("Enter Password").password(true).validator((password, dialog) -> {
            // The dialog does not accept a blank or whitespace-only password and shows an error
            // instead.
            if (password.trim().isEmpty()) {
                MessageDialogs.showMessage(dialog, "The password must not be empty", null, JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                return true;
            }
        })).show();
    }

    public boolean isSigningEnabled(SigningPlatform signingType) {
        // Disabling signing in the build options overrides all settings. Platforms other than
        // WINDOWS and MACOS are reported as enabled.
        if (buildOptions.isSigningDisabled()) {
            return false;
        }

        final SigningSettings signingConfig = getConfig().getGeneralSettings().getSigningSettings();

        if (signingType == SigningPlatform.WINDOWS && !signingConfig.isWindowsSigningEnabled()) {
            return false;
        }
        if (signingType == SigningPlatform.MACOS && !signingConfig.isMacSigningEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when signing is off for the platform. Otherwise it reuses a matching cached
     * certificate, or creates one for the configured key store type, unlocks it and caches it.
     * Certificate directories and the expiry check are applied on every call, including for cached
     * certificates. Signing, I/O and variable errors become a CompilerException.
     */
    public SigningCertificate getCertificate(SigningPlatform signingType, ProcessLog log) throws CompilerException {
        if (!isSigningEnabled(signingType)) {
            return null;
        }
        try {
            SigningSettings signingConfig = getConfig().getGeneralSettings().getSigningSettings();

            SigningCertificate certificate = getCachedCertificate(signingType, signingConfig);
            if (certificate == null) {
                if (signingType == SigningPlatform.WINDOWS) {
                    final WindowsKeyStoreType certificateType = signingConfig.getWindowsKeyStoreType();
                    switch (certificateType) {
                        case PKCS12:
                            certificate = new Pkcs12Certificate(resolveCertFile(signingConfig.getPkcs12File(true)));
                            break;
                        case PKCS11:
                            certificate = new Pkcs11Certificate(this,
                                    resolveCertFile(signingConfig.getPkcs11Library(true)),
                                    signingConfig.getPkcs11Slot(),
                                    signingConfig.getPkcs11Certificate().getIssuer(true),
                                    signingConfig.getPkcs11Certificate().getSerial(true));
                            break;
                        case WINDOWS:
                            certificate = new WindowsStoreCertificate(
                                    signingConfig.getWindowsStoreCertificate().getSubject(true),
                                    signingConfig.getWindowsStoreCertificate().getThumbprint(true), getConfig());
                            break;
                        case AZURE:
                            AzureSigningSettings azureSignTool = signingConfig.getAzureSettings();
                            certificate = new AzureCertificate(azureSignTool.getVaultUrl(true), azureSignTool.getClientId(true),
                                    azureSignTool.getClientSecret(true), azureSignTool.getCertificateName(true));
                            break;
                        default:
                            // A key store type without a case here fails with a RuntimeException
                            // carrying its name.
                            throw new RuntimeException(certificateType.name());
                    }
                } else {
                    // Every non-Windows platform is given a macOS certificate from the configured
                    // PKCS#12 file.
                    certificate = new MacCertificate(resolveCertFile(signingConfig.getMacPkcs12File(true)), getBooleanProperty("macosAcceptAllCerts", false));
                }
                // Unlocked before caching, so a cached certificate has already had its password
                // entered.
                unlockKeyStore(signingType, certificate);
                signingCertificates.put(signingType, certificate);
                signedPlatforms.add(signingType);
            }
            certificate.setCertificateDirectories(getCertificateDirectories(log, signingType));
            checkCertificateExpiration(certificate, log);
            return certificate;
        } catch (SigningException | IOException | VariableException e) {
            throw new CompilerException(e);
        }
    }

    private List<File> getCertificateDirectories(ProcessLog logger, SigningPlatform signingType) {
        final List<File> result = new ArrayList<>();
        // A user certDir comes first. It is skipped with a warning when it does not resolve to a
        // directory. macOS signing always adds the standard certificate directory.
        final String userDirString = getExtensionVariable("certDir", "");
        if (!userDirString.isEmpty()) {
            final File userDir = PathResolver.resolve(userDirString, getConfig());
            if (!userDir.isDirectory()) {
                logger.warning("sys.ext.certDir does not point to a directory.", "certDirNoDirectory");
            } else  {
                result.add(userDir);
            }
        }
        if (signingType == SigningPlatform.MACOS) {
            result.add(MacSigning.getCertificateDirectory());
        }
        return result;
    }

    /**
     * Loops while the certificate still needs a password. Each failed unlock keeps the error
     * message for the next prompt. A password supplied on the command line fails at once, because
     * retrying would repeat it. A null password from any prompt ends the build as cancelled.
     */
    public static void unlockKeyStore(SigningPlatform signingType, SigningCertificate certificate) throws CompilerException, SigningException {
        String error = null;
        while (certificate.isPasswordRequired()) {
            final String password;
            boolean configPassword = false;
            if (Install4JApplication.getInstance().isInteractive()) {
                password = askPasswordDialog(certificate.getPasswordPrompt(signingType), error);
            } else {
                final String inputPassword = (String) Install4JApplication.getInstance().getKeyStorePasswords().get(signingType);
                if (inputPassword != null) {
                    password = inputPassword;
                    configPassword = true;
                } else {
                    password = askKeyPassword(signingType, error);
                }
            }
            if (password == null) {
                throw new CompilerException(true);
            }
            try {
                certificate.unlock(password);
            } catch (AuthenticationException e1) {
                error = e1.getMessage();
                if (configPassword) {
                    throw new CompilerException(error + " The key store configured for " + signingType.getDisplayName() + " code signing could not be decrypted, please check the " + signingType.getCommandLineOption() + " command line option.");
                }
            }
        }
    }

    /**
     * Expiry normally only logs a warning. The failOnExpiration system property, with the usual
     * prefix, set to true makes it fail the build.
     */
    private void checkCertificateExpiration(SigningCertificate certificate, ProcessLog log) throws CompilerException {
        String info = certificate.getExpirationWarning();
        if (info != null) {
            if (Boolean.getBoolean("install4j.failOnExpiration")) {
                throw new CompilerException(info);
            } else {
                log.warning(info, "certificateExpired");
            }
        }
    }

    /**
     * A certificate already validated in this build is returned directly. A cached certificate
     * from the caller's map is kept only if it matches the current settings for its key store
     * type, otherwise it is removed. Null tells getCertificate to create a new one.
     */
    private SigningCertificate getCachedCertificate(SigningPlatform signingType, SigningSettings signingConfig) throws CompilerException, IOException {
        SigningCertificate certificate = signingCertificates.get(signingType);
        if (certificate != null) {
            if (signedPlatforms.contains(signingType)) {
                return certificate;
            } else {
                boolean valid = false;
                if (signingType == SigningPlatform.WINDOWS) {
                    final WindowsKeyStoreType certificateType = signingConfig.getWindowsKeyStoreType();
                    switch (certificateType) {
                        case PKCS12:
                            if (certificate instanceof Pkcs12Certificate) {
                                valid = ((Pkcs12Certificate) certificate).matches(resolveCertFile(signingConfig.getPkcs12File(true)));
                            }
                            break;
                        case PKCS11:
                            if (certificate instanceof Pkcs11Certificate) {
                                valid = ((Pkcs11Certificate) certificate).matches(this, resolveCertFile(signingConfig.getPkcs11Library(true)),
                                        signingConfig.getPkcs11Slot(),
                                        signingConfig.getPkcs11Certificate().getIssuer(true),
                                        signingConfig.getPkcs11Certificate().getSerial(true));
                            }
                            break;
                        case WINDOWS:
                            if (certificate instanceof WindowsStoreCertificate) {
                                valid = ((WindowsStoreCertificate) certificate).matches(
                                        signingConfig.getWindowsStoreCertificate().getSubject(true),
                                        signingConfig.getWindowsStoreCertificate().getThumbprint(true));
                            }
                            break;
                        case AZURE:
                            AzureSigningSettings aSignConfig = signingConfig.getAzureSettings();
                            if (certificate instanceof AzureCertificate) {
                                valid = ((AzureCertificate) certificate).matches(
                                        aSignConfig.getVaultUrl(true),
                                        aSignConfig.getClientId(true),
                                        aSignConfig.getClientSecret(true),
                                        aSignConfig.getCertificateName(true));
                            }
                            break;
                        default:
                            throw new RuntimeException(certificateType.name());
                    }
                } else {
                    if (certificate instanceof MacCertificate) {
                        valid = ((MacCertificate) certificate).matches(resolveCertFile(signingConfig.getMacPkcs12File(true)));
                    }
                }
                // A mismatch, including a cached certificate of the wrong class, drops the entry
                // so the current settings take effect.
                if (valid) {
                    signedPlatforms.add(signingType);
                    return certificate;
                } else {
                    signingCertificates.remove(signingType);
                }
            }
        }

        return null;
    }

    /**
     * Resolves the path against the project and checks only that it exists. A missing file fails
     * the build with its resolved path.
     */
    private File resolveCertFile(String filePath) throws CompilerException {
        File keyStoreFile = PathResolver.resolve(filePath, getConfig());
        if (!keyStoreFile.exists()) {
            throw new CompilerException("The certificate file " + keyStoreFile.getPath() + " does not exist.");
        }
        return keyStoreFile;
    }

    public static String askPasswordDialog(String fileName, String oldError) {
        // The message passed in is followed by a note that the password is not stored. Any earlier
        // error is shown in the dialog.
        return new InputDialogBuilder(GuiUtil.getActiveFrame()).message(fileName + " It will not be stored on disk.").error(oldError).title("Enter Password").password(true).show();
    }

    private static String askKeyPassword(SigningPlatform signingType, String error) throws CompilerException {
        // Points the user at the platform's command-line option and task property, so the next
        // build can supply the key store password.
        return askConsolePassword("The private key is encrypted.", signingType.getCommandLineOption(), signingType.getTaskProperty(), "the password for the " + signingType.getDisplayName() + " key store", error);
    }

    /**
     * Prints any earlier error, then a banner framed by two 78-dash rules naming the option and
     * task property, then asks for the password. Cancelling at the console becomes
     * CompilerException(true).
     */
    private static String askConsolePassword(String warning, String consoleOption, String gradleOption, String valueDescription, String error) throws CompilerException {
        final ConsoleImpl console = ConsoleImpl.getInstance();
        try {
            if (error != null) {
                console.println(error);
            }
            console.println("-".repeat(78));
            console.println(warning + " To avoid manual intervention, set the");
            console.println("\"" + consoleOption + "\" command line option or the ");
            console.println("\"" + gradleOption + "\" gradle task property or ant task attribute. ");
            console.println("-".repeat(78));
            return console.askPassword("Enter " + valueDescription + ":", null);
        } catch (UserCanceledException ucex) {
            // the user canceled password entry
            throw new CompilerException(true);
        }
    }

    /**
     * Turns byte counts from a file copy into progress. The fraction copied so far, read / total,
     * is mapped into the given range.
     */
    public class ProgressListener implements FileUtil.CopyProgressListener {
        private long read;
        private long total;
        private final ProcessLog processLog;
        private final ProgressRange range;

        public ProgressListener(long total, ProcessLog processLog, ProgressRange range) {
            this.total = total;
            this.processLog = processLog;
            this.range = range;
        }

        @Override
        public void progressPerformed(long count) throws InterruptedException {
            // Checks for cancellation on every chunk, so a long copy stops when the build is
            // cancelled.
            checkCanceled();
            read += count;
            processLog.progress(null, range.scale((float) read / total));
        }
    }
}
