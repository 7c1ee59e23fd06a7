/*
 * Builds a project's media files in three stages. execute checks the settings, loads the signing
 * certificates and builds each selected media set into its own temp directory through a
 * MediaSetCompiler. It then compresses each result and moves it to the output directory, either
 * inline one by one or afterwards on a thread pool. Every finished file is recorded in the shared
 * OutputRegistry and its directory in outputDirectories; writeSummaryFiles later reads both to
 * write checksum lists, the output listing and the update descriptor into each directory. macOS
 * notarization runs only after all files exist. Tuning settings are looked up as "sys.ext."
 * compiler variables, then as "install4j." system properties.
 */
package com.install4j.bundle;

import com.welneria.framework.gui.WindowUtil;
import com.welneria.framework.io.Checksums;
import com.welneria.framework.io.FileUtil;
import com.welneria.framework.util.ProgressRange;
import com.welneria.framework.util.StringUtil;
import com.melmedor.MessageSink;
import com.melmedor.compiler.AbstractCompiler;
import com.melmedor.compiler.BundleException;
import com.melmedor.compiler.PathResolver;
import com.melmedor.variables.VariableException;
import com.melmedor.variables.VariableResolver;
import com.install4j.Install4JApplication;
import com.install4j.JreBundleResult;
import com.install4j.api.Util;
import com.install4j.api.context.UserCanceledException;
import com.install4j.bundle.build.BuildCache;
import com.install4j.bundle.build.CertificateType;
import com.install4j.bundle.build.Markup;
import com.install4j.bundle.build.MemoryEstimator;
import com.install4j.bundle.build.MessageMultiplexer;
import com.install4j.bundle.build.OutputRegistry;
import com.install4j.bundle.build.Pack200Packer;
import com.install4j.bundle.loader.ClassLoaderCache;
import com.install4j.bundle.macos.MacosCertificates;
import com.install4j.bundle.macos.MacosMediaSetCompiler;
import com.install4j.config.ApplicationConfig;
import com.install4j.config.ClasspathConfig;
import com.install4j.config.LicenseInfo;
import com.install4j.config.ProjectConfig;
import com.install4j.config.UpdateSettings;
import com.install4j.config.general.CodeSigningConfig;
import com.install4j.config.general.CodeSigningType;
import com.install4j.config.general.MergedProjectConfig;
import com.install4j.config.jre.ConditionalJreBundleConfig;
import com.install4j.config.jre.JreBundleConfig;
import com.install4j.config.jre.JreBundleMode;
import com.install4j.config.media.CompressedMediaSetConfig;
import com.install4j.config.media.MediaSetConfig;
import com.install4j.config.variables.CompilerVariable;
import com.install4j.core.BuildContext;
import com.install4j.core.CanceledException;
import com.install4j.gui.views.dialogs.PasswordDialogBuilder;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;
import com.install4j.runtime.installer.config.update.UpdateDescriptorImpl;
import com.install4j.runtime.installer.helper.console.ConsoleImpl;
import com.install4j.runtime.util.VersionCheck;
import com.install4j.signing.CodeSigner;
import com.install4j.signing.KeyStoreLoadException;
import com.install4j.signing.Pkcs11Signer;
import com.install4j.signing.Pkcs12Signer;
import com.install4j.signing.SigningException;
import com.install4j.signing.macos.AppleIdCredentials;
import com.install4j.signing.macos.MacosSigner;
import com.install4j.signing.macos.Notarizer;
import com.install4j.signing.windows.WindowsCertificateStoreSigner;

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
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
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
import java.util.stream.Collectors;

import kotlin.Pair;

import org.jdom2.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * State here is filled in while execute runs and is read back by the media set compilers through
 * getters such as getSplitter, getConfig and the setting accessors. Most of it is only valid after
 * execute has started.
 */
public class Install4JCompiler extends AbstractCompiler implements BuildContext.Provider {

    private ProjectConfig config;
    private BuildOptions options;
    /**
     * Null means every media set is built. An empty list builds nothing and only prints a warning
     * in execute.
     */
    private List<MediaSetConfig> selectedMediaFiles;
    /**
     * Milliseconds taken at construction, not when execute starts. getStartTime hides it for
     * reproducible builds.
     */
    private long startTime;
    /**
     * Each directory that received a media file. Every summary file is written into all of them.
     * Because it is a Set of absolute Files, the per-media-set call of prepareFinalDirectory adds
     * the same directory only once.
     */
    private Set<File> outputDirectories = new HashSet<>();
    /**
     * Created near the start of execute, so getSplitter returns null before that point.
     */
    private Pack200Packer splitter;
    /**
     * Map handed in by the caller and changed here. loadCertificate adds newly unlocked signers
     * and reuseCertificate removes signers that no longer match the config, so the caller's map
     * sees these changes.
     */
    private Map<CertificateType, CodeSigner> certificates;
    /**
     * Certificate types whose signer this instance has created or has already checked against the
     * config. reuseCertificate returns such a signer without checking it again.
     */
    private EnumSet<CertificateType> certificateTypes = EnumSet.noneOf(CertificateType.class);
    /**
     * Receives checksums, output entries and update entries from every compression task, including
     * tasks running on the pool threads of compressMediaFiles.
     */
    private OutputRegistry outputRegistry = new OutputRegistry();
    /**
     * A single set shared by all media sets, because the same instance is passed to every
     * createTask call.
     */
    private Set<String> ignoredFileNames = new HashSet<>();
    /**
     * Set in execute when any launcher uses a modular runtime. isModularRuntime uses it only as
     * the default for the "modularRuntime" setting.
     */
    private boolean modularRuntime;
    /**
     * Stays null until getBuildUuidFile first writes the file; after that the same File is
     * returned.
     */
    private File uuidFile;

    /**
     * Result of getJava9Mode. OTHER covers three cases: no bundle result, a media set that does
     * not bundle a JRE, or a bundle older than Java 9.
     */
    public enum Java9Mode {
        JAVA9_PLUS_ALWAYS, JAVA9_PLUS_INSTALL_ONLY_IF_NECESSARY, OTHER
    }

    /**
     * The selected list and the certificate map are kept as passed, not copied, so later changes
     * made by either side are shared.
     */
    public Install4JCompiler(ProjectConfig config, MessageSink messageSink, BuildOptions options, List<MediaSetConfig> selectedMediaFiles, Map<CertificateType, CodeSigner> certificates) {
        super(messageSink, Install4JApplication.getInstance(), config);
        this.startTime = new Date().getTime();
        this.config = config;
        this.options = options;
        this.selectedMediaFiles = selectedMediaFiles;
        this.certificates = certificates;
    }

    public BuildOptions getOptions() {
        return options;
    }

    /**
     * Returns 0 for reproducible builds, so the value is the same on every build of the project.
     * Otherwise it returns the construction time.
     */
    public long getStartTime() {
        if (config.getBuildSettings().isReproducible()) {
            return 0;
        }
        return startTime;
    }

    /**
     * Prefix of the system property fallback in getStringSetting. For example, the setting
     * "compressorThreads" is read from the property install4j.compressorThreads.
     */
    private static final String PROPERTY_PREFIX = "install4j.";

    /**
     * Name of the tab-separated media file listing that writeSummaryFiles writes into each output
     * directory.
     */
    public static final String OUTPUT_FILE_NAME = "output.txt";

