/*
 * Builds one installer media file through a fixed sequence driven by buildInstallerFile. For a
 * normal build it compiles launchers, writes the stub jar directory (including an uninstaller
 * launcher when configured), scans the collected classes and resources, and copies the bundled JRE
 * archive if one is included. It then packs user.jar, writes each content set as an archive and
 * hands them to the subclass's packContent before assembling the final archive. Each step gets a
 * fraction of the caller's ProgressRange by nesting sub-ranges. The messages field is null until
 * buildInstallerFile sets it, and getDefaultLauncher reads it later in the same build.
 */
package com.install4j.build;

import com.melmedor.exceptions.BuildException;
import com.common.config.ExecutableType;
import com.welrovan.config.JavaConfig;
import com.welrovan.config.LauncherConfig;
import com.welrovan.config.LauncherSettings;
import com.common.ProgressMonitor;
import com.welneria.framework.io.CountingInputStream;
import com.welneria.framework.io.FileUtils;
import com.welneria.framework.util.ProgressRange;
import com.welneria.framework.util.StringUtils;
import com.install4j.Install4JApplication;
import com.install4j.build.archive.ArchiveWriter;
import com.install4j.build.archive.ContentFilter;
import com.install4j.archive.CustomCodeJarBuilder;
import com.install4j.archive.IconFactory;
import com.install4j.archive.JreHelper;
import com.install4j.windows.build.WindowsBuildHelper;
import com.install4j.config.applications.ApplicationEntry;
import com.install4j.config.app.ApplicationType;
import com.install4j.config.components.ArchiveConfig;
import com.install4j.config.jre.JreConfig;
import com.install4j.config.launcher.LaunchMode;
import com.install4j.config.launcher.LaunchScript;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.config.launcher.ScriptType;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.config.media.MediaLocation;
import com.install4j.config.media.MediaSettings;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.beans.applications.UninstallerApplication;
import com.install4j.runtime.installer.frontend.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * Subclasses must supply packContent and may override the no-op hooks prepareDirectory and
 * addExtraFiles, which run inside the fixed build sequence.
 */
public abstract class AbstractMediaCreator extends InstallerBuilder {

    protected static final String INSTALLER_CLASS_NAME = "com.install4j.runtime.installer.Installer";
    protected static final String UNINSTALLER_CLASS_NAME = "com.install4j.runtime.installer.Uninstaller";

    /**
     * When the uninstaller has no custom icon, these names are resolved against the running
     * application's installation directory.
     */
    private static final String[] UNINSTALLER_ICON_FILES = new String[]{"uninstall_16.png", "uninstall_32.png", "uninstall_48.png", "uninstall_128.png", "uninstall_256.png"};

    protected static final String TEMPLATE_FILE_NAME = "winins_template.melmedor";

    /**
     * Loaded from the language file at the start of each buildInstallerFile call and null before
     * the first one.
     */
    private ResourceBundle messages;

    protected AbstractMediaCreator(MediaSettings media, MediaBuilder2 builder) {
        super(media, builder);
    }

    /**
     * Reads the gzip-compressed tar bundle entry by entry to its end. The counting stream wraps
     * the decompressed stream, so the recorded size is the number of uncompressed tar bytes
     * consumed. The bundle is marked packed if any entry name ends with ".jar.pack".
     */
    protected static void readJreBundleInfo(File file, LauncherSettings launcherConfig) throws IOException {
        try {
            boolean foundPack = false;
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                CountingInputStream countingInputStream = new CountingInputStream(new GZIPInputStream(fileInputStream));
                TarArchiveInputStream is = new TarArchiveInputStream(countingInputStream);
                TarArchiveEntry entry;
                while ((entry = is.getNextTarEntry()) != null) {
                    String entryName = entry.getName();
                    if (entryName.endsWith(".jar.pack")) {
                        foundPack = true;
                    }
                }
                // Closing the tar stream only happens on success; the finally block below still
                // releases the file handle if reading fails partway.
                is.close();
                launcherConfig.setBundledJreSize((int)countingInputStream.getCount());
                launcherConfig.setBundledJrePacked(foundPack);
            } finally {
                fileInputStream.close();
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new IOException("The JRE bundle " + file + " is damaged and cannot be read.", e);
        }
    }

