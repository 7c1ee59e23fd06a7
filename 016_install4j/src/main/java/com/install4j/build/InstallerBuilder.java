/*
 * Base class for media builders. It holds the media settings and the shared MediaBuilder2 context,
 * resolves the language and the media file name, compiles the launchers of the project and of
 * merged extensions, and writes component content files as zip archives. Calls must come in order:
 * resolveMediaFileName sets languageFile, mediaFilePattern and mediaFileName, which getLanguage,
 * getMediaFilePattern and getMediaFileName read. scanContent creates contentIndex, which
 * writeContentFile and the directory walk need. Subclasses supply buildLauncher,
 * buildInstallerFile and the name hooks, and read the lists that compileLaunchers fills.
 */
package com.install4j.build;

import com.common.ProgressMonitor;
import com.melmedor.exceptions.BuildException;
import com.welrovan.base.PathResolver;
import com.common.config.ExecutableType;
import com.launcherkit.config.ExecutionLevel;
import com.welrovan.config.JavaConfig;
import com.welrovan.config.LanguageRegistry;
import com.welrovan.config.LauncherConfig;
import com.welrovan.config.LauncherSettings;
import com.welrovan.config.PathBase;
import com.welrovan.config.ResolutionContext;
import com.welrovan.config.SplashSettings;
import com.welrovan.config.model.ClasspathItem;
import com.welrovan.config.model.JrePath;
import com.welrovan.config.model.LanguageFile;
import com.welrovan.config.model.classpath.ClasspathDirectory;
import com.welrovan.config.model.classpath.ClasspathJar;
import com.welneria.framework.classpath.ClassPath;
import com.welneria.framework.classpath.ClassPathEntry;
import com.welneria.framework.io.FileUtils;
import com.welneria.framework.util.ProgressRange;
import com.install4j.Install4JApplication;
import com.install4j.build.archive.ClasspathWriter;
import com.install4j.build.archive.ContentCompressor;
import com.install4j.build.archive.ContentIndex;
import com.install4j.build.archive.BuildContext;
import com.install4j.archive.IconFactory;
import com.install4j.archive.JreHelper;
import com.install4j.archive.LauncherWriter;
import com.install4j.archive.LogMessage;
import com.install4j.build.archive.RuntimeShrinker;
import com.install4j.build.source.FileSource;
import com.install4j.config.ApplicationConfig;
import com.install4j.config.ProjectConfig;
import com.install4j.config.components.ArchiveConfig;
import com.install4j.config.applications.ApplicationEntry;
import com.install4j.config.model.Config;
import com.install4j.config.beans.library.ArchiveLibrary;
import com.install4j.config.beans.library.FileListLibrary;
import com.install4j.config.beans.library.FolderLibrary;
import com.install4j.config.extension.ProjectExtension;
import com.install4j.config.launcher.LaunchMode;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.config.media.LauncherMediaSettings;
import com.install4j.archive.ArchiveOutput;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.zip.ZipArchiveWriter;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.beans.applications.VistaExecutionLevel;
import com.install4j.runtime.installer.Installer;
import com.install4j.runtime.installer.Uninstaller;
import com.install4j.runtime.installer.config.Bitness;
import com.install4j.runtime.launcher.FirstRun;
import com.install4j.runtime.launcher.Launcher;
import com.install4j.runtime.launcher.MacLauncher;
import com.install4j.runtime.launcher.UnixLauncher;
import com.install4j.runtime.launcher.WinLauncher;
import com.install4j.runtime.util.VersionCheck;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public abstract class InstallerBuilder {
    /**
     * Key of a boolean context option that sets DPI awareness on launchers generated from
     * applications; when the option is absent, false is used.
     */
    public static final String DPI_AWARE_KEY = "dpiAware";

    public static final String JRE_DIR_NAME = "jre";

    protected static final String JRE_DIR_PREFIX = JRE_DIR_NAME + "/";

    private BaseMediaSettings config;
    private MediaBuilder2 context;
    protected ContentIndex contentIndex;
    /**
     * Gets one Fragment for each content file written with writeFragment set, in write order;
     * getFragments hands out this same list.
     */
    protected List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Null until resolveMediaFilePattern runs; after that it is trimmed, non-empty and sanitized.
     */
    private String mediaFilePattern = null;
    private Map<String, Object> variables;
    private Map<File, BuildContext.InstalledArchive> fileDigests;
    /**
     * Every launcher passed to compileLauncher is added, including those generated from
     * applications, and it is added before building starts.
     */
    private List<OptionalFile> compiledLaunchers = new ArrayList<OptionalFile>();
    /**
     * Deferred launchers are collected here and skipped by compileLaunchers.
     */
    private List<OptionalFile> deferredLaunchers = new ArrayList<OptionalFile>();
    /**
     * Every gathered application is added, even one that isApplicationIncluded turned away.
     */
    private List<ApplicationEntry> compiledApplications = new ArrayList<ApplicationEntry>();
    private LanguageFile languageFile;
    /**
     * Null before resolveMediaFileName; afterwards the media file pattern or the alternate name,
     * followed by ".dat".
     */
    private String mediaFileName;
    protected MessageDigest md5Digest;

    /**
     * Main class given to every launcher that createLauncherFromApplication builds.
     */
    private static final String INSTALLER_APPLICATION_CLASS = "com.install4j.runtime.installer.Application";

    /**
     * Only stores references and creates the MD5 digest. Language, names and content index stay
     * unset until their resolve and scan methods run.
     */
    protected InstallerBuilder(BaseMediaSettings config, MediaBuilder2 context) {
        this.config = config;
        this.context = context;
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Example: the pattern "myapp_1_0" gives "myapp_1_0.dat". If debSourceNames already contains
     * that name, the subclass's alternate name plus ".dat" is used instead. The language is
     * resolved first, so it is logged before the pattern can fail.
     */
    public void resolveMediaFileName(Set<String> debSourceNames) throws BuildException {
        resolveLanguage();
        resolveMediaFilePattern();

        mediaFileName = getMediaFilePattern() + ".dat";
        if (debSourceNames.contains(mediaFileName)) {
            mediaFileName = getAlternateMediaFileName() + ".dat";
        }
    }

    protected abstract void buildLauncher(OptionalFile launcher, ProgressRange progressRange, List<File> uninstallFiles, Map<String,
            String> uninstallVariables) throws BuildException, InterruptedException, IOException;

    /**
     * Sorts the ids ascending and joins them with dots, so equal sets give equal qualifiers
     * whatever the iteration order. Example: {10, 2, 7} gives "2.7.10", and an empty set gives "".
     */
    private static String joinComponentIds(Set<Integer> componentIds) {
        List<Integer> list = new ArrayList<Integer>(componentIds);
        Collections.sort(list);
        StringBuilder compQualifier = new StringBuilder();
        for (Integer integer : list) {
            if (compQualifier.length() > 0) {
                compQualifier.append(".");
            }
            compQualifier.append(integer);
        }
        return compQualifier.toString();
    }

    public abstract File buildInstallerFile(ProgressRange progressRange) throws BuildException, InterruptedException, IOException;

    public abstract String getMediaFileSuffix();

    /**
     * Writes one zip content file holding the files of exactly this component set, records its
     * metadata in props under the given number, and returns the new progress position. The file's
     * share of progress is its components' content size divided by totalContentSize. Example: 250
     * of 1000 gives 0.25, so a call starting at progressFactor 0.5 returns 0.75.
     */
    protected float writeContentFile(ProgressRange progressRange, File targetFile, Set<String> contentFiles, Properties props, String fileName,
            int number, long totalContentSize, float progressFactor, Set<Integer> components, boolean writeFragment) throws IOException,
            InterruptedException, BuildException {
        float componentCount = (float) contentIndex.getContentSize(components);
        float fileProgressFactor = componentCount / totalContentSize;
        String compQualifier = joinComponentIds(components);
        // With writeFragment the name is fileName, a dot and the qualifier, for example
        // "setup.2.7.dat"; otherwise it is the qualifier alone, for example "2.7.dat". Every name
        // is added to contentFiles.
        String contentFileName = (writeFragment ? fileName + "." : "") + compQualifier + ".dat";
        contentFiles.add(contentFileName);
        File file = new File(targetFile, contentFileName);

        int compression = ZipOutputStream.DEFLATED;
        ProgressRange uncompressedProgressRange;
        if (isUncompressedComponents()) {
            // entries are stored first and the whole file is compressed afterwards
            compression = ZipOutputStream.STORED;
            // Writing the stored entries takes the first 30% of this file's progress share. The
            // ContentCompressor pass below takes the remaining 70%.
            uncompressedProgressRange = new ProgressRange(progressFactor, progressFactor + 0.3f * fileProgressFactor, progressRange);
        } else {
            uncompressedProgressRange = new ProgressRange(progressFactor, progressFactor + fileProgressFactor, progressRange);
        }
        // Zip64 is used only for fragment files, and only when the project enables it. Line
        // digests are passed on to the Fragment only in that case.
        boolean useZip64 = getProjectConfig().getApplicationConfig().isUseZip64() && writeFragment;
        ZipArchiveWriter contentOutput = new ZipArchiveWriter(file, compression, getCompressionLevel(), getContext(),
                getProgressLog(), uncompressedProgressRange, useZip64);
        // Large entries are allowed only when VersionCheck accepts the project's minimum Java
        // version against 1.7; otherwise the writer has the hint text to report.
        contentOutput.setLargeFilesAllowed(VersionCheck.checkCompatible("1.7", getProjectConfig().getApplicationConfig().getMinJavaVersion()));
            contentOutput.setLargeFileHint("Large file support needs a minimum java target version of 1.7.");
        // finish runs in finally, so the writer is finished even when adding entries throws, for
        // example on cancellation.
        try {
            addFilesToArchive(contentOutput, components);
        } finally {
            contentOutput.finish();
        }
        // Keys carry the file's number, so number 3 gives "content.count.3", "components.3" and so
        // on. These values come from the writer, so they describe the entries before any
        // recompression.
        props.setProperty("content.count." + number, String.valueOf(contentOutput.getEntryCount()));
        props.setProperty("content.size." + number, String.valueOf(contentOutput.getTotalFileSize()));
        props.setProperty("components." + number, compQualifier);
        props.setProperty("file.name." + number, contentFileName);
        props.setProperty("entries.size." + number, contentOutput.getEntrySizes());
        // Solid mode renames the stored archive to a ".uncomp" file, compresses it back under the
        // original name, and deletes the temporary file. The delete before renaming clears a
        // leftover temporary file that would make renameTo fail.
        if (isUncompressedComponents()) {
            File tmpFile = new File(file.getAbsolutePath() + ".uncomp");
            tmpFile.delete();
            if (!file.renameTo(tmpFile)) {
                throw new IOException("could not rename to" + tmpFile.getAbsolutePath());
            }
            ContentCompressor.compress(tmpFile, file, new ProgressRange(progressFactor +
                    0.3f * fileProgressFactor, progressFactor + fileProgressFactor, progressRange), getProgressLog(), getContext(),
                    getCompressionLevel());
            tmpFile.delete();

        }
        // Recorded after the optional compression pass, so it is the final size on disk.
        props.setProperty("file.size." + number, String.valueOf(file.length()));
        if (writeFragment) {
            fragments.add(new Fragment(compQualifier, file, useZip64 ? contentOutput.getDigests() : null, getMediaFileName()));
        }
        return progressFactor + fileProgressFactor;
    }

    public abstract File getJarDirectory();

    protected abstract FileSource createFileSource() throws BuildException;

    protected abstract String getAlternateMediaFileName();

    /**
     * Returns the internal list itself, so callers see fragments added later.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }

    public final String getMediaFilePattern() {
        return mediaFilePattern;
    }

    public BaseMediaSettings getConfig() {
        return config;
    }

    public final MediaBuilder2 getContext() {
        return context;
    }

    /**
     * The language of the media file; resolveLanguage must have run.
     */
    public com.common.variables.i18n.Language getLanguage() {
        return languageFile.getLanguage();
    }

    public LanguageFile getLanguageFile() {
        return languageFile;
    }

    public List<OptionalFile> getCompiledLaunchers() {
        return compiledLaunchers;
    }

    public List<OptionalFile> getDeferredLaunchers() {
        return deferredLaunchers;
    }

    public List<ApplicationEntry> getCompiledApplications() {
        return compiledApplications;
    }

    public Map<String, Object> getVariables() {
        return variables;
    }

    /**
     * Resolves filePath against its path base, then canonicalizes it, which removes "." and ".."
     * segments and can throw IOException.
     */
    protected final File resolveCanonicalFile(String filePath, PathBase resolutionContext) throws IOException {
        return PathResolver.resolve(filePath, resolutionContext).getCanonicalFile();
    }

    public final void setVariables(Map<String, Object> variables) {
        this.variables = variables;
    }

    protected final int getCompressionLevel() {
        return getProjectConfig().getApplicationConfig().getCompressionLevel();
    }

    /**
     * True in solid mode, where the project asks for solid compression and the build options do
     * not disable compression. writeContentFile then stores entries and compresses the whole file
     * afterwards.
     */
    protected final boolean isUncompressedComponents() {
        return getProjectConfig().getApplicationConfig().isSolidCompression() && !getContext().getOptions().isDisableCompression();
    }

    /**
     * For single-launcher media, console and service launchers are kept, and any other launcher
     * only when its id equals the media's launcher id. Every other media type keeps all launchers.
     */
    private boolean isLauncherIncluded(OptionalFile launcher) {
        if (config instanceof LauncherMediaSettings) {
            ExecutableType executableType = launcher.getLauncherConfig().getSettings().getExecutableType();
            if (executableType == ExecutableType.CONSOLE || executableType == ExecutableType.SERVICE) {
                return true;
            }
            return launcher.getId().equals(((LauncherMediaSettings) config).getLauncherId());
        }
        return true;
    }

    /**
     * Gathers launchers and applications from the project and from active extensions, then
     * compiles the launchers first and the applications after them, splitting progressRange into
     * equal units. Example: 3 launchers and 1 application give units of 0.25. A deferred launcher
     * is recorded and skipped without advancing fromProgress.
     */
    protected final void compileLaunchers(ProgressRange progressRange, List<File> unInstallFiles,
                                          Map<String, String> uninstallerSubstitutions) throws BuildException, InterruptedException, IOException {
        ProgressMonitor progressLog = getProgressLog();
        progressLog.log("Compiling launchers:", false);
        progressLog.pushIndent("  ");
        try {
            List<OptionalFile> launchers = new ArrayList<OptionalFile>();
            List<ApplicationEntry> applications = new ArrayList<ApplicationEntry>();
            // The project's own launchers must be absent from the media's excluded list and must
            // pass isLauncherIncluded.
            for (OptionalFile file : getProjectConfig().getLaunchers().getAll()) {
                if (!config.getExcludedLaunchers().contains(file.getId())) {
                    if (isLauncherIncluded(file)) {
                        launchers.add(file);
                    }
                }
            }
            for (ApplicationEntry applicationEntry : getContext().getProject().getInstallerConfig().getApplications()) {
                // the installer and the uninstaller are built by the media builder, not as launchers
                if (applicationEntry.isEnabledInBuild() && com.install4j.config.app.ApplicationType.fromId(applicationEntry.getId()) == null && !config.getExcludedApplications().contains(applicationEntry.getId())) {
                    applications.add(applicationEntry);
                }
            }
            for (ProjectExtension extension : getProjectConfig().getApplicationConfig().getExtensions().getAll()) {
                // An extension counts only when it is active and merges launchers, applications,
                // or both.
                if (extension.isActive() && (extension.isMergeLaunchers() || extension.isMergeApplications())) {
                    ProjectConfig delegate = getProjectConfig().getExtensionProject(extension);
                    // Extension launchers are never merged into single-launcher media. Elsewhere
                    // they need a source id that maps into this project and must pass
                    // isLauncherIncluded; the media's excluded list is not consulted for them.
                    if (!(config instanceof LauncherMediaSettings)) {
                        if (extension.isMergeLaunchers()) {
                            for (OptionalFile file : delegate.getLaunchers().getAll()) {
                                if (delegate.getIdMapping().resolve(file.getSourceId(), getProjectConfig()) != null && isLauncherIncluded(file)) {
                                    launchers.add(file);
                                }
                            }
                        }
                    }
                    if (extension.isMergeApplications()) {
                        // Extension applications need only be enabled and have a source id that
                        // maps into this project.
                        for (ApplicationEntry applicationEntry : delegate.getInstallerConfig().getApplications()) {
                            if (applicationEntry.isEnabledInBuild() && delegate.getIdMapping().resolve(applicationEntry
                                    .getSourceId(), getProjectConfig()) != null) {
                                applications.add(applicationEntry);
                            }
                        }
                    }
                }
            }
            float fromProgress = 0f;
            // Math.max keeps the divisor at least 1 when nothing was gathered.
            float progressUnit = 1f / Math.max(1, applications.size() + launchers.size());

            for (OptionalFile file : launchers) {
                getContext().checkCancelled();
                if (file.isDeferred()) {
                    deferredLaunchers.add(file);
                    continue;
                }
                // Java evaluates arguments left to right, so the first argument takes the old
                // fromProgress and the second advances it, giving the range [old, old + unit].
                ProgressRange childProgressRange = new ProgressRange(fromProgress, fromProgress += progressUnit, progressRange);
                OptionalFile launcher = file.copy(false);
                compileLauncher(launcher, childProgressRange, unInstallFiles, uninstallerSubstitutions);
            }
            for (ApplicationEntry application : applications) {
                getContext().checkCancelled();
                // An application uses up its progress unit whether or not it is included, and
                // progress is set to the end of its range either way.
                ProgressRange childProgressRange = new ProgressRange(fromProgress, fromProgress += progressUnit, progressRange);
                if (isApplicationIncluded(application)) {
                    OptionalFile optionalFile = createLauncherFromApplication(application);
                    compileLauncher(optionalFile, childProgressRange, unInstallFiles, uninstallerSubstitutions);
                }
                compiledApplications.add(application);
                progressLog.setProgress(null, childProgressRange.toAbsolute(1f));
            }
        } finally {
            // The launcher cache is saved in finally, so launchers compiled before a failure or
            // cancellation are still saved.
            getContext().getLauncherCache().save(getContext().getDistDir(), getConfig(), getContext().getProject());
            progressLog.popIndent();
        }
    }

    /**
     * Hook for subclasses; the default lets every application through.
     */
    protected boolean isApplicationIncluded(ApplicationEntry applicationEntry) throws IOException, BuildException {
        return true;
    }

    /**
     * Measures the splash image, puts the bundled JRE first in the search path, and appends
     * launcher-id VM parameters before prepareLauncher and buildLauncher run. The JRE entry is
     * removed again in finally, but the VM parameter changes stay.
     */
    private void compileLauncher(OptionalFile launcher, ProgressRange progressRange, List<File> unInstallFiles,
                                 Map<String, String> uninstallerSubstitutions)
            throws BuildException, InterruptedException, IOException {
        ProgressMonitor progressLog = getProgressLog();
        progressLog.setProgress(null, progressRange.toAbsolute(0f));

        progressLog.log("Compiling launcher '" + LogMessage.escape(launcher.getDisplayName(true)) + "':", false);
        progressLog.pushIndent("  ");

        SplashSettings splashSettings = launcher.getLauncherConfig().getSplashSettings();
        // An unreadable splash image only logs a warning, leaving width and height as configured.
        // ImageIO.read returns null when no reader fits, and that case is turned into an
        // IOException so it takes the same warning path.
        if (splashSettings.isShowSplash()) {
            String splashFilePath = splashSettings.getImageFile(true);
            progressLog.log("Loading splash screen image " + LogMessage.formatPath(splashFilePath) +
                    " to determine its size.", true);

            try {
                BufferedImage splashImage = ImageIO.read(PathResolver.resolve(splashFilePath, splashSettings));
                if (splashImage == null) {
                    throw new IOException("no image reader for " + splashFilePath);
                }
                splashSettings.setWidth(splashImage.getWidth());
                splashSettings.setHeight(splashImage.getHeight());
            } catch (IOException e) {
                e.printStackTrace();
                progressLog.log("[WARNING] could not read " + LogMessage.formatPath(splashFilePath) +
                        " to determine size of splash screen.", false);
            }
        }

        boolean jreLauncherInitAdded = addJreLauncherStep(launcher);
        setLauncherProperties(launcher);

        try {
            // Added before building, so the launcher is listed even if buildLauncher throws.
            compiledLaunchers.add(launcher);
            prepareLauncher(launcher);
            buildLauncher(launcher, progressRange, unInstallFiles, uninstallerSubstitutions);
        } finally {
            progressLog.popIndent();
            cleanupLauncherInit(launcher, jreLauncherInitAdded);
        }
    }

    /**
     * Removes index 0, relying on addJreLauncherStep having inserted the bundled entry there and
     * nothing having been inserted in front of it since.
     */
    protected final void cleanupLauncherInit(OptionalFile launcher, boolean jreLauncherInitAdded) {
        if (jreLauncherInitAdded) {
            launcher.getLauncherConfig().getJavaConfig().getJreSearchPath().getEntries().remove(0);
        }
    }

    // puts the bundled JRE first in the search sequence, returns whether it was added
    protected final boolean addJreLauncherStep(OptionalFile launcher) {
        // The contains check uses JrePath.Entry equality. If an equal entry is already present,
        // nothing is inserted, and false tells cleanupLauncherInit to leave the list as it is.
        List launcherInit = launcher.getLauncherConfig().getJavaConfig().getJreSearchPath().getEntries();
        JrePath.Entry jreLauncherInit = new JrePath.Entry(launcher.getParentConfig());
        jreLauncherInit.setPath(getJreLocation());
        jreLauncherInit.setBundled(true);
        if (!launcherInit.contains(jreLauncherInit)) {
            launcherInit.add(0, jreLauncherInit);
            return true;
        }
        return false;
    }

    /**
     * Relative location of the bundled JRE that addJreLauncherStep writes into the search path;
     * subclasses may override the default "jre".
     */
    protected String getJreLocation() {
        return JRE_DIR_NAME;
    }

    /**
     * Hook called just before buildLauncher; it does nothing by default.
     */
    protected void prepareLauncher(OptionalFile launcher) throws IOException {

    }

    /**
     * Appends system properties to the existing VM parameters. Example: "-Xmx512m", launcher id 42
     * from this project and swt false give -Xmx512m "-Dinstall4j.launcherId=42"
     * -Dinstall4j.swt=false. A launcher from another project gets that project's application id
     * and a colon before its id.
     */
    private void setLauncherProperties(OptionalFile launcher) {
        JavaConfig javaConfig = launcher.getLauncherConfig().getJavaConfig();
        StringBuilder vmParams = new StringBuilder();
        vmParams.append(javaConfig.getVmParameters(false));
        if (vmParams.length() > 0) {
            vmParams.append(' ');
        }
        vmParams.append("\"-D").append("install4j.launcherId").append('=');
        ProjectConfig src = launcher.getParentConfig();
        if (src != getProjectConfig()) {
            vmParams.append(src.getApplicationConfig().getApplicationId(true)).append(':');
        }
        vmParams.append(launcher.getId()).append("\"");
        vmParams.append(" -D").append("install4j.swt").append('=').append(launcher.isSwt());
        javaConfig.setVmParameters(vmParams.toString());
    }

    /**
     * Places the launcher under the distribution directory at the relative path that JreHelper
     * computes for it.
     */
    protected final File getLauncherFile(OptionalFile launcher) throws IOException, BuildException {
        return new File(getWorkDirectory(), JreHelper.getRelativeFilePath(launcher, context));
    }

    protected final File getWorkDirectory() {
        return getContext().getDistDir();
    }

    /**
     * LZMA compression is used when the project asks for it and the build does not skip
     * compression.
     */
    protected boolean isLzmaCompression() {
        return getProjectConfig().getApplicationConfig().isLzma() && !getContext().getOptions().isDisableCompression();
    }

    protected final com.install4j.config.beans.InstallerConfig getInstallerConfig() {
        return getProjectConfig().getInstallerConfig();
    }

    protected final ProjectConfig getProjectConfig() {
        return getContext().getProject();
    }

    protected final ProgressMonitor getProgressLog() {
        return getContext().getProgressMonitor();
    }

    /**
     * Public alias of getProgressLog. The getters that follow, up to getBaseMediaSettings, are
     * likewise plain aliases of getContext, getProjectConfig and getConfig.
     */
    public final ProgressMonitor getProgressMonitor() {
        return getProgressLog();
    }

    protected final MediaBuilder2 getBuildContext() {
        return getContext();
    }

    protected final ProjectConfig getProject() {
        return getProjectConfig();
    }

    public BaseMediaSettings getMediaSettings() {
        return getConfig();
    }

    protected final BaseMediaSettings getBaseMediaSettings() {
        return getConfig();
    }

    /**
     * Stored as given and only handed back by getFileDigests.
     */
    public void setFileDigests(Map<File, BuildContext.InstalledArchive> fileDigests) {
        this.fileDigests = fileDigests;
    }

    /**
     * The name of the media file without its suffix.
     */
    protected String getMediaFileBaseName() {
        return getMediaFilePattern();
    }

    /**
     * The options of the installed files by path below the installation directory; builders add
     * the permissions of the files they generate.
     */
    @SuppressWarnings("unchecked")
    public Map<String, com.install4j.config.files.FilePermissions> getFilePermissions() {
        return (Map) variables;
    }

    public final String getMediaFileName() throws BuildException {
        return mediaFileName;
    }

    /**
     * Takes the media's language file when the media overrides the language, and the project's
     * otherwise. A command-line override of sys.languageId then swaps in that language but keeps
     * the chosen file path. An unknown language id throws BuildException. A warning is logged when
     * the media override drops a custom file the project sets.
     */
    private void resolveLanguage() throws BuildException {
        LanguageFile projectLanguageFile = getContext().getProject().getApplicationConfig().getLanguageSettings().getLanguageFile();
        if (config.isOverrideLanguage()) {
            languageFile = config.getLanguageFile();
            if (languageFile.getFilePath(true).trim().length() == 0 && projectLanguageFile.getFilePath(true).trim().length() > 0) {
                getContext().getProgressMonitor().log(LogMessage.warning("[WARNING] The custom localization file specified for the project is not used because the " +
                        "media file definition overrides it to none"), false);
            }
        } else {
            languageFile = projectLanguageFile;
        }

        String languageId = getContext().getProject().getVariableResolver().getOverride("a command line override", "sys.languageId");
        if (languageId != null) {
            LanguageRegistry.Entry entry = LanguageRegistry.getInstance().getLanguage(languageId);
            if (entry == null) {
                throw new BuildException("Language " + languageId + " does not exist");
            }
            LanguageFile overriddenLanguageFile = new LanguageFile(getContext().getProject(), entry.getLanguageId());
            overriddenLanguageFile.setFilePath(languageFile.getFilePath(true));
            languageFile = overriddenLanguageFile;
        }

        getContext().getProgressMonitor().log("Installer language is " + languageFile.getLanguage().getDisplayName(), true);
        String languageFilePath = languageFile.getFilePath(true);
        if (languageFilePath.trim().length() > 0) {
            getContext().getProgressMonitor().log("Custom localization file is " + LogMessage.formatPath(languageFilePath), true);
        }
    }

    /**
     * The media's own pattern, resolved through the application config, wins. When it is blank
     * after trimming, the application's pattern is used, and when both are blank a BuildException
     * is thrown. The result is sanitized with the pattern variables.
     */
    private void resolveMediaFilePattern() throws BuildException {
        ApplicationConfig applicationConfig = getProjectConfig().getApplicationConfig();
        mediaFilePattern = applicationConfig.resolveMediaFilePattern(config.getMediaFilePattern(true)).trim();
        if (mediaFilePattern.length() == 0) {
            mediaFilePattern = applicationConfig.getMediaFilePattern(true).trim();
        }
        if (mediaFilePattern.length() == 0) {
            throw new BuildException("Media file pattern cannot be empty");
        }
        mediaFilePattern = JreHelper.sanitizeFileName(mediaFilePattern, applicationConfig.getPatternVariables());
    }

    public Map<File, BuildContext.InstalledArchive> getFileDigests() {
        return fileDigests;
    }

    /**
     * Builds a launcher from an application entry whose bean must be a CustomApplication, since
     * the cast throws otherwise. The launcher gets launch mode NONE, SWT on, multiple instances
     * allowed, no stdout or stderr redirection, and INSTALLER_APPLICATION_CLASS as its main class.
     */
    protected OptionalFile createLauncherFromApplication(ApplicationEntry applicationEntry) throws IOException {
        CustomApplication customApp = (CustomApplication) applicationEntry.getApplicationBean();
        OptionalFile launcher = new OptionalFile(applicationEntry.getParentConfig());
        launcher.setId(applicationEntry.getId());
        launcher.setDisplayName(applicationEntry.getDisplayName());
        launcher.setSourceId(applicationEntry.getSourceId());
        launcher.getLaunchSettings().setMode(LaunchMode.NONE);
        launcher.setUnixMode(customApp.getUnixMode());
        launcher.setSwt(true);
        String iconPath = applicationEntry.getIconPath(true);
        launcher.setIconPath(iconPath);
        // The icon path flag is set only for a non-empty path.
        if (iconPath != null && iconPath.length() > 0) {
            launcher.setUseIconPath(true);
        }
        LauncherConfig launcherConfig = launcher.getLauncherConfig();
        // The entry's executable name wins; when it is null or empty, the bean's name is used. The
        // result becomes both the output name and the file name.
        String macBundleHint = applicationEntry.getExecutableName(true);
        if (macBundleHint == null || macBundleHint.length() == 0) {
            macBundleHint = customApp.getExecutableName();
        }
        launcherConfig.getOutputSettings().setName(macBundleHint);
        launcher.setFileName(macBundleHint);

        LauncherSettings settings = launcherConfig.getSettings();
        boolean changeWorkFolder = customApp.isChangeWorkingDir();
        settings.setChangeWorkingDirectory(changeWorkFolder);
        // A working directory is set only when the bean asks to change it.
        if (changeWorkFolder) {
            settings.setWorkingDirectory(customApp.getWorkingDir().getPath());
        }
        settings.setExecutableDirectory(customApp.getUsedExecutableDirectory());
        settings.setExecutableName(customApp.getExecutableName());
        launcher.setUseCustomMacosExecutableName(customApp.isUseCustomMacosExecutableName());
        launcher.setCustomMacosExecutableName(customApp.getCustomMacosExecutableName());
        settings.setExecutionLevel(toExecutionLevel(customApp.getVistaExecutionLevel()));
        settings.setDpiAware(getContext().getBooleanOption(DPI_AWARE_KEY, false));
        launcher.setGenerated(true);
        settings.setExecutableType(customApp.isWindowsConsoleExecutable() ?
                ExecutableType.CONSOLE : ExecutableType.GUI);
        settings.setRedirectStderr(false);
        settings.setRedirectStdout(false);
        settings.setAllowMultipleInstances(true);
        boolean customIcon = customApp.isUseCustomIcon();
        settings.setUseCustomIcon(customIcon);
        if (customIcon) {
            launcher.setMacosIconFile(applicationEntry.getMacosIconFile(true));
            settings.setIconFile(applicationEntry.getWindowsIconFile(true));
            launcher.setIconImageFiles(IconFactory.createIconSet(customApp.getCustomIconImageFiles(), launcher));
        }

        JavaConfig javaConfig = launcherConfig.getJavaConfig();
        javaConfig.setMainClass(INSTALLER_APPLICATION_CLASS);

        // The two argument strings are joined with a space and then trimmed, so an empty side
        // leaves no stray space. Example: "" and "-q" give "-q".
        String baseParams = applicationEntry.getArguments(getProjectConfig()) + " " + customApp.getArguments();
        javaConfig.setArguments(baseParams.trim());

        // Variables in the bean's VM parameters are replaced using the entry's parent config.
        String resolvedVmParameters = resolvePath(customApp.getVmParameters(), applicationEntry.getParentConfig());
        javaConfig.setVmParameters(resolvedVmParameters);

        // Packed mode puts user.jar and the user directory under .install4j/, matching this
        // library path.
        javaConfig.getLibraryPaths().setPaths(Collections.singletonList(".install4j"));
        addClasspathEntries(javaConfig, true);

        JreHelper.applyJreSettings(applicationEntry.getParentConfig(), launcherConfig);
        return launcher;
    }

    /**
     * Appends user.jar and a user directory to the class path, both allowed to be missing. With
     * packExecutable they become ".install4j/user.jar" and ".install4j/user"; otherwise they are
     * the bare names.
     */
    protected final void addClasspathEntries(JavaConfig javaConfig, boolean packExecutable) {
        String baseDir = packExecutable ? ".install4j/" : "";
        ClasspathJar classpathJar = new ClasspathJar(javaConfig.getParentConfig());
        classpathJar.setPath(baseDir + "user.jar");
        classpathJar.setFailIfMissing(false);
        javaConfig.getClasspath().getEntries().add(classpathJar);
        ClasspathDirectory classpathDirectory = new ClasspathDirectory(javaConfig.getParentConfig());
        classpathDirectory.setPath(baseDir + "user");
        classpathDirectory.setFailIfMissing(false);
        javaConfig.getClasspath().getEntries().add(classpathDirectory);
    }

    /**
     * Any other value, null included, maps to AS_INVOKER.
     */
    private static ExecutionLevel toExecutionLevel(VistaExecutionLevel executionLevel) {
        if (executionLevel == VistaExecutionLevel.REQUIRE_ADMINISTRATOR)
            return ExecutionLevel.REQUIRE_ADMINISTRATOR;
        if (executionLevel == VistaExecutionLevel.HIGHEST_AVAILABLE)
            return ExecutionLevel.HIGHEST_AVAILABLE;
        return ExecutionLevel.AS_INVOKER;
    }

    /**
     * Replaces variables in parameterString using the context's resolver; no file lookup happens.
     */
    protected static String resolvePath(String parameterString, ResolutionContext resolutionContext) {
        return resolutionContext.getVariableResolver().replaceVariables(parameterString);
    }

    /**
     * A null path gives null. Otherwise variables in the path string are replaced using the
     * project's resolver.
     */
    protected File resolveFilePath(File relativePath) {
        if (relativePath == null) {
            return null;
        }
        return new File(getProjectConfig().getVariableResolver().replaceVariables(relativePath.getPath()));
    }

    /**
     * Returns the name unchanged by default; subclasses may override it.
     */
    public String translateName(String origName) {
        return origName;
    }

    /**
     * Walks the whole distribution directory from an empty parent path, adding only what matches
     * comps.
     */
    protected void addFilesToArchive(ZipArchiveWriter archiveOutput, Set<Integer> comps) throws IOException, InterruptedException, BuildException {
        addDirectoryEntries(archiveOutput, getWorkDirectory(), "", comps);
    }

    // adds files whose component set equals comps and directories that contain all of comps
    private void addDirectoryEntries(ArchiveOutput archiveOutput, File dir, String parent, Set<Integer> comps) throws IOException,
            InterruptedException {
        // listFiles returns null when dir cannot be listed, and that case adds nothing.
        File[] childFiles = dir.listFiles();
        if (childFiles != null) {
            for (File child : childFiles) {
                // Cancellation is checked before each child and surfaces as InterruptedException.
                if (getContext().isCancelled()) {
                    throw new InterruptedException();
                }

                String relativePath = JreHelper.getRelativePath(child, getContext().getDistDir());
                Set<Integer> comp = contentIndex.getComponents(relativePath);
                // Archive paths are joined with a backslash separator, and directory entries get a
                // trailing backslash below.
                String childPath = LauncherWriter.joinPath(parent, child.getName(), '\\');

                if (child.isFile()) {
                    // A file enters only the archive whose set equals its own, so it lands in
                    // exactly one content file. Example: a file of {2, 7} is skipped when writing
                    // {2} or {7}. Paths missing from the index, which give null, are skipped.
                    if (comp != null && comp.equals(comps)) {
                        archiveOutput.addEntry(new FileArchiveEntry(childPath, child));
                    }
                } else if (child.isDirectory()) {
                    // containsAll gives a directory of {2, 7} an entry in the {2}, {7} and {2, 7}
                    // archives, so each archive holds the parents of its files. The walk descends
                    // only into such directories.
                    if (comp != null && comp.containsAll(comps)) {
                        archiveOutput.addEntry(new FileArchiveEntry(childPath + '\\', child));
                        addDirectoryEntries(archiveOutput, child, childPath, comps);
                    }
                }
            }
        }
    }

    /**
     * Returns no default launcher here; subclasses may override this.
     */
    public OptionalFile getDefaultLauncher() throws IOException {
        return null;
    }

    /**
     * Shrinks the runtime JAR when the project asks for it and the build is not an incremental
     * test build. It keeps the launcher and installer entry classes plus every enabled config's
     * bean class; otherwise the JAR is copied unchanged. Example of the savings: 1000 bytes shrunk
     * to 600 gives 100 - 100 * 600 / 1000 = 40 %. Multiplying as long first keeps the integer
     * division from truncating to 0.
     */
    protected void shrinkRuntime() throws IOException {
        File destJar = getRuntimeJarFile();
        File srcJar = Install4JApplication.getInstance().getRuntimeJarFile();
        ProjectConfig pc = getProjectConfig();
        if (pc.isShrinkRuntime() && getContext().getOptions().getBuildType() != BuildType.TEST_INSTALLER) {
            getProgressLog().log("Shrinking runtime", false);
            Set<String> requiredClasses = new HashSet<String>();
            requiredClasses.addAll(Arrays.asList(Installer.class.getName(), Uninstaller.class.getName(), Application.class.getName(),
                    WinLauncher.class.getName(), MacLauncher.class.getName(), Launcher.class.getName(), UnixLauncher.class.getName(),
                    FirstRun.class.getName()));
            pc.visitConfigs(new Config.Visitor() {
                @Override
                public boolean visit(Config config) {
                    // Each enabled config with a non-empty bean class name adds that class as a
                    // required root.
                    if (config.isEnabled()) {
                        String mainClass = config.getBeanClassName();
                        if (!mainClass.isEmpty()) {
                            requiredClasses.add(mainClass);
                        }
                    }
                    return false;
                }
            });
            RuntimeShrinker runtimeShrinker = new RuntimeShrinker(srcJar, destJar, requiredClasses, Collections.singletonList(""),
                    Collections.emptyList(), createShrinkerConfig());
            Set<String> removed = runtimeShrinker.shrink();
            int savingsPercentage = (int) (100 - 100L * destJar.length() / srcJar.length());
            getProgressLog().log("Removed " + removed.size() + " unused classes from the runtime JAR file", true);
            getProgressLog().log("Shrunk runtime JAR file by " + savingsPercentage + " %", true);
        } else {
            FileUtils.copyFile(srcJar, destJar);
        }
    }

    /**
     * The shrinker's class path is user.jar in the JAR directory, then the libraries and launcher
     * class paths of this project, then those of each merged extension project.
     */
    private ClassPath createShrinkerConfig() throws IOException {
        ClassPath classPath = new ClassPath();
        ClassPathEntry entry = new ClassPathEntry();
        entry.setPath(new File(getJarDirectory(), "user.jar").getPath());
        classPath.addEntry(entry);
        ProjectConfig pc = getProjectConfig();
        addLibraryEntries(classPath, pc);
        for (ProjectConfig extensionConfig : pc.getApplicationConfig().getExtensions().getMergedProjects()) {
            addLibraryEntries(classPath, extensionConfig);
        }
        return classPath;
    }

    /**
     * File-list libraries add each named file resolved below the library directory. Archive and
     * folder libraries add their resolved path, and other library kinds add nothing. Each
     * non-deferred launcher is then validated on a copy whose output directory is the work
     * directory, and its class path entries are written through ClasspathWriter.
     */
    private void addLibraryEntries(ClassPath classPath, ProjectConfig pc) throws IOException {
        for (ClasspathItem c : pc.getInstallerConfig().getLibraries().getAll()) {
            if (c instanceof FileListLibrary) {
                String[] fileNames = ((FileListLibrary) c).getFileNames();
                if (fileNames != null) {
                    for (String fileName : fileNames) {
                        ClassPathEntry entry = new ClassPathEntry();
                        entry.setPath(resolveCanonicalFile(new File(c.resolveDirectory(getWorkDirectory()), fileName).getPath(), c).getAbsolutePath());
                        classPath.addEntry(entry);
                    }
                }
            } else if (c instanceof ArchiveLibrary || c instanceof FolderLibrary) {
                ClassPathEntry entry = new ClassPathEntry();
                entry.setPath(resolveCanonicalFile(c.resolvePath("."), c).getAbsolutePath());
                classPath.addEntry(entry);
            }
        }
        for (OptionalFile file : pc.getLaunchers().getAll()) {
            if (!file.isDeferred()) {
                OptionalFile launcher = file.copy(false);
                LauncherConfig launcherConfig = launcher.getLauncherConfig();
                launcherConfig.validate();
                launcherConfig.getOutputSettings().setDirectory(getWorkDirectory().getPath());
                JavaConfig javaConfig = launcherConfig.getJavaConfig();
                new ClasspathWriter(getContext()).addEntries(javaConfig.getClasspath().getEntries(), classPath);
            }
        }
    }

    /**
     * The runtime JAR is i4jruntime.jar in the current media directory; shrinkRuntime writes it
     * there.
     */
    protected File getRuntimeJarFile() {
        return new File(getContext().getCurrentMediaDir(), "i4jruntime.jar");
    }

    /**
     * MessageDigest.digest returns the hash and resets the digest, so a second call without new
     * input gives the hash of nothing.
     */
    public byte[] getDigest() {
        return md5Digest.digest();
    }

    /**
     * Must run before writeContentFile, because the content size and directory walk both read
     * contentIndex.
     */
    protected void scanContent(List<File> uninstallFiles, Map<String, String> substitutions) throws IOException, BuildException {
        contentIndex = new ContentIndex(getContext(), getProjectConfig(), this, uninstallFiles, substitutions);
        contentIndex.scan();
    }

    /**
     * Hook that does nothing by default.
     */
    public void onBuildStart() {

    }

    /**
     * The builder is enabled when the context reports this media as downloadable.
     */
    public boolean isEnabledFor() {
        return getContext().isDownloadable(getConfig());
    }

    protected Bitness getBitness() {
        return Bitness.UNDEFINED;
    }

    public boolean hasCustomFiles() {
        return !getConfig().getCustomFiles(true).isEmpty();
    }
    
    /**
     * Applies only when the archive includes custom files and this media defines at least one.
     */
    public boolean isApplicable(ArchiveConfig archiveConfig) {
        return archiveConfig.isIncludeCustomFiles() && hasCustomFiles();
    }
}