    /**
     * Full build in order: checks, build of each set, compression (inline or pooled), optional
     * notarization, then summary files. The outer finally always clears the shared build cache and
     * may delete the temp directory, whether the build succeeded or failed.
     */
    @Override
    public void execute() throws BundleException, InterruptedException {
        super.execute();
        // Must be computed before any media set compiles, because isModularRuntime reads this
        // field as its default.
        modularRuntime = config.getLaunchers().getAll().stream().anyMatch(launcher -> launcher.getJavaConfig().getRuntimeConfig().isModularRuntime());
        List<MediaSetConfig> mediaSetConfigs = config.getMediaSets().getAll();
        try {
            // Runs outside the inner try. A failure here therefore skips the catch-all wrapping
            // and the reset of the current compiler, but the outer finally still cleans up.
            checkProjectSettings(mediaSetConfigs);
            try {
                checkJavaVersion();
                checkMergedProjectIds();
                // Creates tempDirectory. The per-set work directories, the packer and the build
                // UUID file all live under it, so it has to exist before anything below runs.
                prepareOutputDirectories();
                checkCanceled();

                float progressStart = 0f;
                // Gives each media set an equal slice of the progress bar. For example, four sets
                // get 0.25 each. Math.max keeps the divisor at 1 when the selection is empty. Sets
                // skipped later still count toward the divisor.
                float progressStep = 1f / Math.max(1, (selectedMediaFiles == null ? mediaSetConfigs.size() : selectedMediaFiles.size()));

                if (selectedMediaFiles != null && selectedMediaFiles.size() == 0) {
                    messageSink.print(Markup.warning("Nothing to do, no media files have been selected for building."), false);
                }

                // The packer receives the "segmentLimit" setting, default false. buildMediaFile
                // later gives the packer a smaller share of progress when hasSegmentLimit is true.
                splitter = new Pack200Packer(this, getBooleanSetting("segmentLimit", false), tempDirectory);

                // Each media set writes its messages into its own channel of this multiplexer.
                // compressMediaFile later casts the set's sink back to a channel, so every
                // compiler must receive one.
                MessageMultiplexer progressTracker = new MessageMultiplexer(messageSink, options.isVerbose());
                // LZMA compression counts as default only for full builds. Fast builds and test
                // installers turn it off even when the project enables it.
                boolean compressByDefault = !options.isFast()
                        && options.getBuildType() != BuildType.TEST_INSTALLER
                        && config.getApplicationConfig().isLzmaCompression();

                // skip unsupported media sets and count compressed media sets
                List<MediaSetConfig> mediaSetsToCompile = new ArrayList<>();
                // Number of selected sets that will be LZMA compressed. computeCompressorThreads
                // uses it to decide whether the heap limits the thread count.
                int numberOfFilesToCompress = 0;
                for (MediaSetConfig mediaSetConfig : mediaSetConfigs) {
                    checkCanceled();
                    // Sets outside an explicit selection are ignored. A null selection keeps every
                    // set.
                    if (selectedMediaFiles != null && !selectedMediaFiles.contains(mediaSetConfig)) {
                        continue;
                    }

                    // Sets marked as multi-platform-only are skipped with a message unless the
                    // license edition allows them. They never reach mediaSetsToCompile.
                    if (mediaSetConfig.isMultiPlatformOnly() && !LicenseInfo.getInstance().isMultiPlatformEdition()) {
                        messageSink.print("Skipping media file '" + Markup.bold(mediaSetConfig.getName(true)) +
                                "', this type is only supported in the Multi-Platform Edition of install4j.", false);
                        continue;
                    }
                    mediaSetsToCompile.add(mediaSetConfig);
                    if (compressByDefault && mediaSetConfig instanceof CompressedMediaSetConfig) {
                        numberOfFilesToCompress++;
                    }
                }

                // compile all but compress them only in parallel if more than one compressor thread has been configured
                boolean parallelCompression = computeCompressorThreads(mediaSetsToCompile.size(), numberOfFilesToCompress, false) > 1;
                // With at most one compressor thread, each file is compressed inline right after
                // it is built. Channel buffering is switched off in that case and stays on only
                // for the pooled path.
                if (!parallelCompression) {
                    progressTracker.setBuffered(false);
                }

                // IdentityHashMap compares keys by reference. Each compiler instance therefore
                // keeps its own output file, whatever MediaSetCompiler's equals does.
                Map<MediaSetCompiler, File> mediaFileFiles = new IdentityHashMap<>();
                List<CompressionTask> compressionTasks = new ArrayList<>();
                // One-based counter that names the temp work directories set1, set2 and so on in
                // buildMediaFile.
                int mediaSetIndex = 1;
                for (MediaSetConfig mediaSetConfig : mediaSetsToCompile) {
                    MediaSetCompiler mediaSetCompiler = mediaSetConfig.createCompiler(this);
                    // Java evaluates arguments left to right. The first argument reads the old
                    // start, and the += then advances it, so the channel spans [old, old+step],
                    // for example [0, 0.25] and then [0.25, 0.5].
                    mediaSetCompiler.setMessageSink(progressTracker.createChannel(progressStart, progressStart += progressStep));

                    // Builds the set into its work directory. The returned task still has to
                    // produce the final file and move it into place.
                    CompressionTask compressionTask = buildMediaFile(mediaSetIndex, mediaSetCompiler);
                    if (compressByDefault && compressionTask.needsCompression()) {
                        numberOfFilesToCompress++;
                    }
                    // In sequential mode the file is compressed and moved before the next set is
                    // built. In parallel mode the task waits until all sets are built.
                    if (!parallelCompression) {
                        mediaFileFiles.put(mediaSetCompiler, compressionTask.compressMediaFile().getSecond());
                    } else {
                        compressionTasks.add(compressionTask);
                    }
                    mediaSetIndex++;
                }

                // Recomputes the thread count with reporting on, so the heap-size hint appears
                // only at this point. In sequential mode the task list is empty and the method
                // does nothing.
                compressMediaFiles(
                        compressionTasks,
                        mediaFileFiles,
                        compressByDefault,
                        computeCompressorThreads(mediaSetsToCompile.size(), numberOfFilesToCompress, true)
                );

                // Notarization is considered only when signing is active and macOS signing is
                // configured in the project.
                if (!options.isSigningDisabled() && config.getApplicationConfig().getCodeSigningConfig().isMacSigning()) {
                    // Keeps only macOS compilers that report notarization as required. Only files
                    // that reached mediaFileFiles, meaning they were compressed and moved, are
                    // candidates.
                    List<Pair<MacosMediaSetCompiler, File>> packageFiles = mediaFileFiles.entrySet().stream()
                            .filter(e -> e.getKey() instanceof MacosMediaSetCompiler)
                            .filter(e -> ((MacosMediaSetCompiler) e.getKey()).isNotarizationRequired())
                            .map(e -> new Pair<>((MacosMediaSetCompiler) e.getKey(), e.getValue()))
                            .collect(Collectors.toList());
                    if (!packageFiles.isEmpty()) {
                        // Notarization itself runs only on a macOS host. Elsewhere the build
                        // prints a warning if notarization was requested, followed by the general
                        // notice.
                        if (Util.isMacOS()) {
                            if (options.isNotarize()) {
                                // A null result skips notarization without a message. A canceled
                                // or missing credential in obtainNotarizationCredentials throws
                                // instead.
                                AppleIdCredentials appleIdCredentials = obtainNotarizationCredentials(null);
                                if (appleIdCredentials != null) {
                                    messageSink.print("", false);
                                    Notarizer notarizationTool = new Notarizer(this, messageSink, appleIdCredentials);

                                    for (Pair<MacosMediaSetCompiler, File> packageFile : packageFiles) {
                                        boolean success = false;
                                        // Retries the same file until it succeeds. In the GUI each
                                        // failure prompts again showing the error, and a canceled
                                        // prompt ends the build with CanceledException. Without a
                                        // GUI the first failure ends the build.
                                        while (!success) {
                                            try {
                                                notarizationTool.notarize(packageFile.getFirst(), packageFile.getSecond());
                                                success = true;
                                            } catch (SigningException e) {
                                                if (application.isGui()) {
                                                    AppleIdCredentials gradlePasswordCredentials = obtainNotarizationCredentials(e.getMessage());
                                                    if (gradlePasswordCredentials == null) {
                                                        throw new CanceledException();
                                                    }
                                                    notarizationTool.setCredentials(gradlePasswordCredentials);
                                                } else {
                                                    throw new BundleException(e.getMessage());
                                                }
                                            }
                                        }
                                    }
                                    // Even when every notarize call returned normally, the build
                                    // fails unless the notarizer reports all files as notarized.
                                    if (!notarizationTool.isAllNotarized()) {
                                        throw new BundleException("could not notarize all media files");
                                    }
                                    messageSink.print("", false);
                                }
                            } else {
                                printNotarizationNotice();
                            }
                        } else {
                            if (options.isNotarize()) {
                                messageSink.print("", false);
                                messageSink.print(Markup.warning("[WARNING] Notarization can only be performed on macOS"), false);
                            }
                            printNotarizationNotice();
                        }
                    }
                }

            } catch (UserCanceledException e2) {
                // A user cancel inside the build is turned into InterruptedException with the same
                // message.
                throw new InterruptedException(e2.getMessage());
            } catch (BundleException | InterruptedException | CanceledException e2) {
                throw e2;
            } catch (Throwable e2) {
                throw new BundleException(e2);
            } finally {
                // Runs on every outcome. It detaches the last media set compiler from the project
                // config and clears the shared class loader, so later use of the config does not
                // refer to them.
                config.setCurrentCompiler((MediaSetCompiler) null);
                ClassLoaderCache.getInstance().setClassLoader((URLClassLoader) null);
            }

            // Reached only when building succeeded. Its own failures still pass through the outer
            // finally.
            writeSummaryFiles();
        } finally {
            // Runs on success and failure. cleanUp deletes the temp directory unless keepTempFiles
            // is set, which is checked both here and inside cleanUp.
            BuildCache.Shared.clear();
            if (tempDirectory != null && tempDirectory.isDirectory()) {
                if (!options.isKeepTempFiles()) {
                    messageSink.progress("Cleaning up", 1f);
                    cleanUp();
                }
            }
        }
    }