    protected abstract File packContent(ProgressRange progressRange, File tmpDir, Set<String> jvmArchives) throws InterruptedException, IOException, BuildException;

    /**
     * Only when the JRE is enabled and included does the first 20% of the given range go to
     * copying the bundle into baseDir as jre.tar.gz. The remaining 80% is returned for later
     * steps. Otherwise the range is returned unchanged. For example, given 0.1–1 of the whole
     * build, the copy reports over roughly 0.1–0.28 and later steps get 0.28–1.
     */
    private ProgressRange addJreIfNeeded(ProgressRange progressRange, File baseDir) throws IOException, InterruptedException {
        if (isEnabledFor() && getMediaSettings().getJreConfig().isIncluded()) {
            ProgressRange remaining = new ProgressRange(0f, 0.2f, progressRange);
            ProgressRange result = new ProgressRange(0.2f, 1f, progressRange);
            JreConfig jreConfig = getMediaSettings().getJreConfig();
            JreHelper.checkBundledJre(getContext(), getMediaSettings());
            getProgressMonitor().print("Adding JRE (" + jreConfig.getBundleName(true) + ")", false);
            File jreArchive = getContext().getJreBundleFile(jreConfig.getBundleName(true));
            long jreArchiveLength = jreArchive.length();
            // The listener is sized by the archive length, so copy progress is reported per byte
            // copied within the 20% slice.
            MediaBuilder2.CopyProgress progressTracker = getContext().createProgressListener(jreArchiveLength, remaining);
            FileUtils.copy(jreArchive, new File(baseDir, "jre.tar.gz"), progressTracker);
            return result;
        } else {
            return progressRange;
        }
    }

    /**
     * In test-installer mode the build updates existing media instead of compiling launchers and
     * compressing content.
     */
    protected boolean isTestInstaller() {
        return getContext().getOptions().getMode() == BuildType.TEST_INSTALLER;
    }