    /**
     * Prints a notice with a help link telling the user that macOS media sets must be notarized
     * before distribution. It is used when notarization is not requested or the host is not macOS.
     */
    private void printNotarizationNotice() {
        messageSink.print("", false);
        messageSink.print(Markup.bold("Important:") + " macOS media sets have to be notarized before distribution.", false);
        String cryptoHelpTopic = Install4JApplication.getInstance().getHelpSystem().getTopicUrl("install4j.concepts.codeSigning");
        messageSink.print("  More information in the " + Markup.link(cryptoHelpTopic, "code signing help") + ".", false);
        messageSink.print("", false);
    }

    /**
     * Runs the collected tasks on a fixed pool and records each compiler's final file in
     * mediaFileFiles. When the list is empty (sequential mode) nothing happens.
     */
    private void compressMediaFiles(List<CompressionTask> compressionTasks, Map<MediaSetCompiler, File> mediaFileFiles, boolean compressByDefault, int numberOfThreads) throws Throwable {
        if (!compressionTasks.isEmpty()) {
            if (compressByDefault) {
                // tasks of installer compilers first, then tasks that need compression
                sortByCompressionOrder(compressionTasks);
            }

            messageSink.print("Compressing " + compressionTasks.size() + " media files with " + numberOfThreads + " threads:", false);
            // The pool size comes from computeCompressorThreads, which may already have been
            // lowered to fit the heap.
            ExecutorService executor = Executors.newFixedThreadPool(numberOfThreads);
            try {
                // invokeAll blocks until every task has finished. The futures are then read in the
                // sorted submission order.
                for (Future<Pair<MediaSetCompiler, File>> future : executor.invokeAll(compressionTasks)) {
                    Pair<MediaSetCompiler, File> pair = future.get();
                    mediaFileFiles.put(pair.getFirst(), pair.getSecond());
                }
            } catch (ExecutionException e) {
                // Rethrows the task's own exception, so execute's catch clauses see the original
                // BundleException or cancellation rather than ExecutionException.
                throw e.getCause();
            } finally {
                // invokeAll has already completed the tasks by this point. shutdownNow releases
                // the pool threads, even when get threw.
                executor.shutdownNow();
            }
        }
    }

    /**
     * Orders installer compilers first. Among the other tasks, those that need compression come
     * before those that don't; installer tasks keep no further order. For example, with t1 an
     * installer and t2 not, Boolean.compare(false, true) is -1, so t1 runs first.
     */
    private void sortByCompressionOrder(List<CompressionTask> compressionTasks) {
        compressionTasks.sort((t1, t2) -> {
            boolean e2_1 = t1.sourceMediaFile instanceof InstallerCompiler;
            boolean e2_2 = t2.sourceMediaFile instanceof InstallerCompiler;

            int compare = Boolean.compare(e2_2, e2_1);
            if (compare == 0 && !e2_1) {
                compare = Boolean.compare(t2.needsCompression(), t1.needsCompression());
            }
            return compare;
        });
    }

    /**
     * Thread count is the smaller of the set count and the "compressorThreads" setting (default:
     * available processors), then capped by free heap. For example, with 3 files, a 1024 MB max
     * heap and 100 MB used, the limit is 180 MB. A per-thread estimate of 300 MB then allows
     * (1024-180)/300 = 2 threads instead of 3.
     */
    private int computeCompressorThreads(int mediaSetsToCompile, int numberOfFilesToCompress, boolean reportTotalMemory) {
        int compressorThreads = Math.min(mediaSetsToCompile, getIntSetting("compressorThreads", Runtime.getRuntime().availableProcessors()));
        // The heap check applies only when several threads would run and at least one file needs
        // compression.
        if (compressorThreads > 1 && numberOfFilesToCompress > 0) {
            long maxMemory = Runtime.getRuntime().maxMemory();
            // maxMemory returns Long.MAX_VALUE when the heap has no limit, and no cap is applied
            // then.
            if (maxMemory < Long.MAX_VALUE) {
                // Requests a collection first, so that total minus free memory is closer to the
                // live heap before it is used as the baseline.
                System.gc();
                // 80 MB headroom on top of the used heap
                long systemMemoryLimit = 83886080L + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
                // The per-thread figure is MemoryEstimator's value multiplied by 12. It is
                // compared in bytes against the maxMemory result.
                int estimatedMemoryPerThread = MemoryEstimator.estimate(this) * 12;
                // Never drops below one thread, even when the estimate exceeds the remaining heap.
                int maxThreads = Math.max(1, (int) ((maxMemory - systemMemoryLimit) / estimatedMemoryPerThread));
                // Reduces the count only when more files need compression than fit in the heap and
                // the cap is lower than the current count.
                if (numberOfFilesToCompress > maxThreads && maxThreads < compressorThreads) {
                    if (reportTotalMemory) {
                        String exe = Install4JApplication.getVmOptionsFileName();
                        // The suggested -Xmx adds the used heap, 80 MB twice (once inside
                        // systemMemoryLimit), and the per-thread estimate for every file to
                        // compress.
                        messageSink.print("The heap size limits the number of compressor threads. For a maximum of " + compressorThreads + " threads, set the -Xmx value to more than " +
                                OutputRegistry.formatSize(systemMemoryLimit + estimatedMemoryPerThread * numberOfFilesToCompress + 83886080L) + " in " + exe + ".", false);
                    }
                    compressorThreads = maxThreads;
                }
            }
        }
        return compressorThreads;
    }