    /**
     * Splits progress as 0–5% launchers, 5–10% stub files and 10–100% for the rest. That remainder
     * is first reduced by the optional JRE copy, then divided between archive writing and packing:
     * 90/10 with LZMA, 50/50 otherwise.
     */
    @Override
    public final File buildInstallerFile(ProgressRange progressRange) throws BuildException, InterruptedException, IOException {
        // Must be loaded before writeMediaFiles, because building the uninstaller launcher calls
        // getDefaultLauncher, which formats a message from this bundle.
        messages = getLanguageFile().getResourceBundle();
        // These collections are filled by launcher compilation and by the uninstaller launcher
        // build, then consumed by scanContent.
        List<File> requiredClasses = new ArrayList<File>();
        Map<String, String> requiredResources = new HashMap<String, String>();

        ProgressMonitor monitor = getProgressMonitor();

        boolean testInstall = isTestInstaller();
        // In test mode no launchers are compiled, so the first 5% of the range is left unused.
        if (testInstall) {
            monitor.print("Updating installer: ", false);
        } else {
            ProgressRange progressForLaunchers = new ProgressRange(0f, 0.05f, progressRange);
            compileLaunchers(progressForLaunchers, requiredClasses, requiredResources);
            monitor.print("Creating media file: ", false);
        }
        // The indent is popped in the finally block, so a failing step does not leave later
        // monitor output indented.
        monitor.pushIndent("  ");
        try {
            ProgressRange progressForFiles = new ProgressRange(0.05f, 0.1f, progressRange);
            File tmpDir = writeMediaFiles(progressForFiles, requiredClasses, requiredResources);
            scanContent(requiredClasses, requiredResources);
            ProgressRange progressRangeAfterJre = addJreIfNeeded(new ProgressRange(0.1f, 1f, progressRange), tmpDir);

            ProgressRange archiveProgressRange;
            ProgressRange packProgressRange;
            // LZMA compression happens while writing content files, so that step gets most of the
            // remaining range.
            if (isLzmaCompression()) {
                archiveProgressRange = new ProgressRange(0f, 0.9f, progressRangeAfterJre);
                packProgressRange = new ProgressRange(0.9f, 1f, progressRangeAfterJre);
            } else {
                archiveProgressRange = new ProgressRange(0f, 0.5f, progressRangeAfterJre);
                packProgressRange = new ProgressRange(0.5f, 1f, progressRangeAfterJre);
            }

            shrinkRuntime();

            // user.jar is packed into a sibling user.jar.pack through the content cache, after
            // which the unpacked jar is removed.
            if (shouldCreateUserJar(false)) {
                File userJar = new File(getJarDirectory(), "user.jar");
                getContext().getContentCache().packFile(userJar, new File(userJar.getAbsolutePath() + ".pack"), null);
                // Deletion can fail for a while after packing. It is retried up to 20 times with
                // 100 ms pauses, about 2 seconds in all. An interrupt stops the build.
                for (int i=0; userJar.exists() && !userJar.delete() && i < 20; i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e){
                        throw e;
                    }
                }
                // A jar that still cannot be deleted is only reported on standard output; the
                // build continues.
                if (userJar.exists()) {
                    System.out.println("could not delete user.jar");
                }
            }

            File rc;
            // Test mode returns the existing media file's path in the output directory without
            // writing or packing any content.
            if (testInstall) {
                rc = new File(getContext().getOutputDirectory(), getAlternateMediaFileName());
            } else {
                monitor.print("Compressing files", false);
                Set<String> archives = writeContentFiles(archiveProgressRange, tmpDir);
                rc = packContent(packProgressRange, tmpDir, archives);
                // Subclasses add names through addExtraFiles; they are passed to createArchive as
                // one space-separated string.
                List<String> extraRCFiles = new ArrayList<String>();
                addExtraFiles(extraRCFiles);
                // The last argument tells the archive writer whether the media file suffix belongs
                // to a Windows platform.
                ArchiveWriter.createArchive(getContext(), rc.getName(), fragments, tmpDir, StringUtils.join(extraRCFiles, " "), getInstallerConfig(), WindowsBuildHelper.isWindowsPlatform(getMediaFileSuffix()));
            }

            // If a step throws, this cleanup is skipped, but onBuildStart removes the leftovers
            // before the next build.
            if (!testInstall) {
                cleanUpTempFiles();
            }

            return rc;
        } finally {
            monitor.popIndent();
        }
    }

    /**
     * Removes temporary files left by an earlier build before this one starts.
     */
    @Override
    public void onBuildStart() {
        super.onBuildStart();
        cleanUpTempFiles();
    }

    /**
     * Deletes everything in the jar directory except the file names the content cache knows about,
     * unless the build keeps temporary files.
     */
    private void cleanUpTempFiles() {
        MediaBuilder2 context = getContext();
        if (!context.getOptions().isKeepTemporaryFiles()) {
            FileUtils.deleteExcept(getJarDirectory(), new HashSet<String>(context.getContentCache().getFileNames()));
        }
    }

    /**
     * No-op hook; subclasses append extra file names for the final archive.
     */
    protected void addExtraFiles(List<String> extraTarFiles) {
    }

    /**
     * Each content set that is not excluded is written to the current media directory when the
     * media is EXTERNAL, or when it is DOWNLOADABLE and canDownload accepts the set. Otherwise it
     * goes to tmpDir. The returned progress value is threaded through each call as a running total
     * against overallSize. setCount counts only written sets, so three sets with one excluded are
     * numbered 0 and 1 and give setCount 2.
     */
    private Set<String> writeContentFiles(ProgressRange progressRange, File tmpDir) throws IOException, InterruptedException, BuildException {
        Set<String> archives = new HashSet<String>();
        MediaLocation mediaLocation = getMediaSettings().getMediaLocation();
        if (isLzmaCompression()) {
            getProgressMonitor().print("Applying LZMA compression", false);
        }
        int setCount = 0;
        Properties statsProps = new Properties();
        // Despite its name, this holds the media file name passed to each writeContentFile call.
        String suffix = getMediaFileName();
        long overallSize = contentIndex.getTotalSize(getMediaSettings());
        float progress = 0;

        for (Set<Integer> contentSet : contentIndex.getContentSets()) {
            if (!ContentFilter.isExcluded(contentSet, getMediaSettings())) {
                boolean mediaFileAsDestination = false;
                if (mediaLocation == MediaLocation.EXTERNAL) {
                    mediaFileAsDestination = true;
                } else if (mediaLocation == MediaLocation.DOWNLOADABLE) {
                    mediaFileAsDestination = canDownload(contentSet);
                }
                progress = writeContentFile(progressRange, mediaFileAsDestination ? getContext().getCurrentMediaDir() : tmpDir, archives, statsProps, suffix, setCount, overallSize, progress, contentSet, mediaFileAsDestination);
                setCount++;
            }
        }

        statsProps.setProperty("dirName", getMediaFileName());
        statsProps.setProperty("setCount", String.valueOf(setCount));
        // stats.properties always goes to tmpDir, even when some content sets were written to the
        // media directory.
        FileOutputStream fos = new FileOutputStream(new File(tmpDir, "stats.properties"));
        try {
            statsProps.store(fos, "install4j content files");
        } finally {
            fos.close();
        }

        return archives;
    }

    /**
     * Returns false as soon as the set holds id 0, or an id matching a component that is not
     * downloadable or is among the selected archive ids; otherwise true, including for an empty
     * set. For example, {3} with component "3" downloadable and not selected gives true. Component
     * ids are parsed as integers, so a non-numeric id throws NumberFormatException.
     */
    private boolean canDownload(Set<Integer> contentSet) {
        for (Integer integer : contentSet) {
            int id = integer;
            if (id == 0) {
                return false; // content set 0 is never downloadable
            }
            List<String> additionalArchives = getMediaSettings().getSelectedArchiveIds();
            for (ArchiveConfig configEntry : getContext().getProject().getFilesConfig().getComponents()) {
                int archiveId = Integer.parseInt(configEntry.getId());
                if (archiveId == id) {
                    if (!configEntry.isDownloadable() || additionalArchives.contains(configEntry.getId())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Recomputed on each call, so it follows whatever the current media directory is at that
     * moment.
     */
    @Override
    public File getJarDirectory() {
        return new File(getContext().getCurrentMediaDir(), "javaInstaller");
    }

    /**
     * The jar directory doubles as the build's temporary directory. An already existing directory
     * is reused, since the mkdir result is not checked. The uninstaller launcher is added only
     * when the uninstaller policy equals 1 and the uninstall application is enabled, before the
     * custom code jar is built into the directory.
     */
    private File writeMediaFiles(ProgressRange progressRange, List<File> requiredClasses, Map<String, String> requiredResources) throws IOException, InterruptedException, BuildException {
        File inStubTmpDir = getJarDirectory();
        inStubTmpDir.mkdir();
        prepareDirectory(inStubTmpDir);

        if (getContext().getProject().getApplicationSettings().getUninstallerPolicy() == 1) {
            if (getInstallerConfig().getApplications().getEntry(ApplicationType.UNINSTALL).isEnabled()) {
                addUninstaller(progressRange, requiredClasses, requiredResources);
            }
        }
        CustomCodeJarBuilder jarBuilder = new CustomCodeJarBuilder(false, shouldCreateUserJar(true), getBitness(), getContext(), createFileSource());
        jarBuilder.build(inStubTmpDir, getFileDigests(), getCompiledLaunchers(), getCompiledApplications());
        return inStubTmpDir;
    }

    /**
     * True only when every condition holds: not a test installer, user jar enabled in the project,
     * not a debug build, packing not disabled, and the install4j.copy system property unset.
     */
    protected boolean shouldCreateUserJar(boolean installerOnly) {
        MediaBuilder2 context = getContext();
        BuildOptions options = context.getOptions();
        return !isTestInstaller() && context.getProject().getGeneralSettings().isUserJarEnabled() && !options.isDebugBuild() && !options.isNoPack() && System.getProperty("install4j.copy") == null;
    }

    /**
     * Skipped when the media excludes the "uninstaller" component. The launcher is marked
     * temporary and registered before it is built. The finally block undoes whatever
     * addJreLauncherStep added, even if the build fails.
     */
    private void addUninstaller(ProgressRange progressRange, List<File> requiredClasses, Map<String, String> requiredResources) throws BuildException, InterruptedException, IOException {
        if (!getMediaSettings().getExcludedComponents().contains("uninstaller")) {
            OptionalFile defaultUninstallerLauncher = getDefaultLauncher();
            if (defaultUninstallerLauncher != null) {
                defaultUninstallerLauncher.setTemporary(true);
                boolean hasLauncherInit = addJreLauncherStep(defaultUninstallerLauncher);
                try {
                    getCompiledLaunchers().add(defaultUninstallerLauncher);
                    buildLauncher(defaultUninstallerLauncher, progressRange, requiredClasses, requiredResources);
                } finally {
                    cleanupLauncherInit(defaultUninstallerLauncher, hasLauncherInit);
                }
            }
        }
    }

    /**
     * Replaces slash, backslash, colon and semicolon with spaces; for example "A/B:C" becomes "A B
     * C".
     */
    protected static String sanitizeFileName(String s) {
        return s.replace('/', ' ').replace('\\', ' ').replace(':', ' ').replace(';', ' ');
    }

    /**
     * Derives an uninstaller launcher from the uninstall application entry. It uses an internal
     * launcher with ".." as working directory and the localized menu name built from the sanitized
     * application name. Console or GUI type and executable settings are copied from the
     * application, output redirection is off and logging on. The main class is the uninstaller
     * class, and the classpath starts with ".install4j".
     */
    @Override
    public OptionalFile getDefaultLauncher() throws IOException {
        OptionalFile optionalFile = new OptionalFile(getProjectConfig());
        optionalFile.setUninstaller(true);
        optionalFile.getLaunchSettings().setMode(LaunchMode.NONE);
        LauncherConfig launcherConfig = optionalFile.getLauncherConfig();

        String appName = getContext().getProject().getGeneralSettings().getApplicationName(true);
        String menuName = Messages.format(getProjectConfig().getVariableResolver().resolve(messages.getString("UninstallerMenuEntry")), new Object[]{sanitizeFileName(appName)});
        launcherConfig.getMenuSettings().setMenuName(menuName);
        final LauncherSettings launcherSettings = launcherConfig.getLauncherSettings();

        launcherSettings.setInternalLauncher(true);
        launcherSettings.setWorkingDirectory("..");
        launcherSettings.setDpiAware(getContext().getBooleanProperty(DPI_AWARE_KEY, false));

        ApplicationEntry uninstaller = getInstallerConfig().getApplications().getEntry(ApplicationType.UNINSTALL);
        String jvmOptions = uninstaller.getJvmOptions(true);
        optionalFile.setJvmOptions(jvmOptions);
        // Null or empty JVM options leave the enabled flag at its default.
        if (jvmOptions != null && jvmOptions.length() > 0) {
            optionalFile.setJvmOptionsEnabled(true);
        }

        // copy executable settings from the uninstaller application
        UninstallerApplication uninstallerApplication = (UninstallerApplication) uninstaller.getApplication();
        optionalFile.setApplicationId(uninstaller.getId());
        launcherSettings.setExecutableName(uninstallerApplication.getExecutableName());
        optionalFile.setUseCustomMacosExecutableName(uninstallerApplication.isUseCustomMacosExecutableName());
        optionalFile.setCustomMacosExecutableName(uninstallerApplication.getCustomMacosExecutableName());
        launcherSettings.setExecutableDirectory(uninstallerApplication.getUsedExecutableDirectory());
        optionalFile.setMenuName(menuName);
        optionalFile.setUnixMode(uninstallerApplication.getUnixMode());
        launcherSettings.setExecutableType(uninstallerApplication.isWindowsConsoleExecutable() ? ExecutableType.CONSOLE : ExecutableType.GUI);

        launcherSettings.setRedirectStdout(false);
        launcherSettings.setRedirectStderr(false);
        launcherSettings.setCreateLog(true);

        // Attaches a direct shell script that removes classes.jsa files from a bundled JRE.
        addJsaCleanupScript(optionalFile.getLaunchScript());

        Application application = (Application) uninstaller.getApplication();
        launcherSettings.setCustomIcon(application.isUseCustomIcon());
        if (application.isUseCustomIcon()) {
            optionalFile.setMacosIconFile(uninstaller.getMacosIconFile(true));
            launcherSettings.setWindowsIconFile(uninstaller.getWindowsIconFile(true));
            optionalFile.setIconImageFiles(IconFactory.createIconFiles(application.getCustomIconImageFiles(), optionalFile));
        } else {
            // Default icons come from the running application's installation directory, using the
            // fixed list of uninstaller icon names.
            File baseDir = Install4JApplication.getInstance().getInstallationDirectory();
            List<File> iconFiles = new ArrayList<File>();
            for (String filename : UNINSTALLER_ICON_FILES) {
                iconFiles.add(new File(baseDir, filename));
            }
            optionalFile.setIconImageFiles(iconFiles);
        }

        launcherSettings.setCustomIcon(true);

        JavaConfig javaConfig = launcherConfig.getJavaConfig();
        javaConfig.setMainClass(UNINSTALLER_CLASS_NAME);

        // VM parameters are resolved as paths against the project configuration before being
        // stored.
        javaConfig.setVmParameters(resolvePath(application.getVmParameters(), getProjectConfig()));
        // The classpath is reset to the single ".install4j" entry before addClasspathEntries and
        // the JRE settings are applied.
        javaConfig.getClassPath().setEntries(Collections.singletonList(".install4j"));
        addClasspathEntries(javaConfig, true);
        JreHelper.applyJreSettings(getProjectConfig(), launcherConfig);
        return optionalFile;
    }

    /**
     * The script saves the current directory, changes to $app_home, makes each classes.jsa under a
     * jre directory writable and deletes it, then changes back.
     */
    private void addJsaCleanupScript(LaunchScript launchScript) {
        launchScript.setScriptType(ScriptType.DIRECT);
        launchScript.setScript("\n" +
                "ui_last_wd=`pwd`\n" +
                "cd \"$app_home\"\n" +
                "if [ -d jre ]; then\n" +
                "  jsa_files=`find jre -name classes.jsa`\n" +
                "  for jsa_file in $jsa_files\n" +
                "  do\n" +
                "    chmod +w $jsa_file\n" +
                "    rm $jsa_file\n" +
                "  done\n" +
                "fi\n" +
                "cd \"$ui_last_wd\"\n");
    }

    /**
     * No-op hook called after the jar directory is created and before any launcher or jar is
     * written into it.
     */
    protected void prepareDirectory(File tmpDir) throws IOException {
    }

    /**
     * Joins the resolved installer VM parameters, a noddraw flag, and, only when no additional
     * languages are offered, the default-language argument. With language "de" the string ends in
     * "-Dsun.java2d.noddraw=true -Dinstall4j.defaultLanguage=de".
     */
    protected String getJvmArguments() {
        StringBuilder jvmArguments = new StringBuilder();
        jvmArguments.append(resolvePath(getInstallerApplication().getVmParameters(), getProjectConfig()));
        jvmArguments.append(" -Dsun.java2d.noddraw=true");
        if (getInstallerConfig().getLanguageSettings().getLanguageSelection().getAdditionalLanguages().size() == 0) {
            jvmArguments.append(getLanguageArguments());
        }
        return jvmArguments.toString();
    }

    protected InstallerApplication getInstallerApplication() {
        return (InstallerApplication) getInstallerConfig().getApplications().getEntry(ApplicationType.INSTALL).getApplication();
    }

    /**
     * Returns an empty string for "en". Other languages get a leading space so the result can be
     * appended directly.
     */
    protected String getLanguageArguments() {
        String defaultLanguage = getLanguageFile().getLanguageId();
        if (defaultLanguage.equals("en")) {
            return "";
        } else {
            return " -Dinstall4j.defaultLanguage=" + defaultLanguage;
        }
    }

    protected ResourceBundle getMessages() {
        return messages;
    }

    /**
     * The base configuration is cast here, and getConfig below returns this same object.
     */
    public MediaSettings getMediaSettings() {
        return (MediaSettings) super.getConfig();
    }

    @Override
    public boolean hasCustomFiles() {
        // Custom files count only for downloadable media.
        return super.hasCustomFiles() && getMediaSettings().getMediaLocation() == MediaLocation.DOWNLOADABLE;
    }

    @Override
    public boolean isApplicable(ArchiveConfig archiveConfig) {
        // Archives listed among the media's selected archive ids are not applicable here; the same
        // list makes canDownload refuse a content set.
        return super.isApplicable(archiveConfig) && !(getMediaSettings().getSelectedArchiveIds().contains(archiveConfig.getId()));
    }

    @Override
    public BaseMediaSettings getConfig() {
        return getMediaSettings();
    }
}