    /**
     * Checks run before any building: a JRE bundle consistency warning, warnings about compression
     * turned off by fast mode, and certificate loading. The classpath configuration is then
     * reinitialized.
     */
    private void checkProjectSettings(Collection<MediaSetConfig> mediaSetConfigs) throws BundleException {
        // Warns when JDK releases are configured but no media set, selected or not, uses a
        // GENERATED JRE bundle.
        if (!config.getApplicationConfig().getJreBundleSettings().getJdkReleases().isEmpty() && mediaSetConfigs.stream().noneMatch(mediaSetConfig -> mediaSetConfig.getJreBundleConfig().getMode() == JreBundleMode.GENERATED)) {
            messageSink.print(Markup.warning("[WARNING] A JDK release was configured on the \"General Settings->JRE Bundles\" step, but no media file uses a generated JRE bundle"), false);
        }

        // Test installer builds print no compression warnings and load no certificates.
        if (options.getBuildType() != BuildType.TEST_INSTALLER) {
            if (options.isFast()) {
                ApplicationConfig applicationConfig = config.getApplicationConfig();
                if (applicationConfig.isLzmaCompression()) {
                    messageSink.print(Markup.warning("[WARNING] LZMA compression has been disabled"), false);
                }
                if (applicationConfig.isPack200Compression()) {
                    messageSink.print(Markup.warning("[WARNING] Pack200 compression has been disabled"), false);
                }
            }
            if (!options.isSigningDisabled()) {
                CodeSigningConfig signingConfig = config.getApplicationConfig().getCodeSigningConfig();
                // Certificates load up front only when the selection contains a set for that
                // platform. The platform is compared against the literal "windows" or "macos".
                if (signingConfig.isWindowsSigning() && hasSelectedMediaFile("windows", mediaSetConfigs)) {
                    loadCertificate(CertificateType.WINDOWS, messageSink);
                }
                if (signingConfig.isMacSigning() && hasSelectedMediaFile("macos", mediaSetConfigs)) {
                    loadCertificate(CertificateType.MACOS, messageSink);
                }
            }
        }

        // The classpath config is reset and detached from any compiler before being initialized,
        // so each build starts from a fresh classpath state.
        ClasspathConfig classpathSettings = config.getClasspathConfig();
        classpathSettings.reset();
        classpathSettings.setCompiler((MediaSetCompiler) null);
        classpathSettings.initialize(messageSink);
    }

    /**
     * Writes checksum lists, the output listing and the update descriptor into every registered
     * output directory. Any failure other than BundleException is wrapped.
     */
    public void writeSummaryFiles() throws BundleException {
        try {
            // Checksum files are written only if some media file registered checksums. md5sums and
            // sha256sums are each controlled by their own setting.
            if (outputRegistry.getChecksums().size() > 0) {
                if (isMd5Enabled()) {
                    messageSink.print("Writing " + Markup.code("md5sums") + ".", false);
                    for (File outputDirectory : outputDirectories) {
                        PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDirectory, "md5sums")), StandardCharsets.UTF_8));
                        for (Map.Entry<String, Checksums.Result> entry : outputRegistry.getChecksums().entrySet()) {
                            // Each line has the form "<hash> *<name>", where the star marks binary
                            // mode in the format that md5sum and sha256sum check against.
                            pw.println(entry.getValue().getMd5() + " *" + entry.getKey());
                        }
                        pw.close();
                    }
                }
                if (isSha256Enabled()) {
                    messageSink.print("Writing " + Markup.code("sha256sums") + ".", false);
                    for (File outputDirectory : outputDirectories) {
                        PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDirectory, "sha256sums")), StandardCharsets.UTF_8));
                        for (Map.Entry<String, Checksums.Result> entry : outputRegistry.getChecksums().entrySet()) {
                            pw.println(entry.getValue().getSha256() + " *" + entry.getKey());
                        }
                        pw.close();
                    }
                }
            }
            // Each line of the listing comes from OutputEntry.writeLine, after two header lines
            // that describe the tab-separated columns.
            if (outputRegistry.getOutputEntries().size() > 0) {
                messageSink.print("Writing " + Markup.code(OUTPUT_FILE_NAME) + ".", true);
                for (File outputDirectory : outputDirectories) {
                    try (PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDirectory, OUTPUT_FILE_NAME)), StandardCharsets.UTF_8))) {
                        pw.println("# List of generated media files. The columns are tab-separated:");
                        pw.println("# id | media file type | display name | media file path");
                        for (OutputEntry outputEntry : outputRegistry.getOutputEntries()) {
                            outputEntry.writeLine(pw);
                        }
                        pw.close();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            // clean up
            messageSink.progress("Cleaning up", 1f);
            // Deletes the temp directory before the update descriptor is written. That is safe
            // here because the descriptor goes only into the output directories.
            cleanUp();

            List<UpdateDescriptorEntryImpl> entries = new ArrayList<>(outputRegistry.getUpdateEntries());
            if (entries.size() > 0) {
                // Sorts entries by the media set config looked up from each entry's new media file
                // ID. Comparator.comparing needs MediaSetConfig to be Comparable.
                entries.sort(Comparator.comparing(f -> {
                    MediaSetConfig mediaSetConfig = config.getMediaSets().getById(f.getNewMediaFileId());
                    return mediaSetConfig;
                }));
                // The file name comes from the "updatesFileName" setting and defaults to
                // updates.xml.
                String updateFileName = getStringSetting("updatesFileName", "updates.xml");
                messageSink.print("Writing " + Markup.code(updateFileName) + ".", false);
                // The base URL is validated before any descriptor is written, so an invalid value
                // stops the build here.
                String updateBaseUrl = getUpdateBaseUrl();
                UpdateSettings projectSettings = config.getUpdateSettings();
                for (File outputDirectory : outputDirectories) {
                    File updatesFile = new File(outputDirectory, updateFileName);
                    // Writes the same descriptor content into each output directory.
                    UpdateDescriptorWriter.write(new UpdateDescriptorImpl(entries, updateBaseUrl), updatesFile, config);
                }
                String updatesUrl;
                // Tries the resolved updates URL first. If resolving throws, it falls back to the
                // unresolved text.
                try {
                    updatesUrl = projectSettings.getUpdatesUrl(true).trim();
                } catch (Exception e) {
                    updatesUrl = projectSettings.getUpdatesUrl(false).trim();
                }
                // The upload hint appears only when an updates URL is set. With no base URL, the
                // media files are expected next to the descriptor.
                if (!updatesUrl.isEmpty()) {
                    messageSink.print("Please upload " + Markup.code(updateFileName) + " to " + Markup.link(updatesUrl, updatesUrl), false);
                    updatesUrl = updateBaseUrl.isEmpty() ? "the same directory." : Markup.link(updateBaseUrl, updateBaseUrl);
                    messageSink.print("and upload all generated media files to " + updatesUrl, false);
                    messageSink.print("", false);
                }
            }
        } catch (BundleException e) {
            throw e;
        } catch (Throwable t) {
            throw new BundleException(t);
        }
    }

    /**
     * Returns an empty string when the base URL is disabled or blank. Otherwise the URL must parse
     * and its path must be empty or end in "/". For example, a path "/updates" is rejected while
     * "/updates/" and an empty path pass.
     */
    public String getUpdateBaseUrl() throws BundleException {
        UpdateSettings projectSettings = config.getUpdateSettings();
        String updateBaseUrl = projectSettings.isBaseUrlEnabled() ? projectSettings.getBaseUrl(true).trim() : "";
        if (!updateBaseUrl.isEmpty()) {
            URL urlWithEncodedParts;
            try {
                String urlStr = updateBaseUrl;
                urlWithEncodedParts = new URL(urlStr);
                String path = urlWithEncodedParts.getPath();
                if (!path.isEmpty() && !path.endsWith("/")) {
                    throw new BundleException("The base URL for update installers \"" + updateBaseUrl + "\" does not have a trailing \"/\" character");
                }
            } catch (MalformedURLException e) {
                throw new BundleException("The base URL for update installers \"" + updateBaseUrl + "\" is not a valid URL");
            }
        }
        return updateBaseUrl;
    }

    /**
     * Prepares one media set: it sets up its work directory and final directory, packs and readies
     * the JRE bundle when needed, and returns a CompressionTask for the rest. Test installers
     * instead require the media file to be already present in the output directory.
     */
    private CompressionTask buildMediaFile(int mediaSetIndex, MediaSetCompiler mediaSetCompiler) throws BundleException, IOException, InterruptedException, JDOMException {
        MessageSink sink = mediaSetCompiler.getMessageSink();
        boolean testInstaller = options.getBuildType() == BuildType.TEST_INSTALLER;
        String name = mediaSetCompiler.getMediaSetConfig().getName(true);
        sink.progress("Media file '" + name + "'", 0f);
        if (testInstaller) {
            sink.print("For testing the installer, the first suitable media file is updated with all changes except for files.", false);
            sink.print("Using media file '" + Markup.bold(name) + "', to use a different media file, reorder the media files in the 'Media' step.", false);
            sink.print("", false);
        } else {
            sink.print("Creating media file '" + Markup.bold(name) + "':", false);
            // The indent is undone in the finally block, which runs for the same non-test case.
            sink.setIndent("  ");
        }
        try {
            // Each set gets its own directory under tempDirectory, for example set2 for the second
            // built set, so that sets do not share intermediate files.
            File mediaFileCompileDir = new File(tempDirectory, "set" + mediaSetIndex);
            mediaFileCompileDir.mkdirs();

            // Makes this compiler current on the project config. execute's inner finally clears it
            // again.
            config.setCurrentCompiler(mediaSetCompiler);

            mediaSetCompiler.setCompileDirectory(mediaFileCompileDir);

            // Resolved again for each set. The directory is created if it is missing, except in
            // dry runs.
            File directory = prepareFinalDirectory();

            if (testInstaller) {
                // Canonical path of the existing file that test installer mode will update. If it
                // is missing, the build fails with instructions to compile that media set first.
                File mediaTarget = new File(directory, mediaSetCompiler.getMediaFileName()).getCanonicalFile();
                if (!mediaTarget.exists()) {
                    sink.print(Markup.error("The media file does not exist."), false);
                    sink.print("", false);
                    sink.print("The file " + Markup.code(mediaTarget.getPath()) + " could not be found.", false);
                    sink.print("Please compile the media file '" + Markup.bold(name) + "' first.", false);
                    throw new BundleException(true);
                }
            } else {
                // The release tracker is updated only for real builds, with the set's compile
                // directory.
                mediaSetCompiler.getReleaseTracker().update(mediaSetCompiler.getCompileDirectory());
            }

            // Pack200 packing applies only to installer compilers in full builds with Pack200
            // enabled in the project.
            boolean compress = config.getApplicationConfig().isPack200Compression() && !options.isFast() && !testInstaller && mediaSetCompiler instanceof InstallerCompiler;
            ProgressRange overallProgress;
            ProgressRange compressorProgress;
            if (compress) {
                // With a segment limit the packer gets the first 10% of the set's progress;
                // otherwise it gets 30%. The rest of the build uses the remaining range.
                if (splitter.hasSegmentLimit()) {
                    compressorProgress = new ProgressRange(0f, 0.1f);
                    overallProgress = new ProgressRange(0.1f, 1f);
                } else {
                    compressorProgress = new ProgressRange(0f, 0.3f);
                    overallProgress = new ProgressRange(0.3f, 1f);
                }
                // The pack result is stored on the compiler, so packing must finish before
                // createTask runs.
                mediaSetCompiler.setPackResult(splitter.pack(mediaSetCompiler.getCompileDirectory(), mediaSetCompiler.getMessageSink(), compressorProgress));
            } else {
                overallProgress = new ProgressRange(0f, 1f);
            }

            sink.progress(null, overallProgress.map(0f));

            // Must run before the JRE bundle result is read below. When a bundle result exists,
            // the first 0.1 of the overall range counts as done.
            mediaSetCompiler.prepareJreBundle();

            float progressStart;
            if (mediaSetCompiler.getJreBundleResult() != null) {
                progressStart = 0.1f;
                sink.progress(null, overallProgress.map(progressStart));
            } else {
                progressStart = 0f;
            }

            // The task reports progress from progressStart up to 0.9 of the overall range. The
            // final part up to 1 is used while moving the file in compressAndMove.
            MediaFileTask compilationTask = mediaSetCompiler.createTask(directory, ignoredFileNames, new ProgressRange(progressStart, 0.9f, overallProgress));
            checkCanceled();

            sink.print("", false);
            // The same overall range is kept, so moving the file continues the progress of this
            // set.
            return new CompressionTask(compilationTask, directory, mediaSetCompiler, overallProgress);
        } finally {
            // Matches the setIndent call above, which only non-test builds make.
            if (!testInstaller) {
                sink.resetIndent();
            }
        }
    }

    /**
     * Prefix of compiler variables that act as settings. getStringSetting looks a setting up as
     * this prefix plus its name.
     */
    private static final String SYSTEM_EXTENSION_PREFIX = "sys.ext.";

    /**
     * Collects setting names from two sources without duplicates: compiler variables named
     * "sys.ext.x" and system properties named "install4j.sys.ext.x", both with the prefix
     * stripped. For example, both of these yield "x".
     */
    public Set<String> getSystemExtensionNames() {
        Set<String> extNames = getConfig().getApplicationConfig().getCompilerVariables().getAll().stream()
                .map(CompilerVariable::getName)
                .filter(k -> k != null && k.startsWith(SYSTEM_EXTENSION_PREFIX))
                .map(k -> k.substring(SYSTEM_EXTENSION_PREFIX.length()))
                .collect(Collectors.toCollection(HashSet::new));
        String cmdPrefix = PROPERTY_PREFIX + SYSTEM_EXTENSION_PREFIX;
        extNames.addAll(System.getProperties().stringPropertyNames().stream()
                .filter(k -> k.startsWith(cmdPrefix))
                .map(k -> k.substring(cmdPrefix.length()))
                .collect(Collectors.toList()));
        return extNames;
    }

    /**
     * Returns the value of the system setting <code>name</code> or <code>defaultValue</code>
     * if this setting has not been set.
     *
     * @param name         system extension like "compressorThreads"
     * @param defaultValue the default value
     * @return the setting
     */
    public String getStringSetting(String name, String defaultValue) throws VariableException {
        VariableResolver variableResolver = getConfig().getVariableResolver();
        String systemExtension = SYSTEM_EXTENSION_PREFIX + name;
        // A defined compiler variable takes priority and is resolved through the variable
        // resolver. If it is undefined or resolves to null, the system property with the prefix is
        // used, and then the default. For example, "certDir" checks sys.ext.certDir first and then
        // install4j.certDir.
        String result = variableResolver.isDefined(systemExtension) ? variableResolver.resolve("extension variable " + systemExtension, systemExtension) : null;
        if (result == null) {
            result = System.getProperty(PROPERTY_PREFIX + name, defaultValue);
        }
        return result;
    }

    /**
     * Boolean.parseBoolean treats only "true", in any case, as true. Any other configured text,
     * such as "yes", yields false even when the default is true.
     */
    public boolean getBooleanSetting(String name, boolean defaultValue) throws VariableException {
        return Boolean.parseBoolean(getStringSetting(name, String.valueOf(defaultValue)));
    }

    /**
     * Text that is not an integer, such as "four", falls back to the default instead of failing
     * the build.
     */
    public int getIntSetting(String name, int defaultValue) throws VariableException {
        try {
            return Integer.parseInt(getStringSetting(name, String.valueOf(defaultValue)));
        } catch (NumberFormatException e1) {
            return defaultValue;
        }
    }

    /**
     * A null selection counts every set. The platform must equal the type string exactly.
     */
    private boolean hasSelectedMediaFile(String type, Collection<MediaSetConfig> mediaSetConfigs) {
        for (MediaSetConfig mediaSetConfig : mediaSetConfigs) {
            if ((selectedMediaFiles == null || selectedMediaFiles.contains(mediaSetConfig)) && mediaSetConfig.getPlatform().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fails the build when the project's minimum Java version, resolved, is not compatible with
     * 1.7 as judged by VersionCheck.
     */
    private void checkJavaVersion() throws BundleException {
        String minVersion = "1.7";
        String javaMinimumVersion = config.getApplicationConfig().getMinJavaVersion(true);
        if (!VersionCheck.checkCompatible(minVersion, javaMinimumVersion)) throw new BundleException("The Java minimum version for the project must be " + minVersion + " or higher.");

    }

    /**
     * Loads each enabled merged project and warns when its resolved application ID equals the main
     * one. Loading errors propagate as IOException.
     */
    private void checkMergedProjectIds() throws IOException {
        String mainProjectApplicationId = config.getApplicationConfig().getApplicationId(true);
        for (MergedProjectConfig mergedProject : config.getApplicationConfig().getMergedProjects().getAll()) {
            if (mergedProject.isEnabled()) {
                if (mainProjectApplicationId.equals(config.loadMergedProject(mergedProject).getApplicationConfig().getApplicationId(true))) {
                    messageSink.print(Markup.warning("[WARNING] The merged project \"" + mergedProject.getName(true) + "\" has the same application ID as the main project. This can lead to problems at runtime."), false);
                }
            }
        }
    }

    /**
     * Deletes the whole temp directory recursively unless temp files are to be kept. It can be
     * called more than once per build.
     */
    @Override
    protected void cleanUp() {
        if (!options.isKeepTempFiles()) {
            FileUtil.deleteRecursively(tempDirectory);
        }
    }

    public Pack200Packer getSplitter() {
        return splitter;
    }

    /**
     * Any Java 9+ bundle counts as ALWAYS unless it is a conditional bundle that installs only if
     * necessary.
     */
    public Java9Mode getJava9Mode(@Nullable JreBundleResult bundleResult, @NotNull MediaSetConfig mediaSetConfig) {
        if (bundleResult == null || !mediaSetConfig.getJreBundleConfig().isBundled() || !bundleResult.isJava9Plus()) {
            return Java9Mode.OTHER;
        }

        JreBundleConfig jreBundleConfig = mediaSetConfig.getJreBundleConfig();
        // Only ConditionalJreBundleConfig carries the install-only-if-necessary flag. All other
        // bundled configs count as ALWAYS.
        if (jreBundleConfig instanceof ConditionalJreBundleConfig) {
            if (((ConditionalJreBundleConfig) jreBundleConfig).isInstallOnlyIfNecessary()) {
                return Java9Mode.JAVA9_PLUS_INSTALL_ONLY_IF_NECESSARY;
            } else {
                return Java9Mode.JAVA9_PLUS_ALWAYS;
            }
        } else {
            return Java9Mode.JAVA9_PLUS_ALWAYS;
        }
    }

    /**
     * Per-monitor DPI awareness is forced only when the "forcePerMonitorDpiAwareness" setting is
     * true.
     */
    public boolean isForcePerMonitorDpi() {
        return getBooleanSetting("forcePerMonitorDpiAwareness", false);
    }

    /**
     * The project checksum switch is checked first. The md5sums setting, default true, can turn
     * off only this list.
     */
    public boolean isMd5Enabled() {
        return getConfig().getApplicationConfig().isChecksumsEnabled() && getBooleanSetting("md5sums", true);
    }

    /**
     * Same rule as MD5, with the "sha256sums" setting.
     */
    public boolean isSha256Enabled() {
        return getConfig().getApplicationConfig().isChecksumsEnabled() && getBooleanSetting("sha256sums", true);
    }

    /**
     * Defaults to true unless the "macSignAdhoc" setting says otherwise.
     */
    public boolean isMacSignAdhoc() {
        return getBooleanSetting("macSignAdhoc", true);
    }

    /**
     * A configured "modularRuntime" setting overrides the value execute derived from the
     * launchers.
     */
    public boolean isModularRuntime() {
        return this.getBooleanSetting("modularRuntime", this.modularRuntime);
    }

    /**
     * Converts byte-count increments into positions inside a ProgressRange on the given sink. Each
     * call also checks for cancellation.
     */
    public class CompressionProgressListener implements FileUtil.ProgressListener {
        private final MessageSink progressBar;
        private final ProgressRange progressRange;
        private long progressDone;
        private long progressTotal;


        public CompressionProgressListener(long totalProgress, MessageSink progressBar, ProgressRange r) {
            this.progressTotal = totalProgress;
            this.progressBar = progressBar;
            this.progressRange = r;
        }

        @Override
        public void progressPerformed(long progress) throws InterruptedException {
            checkCanceled();
            // Adds up increments and reports their share of the total. For example, a total of
            // 1000 with increments of 250 and 250 reports map(0.5). The float division does not
            // throw when the total is zero.
            progressDone += progress;
            float progressPercentage = (float) progressDone / (float) progressTotal;
            progressBar.progress(null, progressRange.map(progressPercentage));
        }
    }

    /**
     * Second stage of one media set: it runs the built MediaFileTask, moves the result into place
     * and registers it. It runs either inline or on a pool thread, and returns the compiler paired
     * with the final file.
     */
    private class CompressionTask implements Callable<Pair<MediaSetCompiler, File>> {
        private final MediaFileTask task;
        private final File targetDir;
        private final MediaSetCompiler sourceMediaFile;
        private final ProgressRange progressRange;
        /**
         * Captured at construction, while still on the building thread. It is installed on the
         * compiler only while compression runs.
         */
        private final ClasspathConfig compressionSettings;

        public CompressionTask(MediaFileTask task, File targetDir, MediaSetCompiler sourceMediaFile, ProgressRange progressRange) {
            this.task = task;
            this.targetDir = targetDir;
            this.sourceMediaFile = sourceMediaFile;
            this.progressRange = progressRange;
            this.compressionSettings = config.getCompressionClasspathConfig();
        }

        /**
         * Only archive tasks can need compression, and only when the archive task says so.
         */
        public boolean needsCompression() {
            return task instanceof ArchiveBuilder.ArchiveTask && ((ArchiveBuilder.ArchiveTask) task).needsCompression();
        }

        public Pair<MediaSetCompiler, File> compressMediaFile() throws Exception {
            MessageSink messageSink = sourceMediaFile.getMessageSink();
            // The cast relies on execute having given the compiler a MessageMultiplexer.Channel.
            // The heading reads "Compressed" or "Compressing" depending on the boolean that
            // setActive returns.
            boolean b = ((MessageMultiplexer.Channel) messageSink).setActive(true);
            messageSink.print((b ? "Compressed" : "Compressing") + " media file '" + Markup.bold(sourceMediaFile.getMediaSetConfig().getName(true)) + "':", false);

            // The compression classpath applies only for the duration of this call. The finally
            // resets it to null even on failure.
            sourceMediaFile.getClasspathContext().setClasspathConfig(compressionSettings);
            try {
                File mediaFileOutput = compressAndMove();
                return new Pair<>(sourceMediaFile, mediaFileOutput);
            } finally {
                sourceMediaFile.getClasspathContext().setClasspathConfig((ClasspathConfig) null);
            }
        }

        private File compressAndMove() throws Exception {
            MessageSink messageSink = sourceMediaFile.getMessageSink();

            messageSink.setIndent("  ");
            // Runs the media set's task, which produces the media file inside the temp area. Only
            // the file name is reused for the final location.
            File mediaTarget = task.call();
            File targetInFinalDir = new File(targetDir, mediaTarget.getName());
            boolean testInstaller = getOptions().getBuildType() == BuildType.TEST_INSTALLER;
            if (!testInstaller) {
                // When the output directory cannot be written to, the media file goes to an
                // "install4j" directory under java.io.tmpdir instead, except in a dry run.
                if (options.getBuildType() != BuildType.DRY_RUN && (!targetDir.isDirectory() || !targetDir.canWrite())) {
                    // use temp dir, then
                    String tempDirName = System.getProperty("java.io.tmpdir");
                    // Falls back to an "install4j" directory under java.io.tmpdir. The file keeps
                    // the same name there.
                    File fallbackDir = new File(tempDirName, "install4j");
                    fallbackDir.mkdir();
                    messageSink.print(Markup.warning("[WARNING] Cannot write to directory ") + Markup.code(targetDir.getPath()) + Markup.warning("."), false);
                    messageSink.print(Markup.warning("[WARNING] Writing media file to ") + Markup.code(fallbackDir.getPath()) + Markup.warning(" instead."), false);
                    messageSink.print("", false);
                    targetInFinalDir = new File(fallbackDir, mediaTarget.getName());
                }

                if (options.getBuildType() != BuildType.DRY_RUN) {
                    messageSink.print("Moving media files to media directory " + Markup.path(targetInFinalDir.getParentFile().getCanonicalPath()), false);
                    checkCanceled();
                    // Moves the file, reporting progress inside this set's range. The original
                    // target directory is passed along with the actual destination.
                    outputRegistry.moveMediaFile(sourceMediaFile, mediaTarget, targetInFinalDir, progressRange, targetDir);
                } else {
                    messageSink.print(Markup.bold("Dry run only.") + " Media file is not copied to final destination.", false);
                }
            }

            messageSink.progress(null, 1f);
            // Registration happens in test installer and dry run builds too, using the path the
            // file has or would have.
            outputRegistry.registerMediaFile(sourceMediaFile, targetInFinalDir, targetDir);
            return targetInFinalDir;
        }

        @Override
        public Pair<MediaSetCompiler, File> call() throws Exception {
            return compressMediaFile();
        }
    }

    @Override
    protected String getProductName() {
        return "install4j";
    }

    /**
     * Creates the temp directory and reports it. Dry runs only note that the output directory is
     * not checked.
     */
    private void prepareOutputDirectories() throws BundleException {
        createTempDirectory();
        messageSink.print("", true);
        messageSink.print("Directory for temporary media files is " + Markup.path(tempDirectory.toString()), true);
        if (options.getBuildType() == BuildType.DRY_RUN) {
            messageSink.print("Dry run only. Media output directory is not checked.", true);
        }
    }

    /**
     * An output directory set on the application overrides the project's media output directory.
     * Relative paths become absolute against the working directory. Dry runs neither create nor
     * register the directory.
     */
    private File prepareFinalDirectory() throws BundleException {
        String customOutputDir = Install4JApplication.getInstance().getOutputDirectory();
        String dirName = customOutputDir != null ? customOutputDir : resolveFile(config.getApplicationConfig().getMediaOutputDirectory(true)).getPath();
        File directory = new File(dirName).getAbsoluteFile();
        if (options.getBuildType() != BuildType.DRY_RUN) {
            if (!directory.exists()) {
                if (directory.mkdirs()) {
                    messageSink.print("Created media file output directory " + Markup.code(directory.getPath()), false);
                    messageSink.print("", false);
                } else {
                    // Failing to create a missing output directory ends the build. An existing
                    // directory is accepted without a write check; compressAndMove checks that
                    // later.
                    throw new BundleException("Media file output directory " + directory.getPath() + " cannot be created.");
                }
            }
            messageSink.print("Directory for final media files is " + Markup.path(directory.toString()), true);
            outputDirectories.add(directory);
        }
        return directory;
    }

    public ProjectConfig getConfig() {
        return config;
    }

    /**
     * Synchronized so that concurrent callers, such as pool threads, get a single file. It holds
     * one random UUID and a newline and lives in tempDirectory, so it goes away with cleanUp.
     */
    public synchronized File getBuildUuidFile() throws IOException {
        if (uuidFile == null) {
            // The local variable shadows the field, which is assigned only after the file was
            // fully written.
            File uuidFile = new File(tempDirectory, "build.uuid");
            try (OutputStream os = new BufferedOutputStream(new FileOutputStream(uuidFile))) {
                os.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                os.write('\n');
            }
            this.uuidFile = uuidFile;
        }
        return this.uuidFile;
    }

    public CompressionProgressListener createProgressListener(long totalProgress, MessageSink progressBar, ProgressRange r) {
        return new CompressionProgressListener(totalProgress, progressBar, r);
    }

    /**
     * Returns null unless signing is enabled, notarization is requested and the current platform
     * is "macos". In the GUI it shows a dialog with the previous error. Otherwise it uses the
     * credentials given to the application and asks on the console for a missing password.
     */
    public AppleIdCredentials obtainNotarizationCredentials(String previousErrorMessage) throws BundleException {
        if (!(options.isSigningDisabled() || !options.isNotarize() || !BuildType.getCurrentPlatform().equals("macos"))) {
            AppleIdCredentials appleIdCredentials;
            if (application.isGui()) {
                appleIdCredentials = AppleIdDialog.show(previousErrorMessage);
            } else {
                appleIdCredentials = Install4JApplication.getInstance().getAppleIdCredentials();
                if (appleIdCredentials != null && appleIdCredentials.getPassword() == null) {
                    String appIdPassword = askConsolePassword("Notarization requires the AppleID app password.", "--apple-id-password", "appleIdPassword", "the app-specific password for your AppleID", null);
                    appleIdCredentials = new AppleIdCredentials(appleIdCredentials.getAppleId(), appIdPassword);
                }
            }
            // No credentials at this point ends the build with BundleException(true).
            if (appleIdCredentials == null) {
                throw new BundleException(true);
            }
            return appleIdCredentials;
        } else {
            return null;
        }
    }

    /**
     * Returns null when signing is off or not configured for this type. Otherwise it reuses a
     * matching signer from the map, or creates one for the configured key type, unlocks it and
     * stores it. Each call refreshes the certificate directories and expiry check, even for a
     * reused signer.
     */
    public CodeSigner loadCertificate(CertificateType certificateType, MessageSink messageSink) throws BundleException {
        if (options.isSigningDisabled()) {
            return null;
        }

        CodeSigningConfig codeSigningConfig = config.getApplicationConfig().getCodeSigningConfig();
        if (certificateType == CertificateType.WINDOWS && !codeSigningConfig.isWindowsSigning()) {
            return null;
        }
        if (certificateType == CertificateType.MACOS && !codeSigningConfig.isMacSigning()) {
            return null;
        }

        try {
            CodeSigner reusedCertificate = reuseCertificate(certificateType, codeSigningConfig);

            if (reusedCertificate == null) {
                if (certificateType == CertificateType.WINDOWS) {
                    CodeSigningType type = codeSigningConfig.getWindowsKeyType();
                    switch (type) {
                        case PKCS12:
                            reusedCertificate = new Pkcs12Signer(resolveCertificateFile(codeSigningConfig.getPkcs12File(true)));
                            break;
                        case PKCS11:
                            reusedCertificate = new Pkcs11Signer(this, resolveCertificateFile(codeSigningConfig.getPkcs11Library(true)), codeSigningConfig.getPkcs11SlotIndex(), codeSigningConfig.getPkcs11Certificate().getIssuer(true), codeSigningConfig.getPkcs11Certificate().getSerial(true));
                            break;
                        case WINDOWS:
                            reusedCertificate = new WindowsCertificateStoreSigner(codeSigningConfig.getWindowsCertificate().getIssuer(true), codeSigningConfig.getWindowsCertificate().getSerial(true));
                            break;
                        default:
                            // Reached only for a key type not handled above. The type name becomes
                            // the exception message.
                            throw new RuntimeException(type.name());
                    }
                } else {
                    // The "macosAcceptAllCerts" setting, default false, is passed to the macOS
                    // signer.
                    reusedCertificate = new MacosSigner(resolveCertificateFile(codeSigningConfig.getMacKeystoreFile(true)), getBooleanSetting("macosAcceptAllCerts", false));
                }

                // The signer is unlocked before being stored, so the map holds only unlocked new
                // signers.
                unlockCertificate(certificateType, reusedCertificate);
                certificates.put(certificateType, reusedCertificate);
                certificateTypes.add(certificateType);
            }

            // Applied on every call, so a changed "certDir" setting reaches reused signers too.
            reusedCertificate.setCertificateDirectories(getCertificateDirs(messageSink, certificateType));

            reportCertificateExpiration(reusedCertificate, messageSink);

            return reusedCertificate;
        } catch (KeyStoreLoadException | IOException e) {
            throw new BundleException(e);
        }
    }

    /**
     * Collects an optional directory from the "certDir" setting, with a warning when it is not a
     * directory. macOS signing always adds the platform certificate directory.
     */
    private List<File> getCertificateDirs(MessageSink messageSink, CertificateType certificateType) {
        List<File> result = new ArrayList<>();
        String certDir = getStringSetting("certDir", "");
        if (!certDir.isEmpty()) {
            File file = PathResolver.resolve(certDir, getConfig());
            if (!file.isDirectory()) {
                messageSink.print(Markup.warning("[WARNING] sys.ext.certDir does not point to a directory"), false);
            } else {
                result.add(file);
            }
        }
        if (certificateType == CertificateType.MACOS) {
            result.add(MacosCertificates.getCertificateDirectory());
        }
        return result;
    }

    /**
     * Loops while the signer stays locked. The GUI asks by dialog, showing the last failure.
     * Headless builds first use a password given to the application, failing at once if it is
     * wrong, and otherwise prompt on the console. A null password ends the build.
     */
    public static void unlockCertificate(CertificateType certificateType, CodeSigner reusedCertificate) throws BundleException, KeyStoreLoadException {
        String failureMessage = null;
        while (reusedCertificate.isLocked()) {
            boolean fromBuildConfig = false;
            String password;
            if (Install4JApplication.getInstance().isGui()) {
                password = askKeyStorePassword(certificateType, failureMessage);
            } else {
                password = Install4JApplication.getInstance().getKeyStorePasswords().get(certificateType);

                if (password != null) {
                    fromBuildConfig = true;
                } else {
                    password = askPrivateKeyPassword(certificateType, failureMessage);
                }
            }

            if (password != null) {
                try {
                    reusedCertificate.unlock(password);
                } catch (SigningException e) {
                    // The message is kept so that the next prompt shows why the previous password
                    // was rejected.
                    failureMessage = e.getMessage();
                    if (fromBuildConfig) {
                        throw new BundleException(failureMessage + " (" + certificateType.getDisplayName() + ")");
                    }
                }
            } else {
                throw new BundleException(true);
            }
        }
    }

    /**
     * Expiry warnings are printed by default. They fail the build only when the system property
     * install4j.failOnExpiration is "true".
     */
    private void reportCertificateExpiration(CodeSigner reusedCertificate, MessageSink messageSink) throws BundleException {
        String expMsg = reusedCertificate.getExpirationWarning();
        if (expMsg != null) {
            if (Boolean.getBoolean("install4j.failOnExpiration")) {
                throw new BundleException(expMsg);
            } else {
                messageSink.print(Markup.warning("[WARNING] " + expMsg), false);
            }
        }
    }

    /**
     * Returns the signer already in the map if this instance has checked it or if it matches the
     * current config for its key type. A mismatch removes it so that loadCertificate creates a new
     * one, and null is returned.
     */
    private CodeSigner reuseCertificate(CertificateType certificateType, CodeSigningConfig codeSigningConfig) throws BundleException, IOException {
        CodeSigner reusedCertificate = certificates.get(certificateType);
        if (reusedCertificate != null) {
            // Already accepted in this build, so the possibly costly match is skipped.
            if (certificateTypes.contains(certificateType)) {
                return reusedCertificate;
            }
            boolean reused = false;
            if (certificateType == CertificateType.WINDOWS) {
                CodeSigningType type = codeSigningConfig.getWindowsKeyType();
                switch (type) {
                    case PKCS12:
                        if (reusedCertificate instanceof Pkcs12Signer && ((Pkcs12Signer) reusedCertificate).matches(resolveCertificateFile(codeSigningConfig.getPkcs12File(true)))) {
                            reused = true;
                        }
                        break;
                    case PKCS11:
                        if (reusedCertificate instanceof Pkcs11Signer && ((Pkcs11Signer) reusedCertificate).matches(this, resolveCertificateFile(codeSigningConfig.getPkcs11Library(true)), codeSigningConfig.getPkcs11SlotIndex(), codeSigningConfig.getPkcs11Certificate().getIssuer(true), codeSigningConfig.getPkcs11Certificate().getSerial(true))) {
                            reused = true;
                        }
                        break;
                    case WINDOWS:
                        if (reusedCertificate instanceof WindowsCertificateStoreSigner && ((WindowsCertificateStoreSigner) reusedCertificate).matches(codeSigningConfig.getWindowsCertificate().getIssuer(true), codeSigningConfig.getWindowsCertificate().getSerial(true))) {
                            reused = true;
                        }
                        break;
                    default:
                        throw new RuntimeException(type.name());
                }
            } else {
                if (reusedCertificate instanceof MacosSigner && ((MacosSigner) reusedCertificate).matches(resolveCertificateFile(codeSigningConfig.getMacKeystoreFile(true)))) {
                    reused = true;
                }
            }
            if (reused) {
                certificateTypes.add(certificateType);
                return reusedCertificate;
            } else {
                // Removing the stale signer keeps the map from offering it again.
                certificates.remove(certificateType);
            }
        }
        return null;
    }

    /**
     * Resolves the path against the project and fails the build when nothing exists there.
     */
    private File resolveCertificateFile(String certFilePath) throws BundleException {
        File certFile = PathResolver.resolve(certFilePath, config);
        if (!certFile.exists()) {
            throw new BundleException("The certificate file " + certFile.getPath() + " does not exist.");
        }
        return certFile;
    }

    /**
     * Shows a masked dialog over the active window with the optional error. It returns null when
     * the user gives no password, which unlockCertificate treats as abort.
     */
    public static String askKeyStorePassword(CertificateType certificateType, String errorMessage) {
        return new PasswordDialogBuilder(WindowUtil.getActiveWindow())
                .message("Enter the password for the " + certificateType.getDisplayName() + " key store. It will not be stored on disk.")
                .error(errorMessage)
                .title("Enter Password").masked(true).show();
    }

    /**
     * Console prompt using the certificate type's own option and property names in the hint text.
     */
    private static String askPrivateKeyPassword(CertificateType certificateType, String errorMessage) throws BundleException {
        return askConsolePassword("The private key is encrypted.",
                certificateType.getCommandLineOption(),
                certificateType.getPropertyName(),
                "the password for the " + certificateType.getDisplayName() + " key store",
                errorMessage
        );
    }

    /**
     * Prints the optional error, then a banner naming the option and property that would avoid the
     * prompt, then asks for the password without echo. Cancelling ends the build with
     * BundleException(true).
     */
    private static String askConsolePassword(String reason, String commandLineOption, String buildPropertyName, String promptText, String errorMessage) throws BundleException {
        ConsoleImpl console = ConsoleImpl.getInstance();
        try {
            if (errorMessage != null) {
                console.println(errorMessage);
            }
            console.println(StringUtil.repeat("-", 78));
            console.println(reason + " To avoid manual intervention, set the");
            console.println("\"" + commandLineOption + "\" command line option or the ");
            console.println("\"" + buildPropertyName + "\" gradle property or ant task attribute. ");
            console.println(StringUtil.repeat("-", 78));
            return console.askPassword("Enter " + promptText + ":", null);
        } catch (UserCanceledException e) {
            throw new BundleException(true);
        }
    }

    /**
     * Read from the "noPublicJres" setting, default false.
     */
    public boolean isNoPublicJres() {
        return getBooleanSetting("noPublicJres", false);
    }

    /**
     * Read from the "installerReadVmOptions" setting, default false.
     */
    public boolean isReadVmOptionsInstaller() {
        return getBooleanSetting("installerReadVmOptions", false);
    }

    /**
     * One row of the output listing, pairing a media set with its final file.
     */
    public static class OutputEntry {
        private MediaSetConfig mediaFile;
        private File outputFile;

        public OutputEntry(MediaSetConfig mediaFile, File outputFile) {
            this.mediaFile = mediaFile;
            this.outputFile = outputFile;
        }

        /**
         * Writes the ID, platform, name and canonical path separated by tabs. This matches the
         * column header written in writeSummaryFiles.
         */
        public void writeLine(PrintWriter pw) throws IOException {
            pw.print(mediaFile.getDisplayedId());
            pw.print("\t");
            pw.print(mediaFile.getPlatform());
            pw.print("\t");
            pw.print(mediaFile.getName(true));
            pw.print("\t");
            pw.print(outputFile.getCanonicalPath());
            pw.println();
        }
    }
}
