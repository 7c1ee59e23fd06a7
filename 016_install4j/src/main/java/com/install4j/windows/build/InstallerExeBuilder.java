/*
 * Builds the Windows installer executable for one media set. packContent loads a launcher template
 * and fills it from media and project settings: bundled JRE, bitness, error log, execution level
 * and version info. It registers the files of the temporary installer directory and points the
 * Java configuration at the installer main class and runtime jar. An ExecutableBuilder subclass
 * then produces the exe, which is size-checked, post-processed, signed and optionally digested.
 * prepareDirectory writes platform.zip and, through cleanUpTempFiles, installer.ico, which
 * packContent uses only if present.
 */
package com.install4j.windows.build;

import com.common.ProgressMonitor;
import com.melmedor.exceptions.BuildException;
import com.welrovan.build.ExecutableBuilder;
import com.welrovan.base.PathResolver;
import com.launcherkit.config.ExecutionLevel;
import com.welrovan.config.JavaConfig;
import com.welrovan.config.LauncherConfig;
import com.welrovan.config.LauncherResources;
import com.welrovan.config.LauncherSettings;
import com.welrovan.config.entries.FileEntry;
import com.welrovan.config.entries.ResourceEntry;
import com.welrovan.config.entries.classpath.JavaLauncherConfig;
import com.welneria.framework.io.FileUtils;
import com.welneria.framework.util.ProgressRange;
import com.melmedor.runtime.util.NullOutputStream;
import com.install4j.Install4JApplication;
import com.install4j.archive.IconFactory;
import com.install4j.archive.JreHelper;
import com.install4j.build.AbstractMediaCreator;
import com.install4j.build.MediaBuilder2;
import com.install4j.build.source.DefaultFileSource;
import com.install4j.build.source.FileSource;
import com.install4j.config.ProjectConfig;
import com.install4j.config.applications.ApplicationEntry;
import com.install4j.config.app.ApplicationType;
import com.install4j.config.installer.InstallerSettings;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.config.media.MediaBitness;
import com.install4j.config.media.WindowsMediaSettings;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.installer.config.Bitness;
import com.install4j.ico.IcoWriter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jdom2.JDOMException;

public class InstallerExeBuilder extends AbstractMediaCreator {
    /**
     * 0xffffffff is 4294967295 bytes, one byte below 4 GiB; checkExecutableSize rejects anything
     * larger.
     */
    private static final long MAX_EXE_SIZE = 0xffffffffl;
    private static final String DEFAULT_ICON_FILE_NAME = "install4j.ico";

    public InstallerExeBuilder(WindowsMediaSettings mediaSettings, MediaBuilder2 buildContext) {
        super(mediaSettings, buildContext);
    }

    @Override
    protected FileSource createFileSource() throws BuildException {
        return new DefaultFileSource(this);
    }

    @Override
    protected void buildLauncher(OptionalFile launcher, ProgressRange progressRange, List<File> generatedFiles, Map<String, String> environment) throws BuildException, InterruptedException, IOException {
        WindowsBuildHelper.buildLauncher(launcher, progressRange, getBuildContext(), getMediaSettings(), generatedFiles, environment);
    }

    @Override
    public String getMediaFileSuffix() {
        return WindowsBuildHelper.platformNameFor(getMediaSettings().getMediaBitness());
    }

    @Override
    protected String getAlternateMediaFileName() {
        return getMediaFilePattern() + ".exe";
    }

    @Override
    protected File packContent(ProgressRange progressRange, File tmpInstallerDir, Set<String> optionalFiles) throws InterruptedException, IOException, BuildException {
        File sourceFile = new File(Install4JApplication.getInstance().getInstallationDirectory(), TEMPLATE_FILE_NAME);
        String sourceName = sourceFile.getAbsolutePath();
        LauncherConfig launcherConfig;
        try {
            // Every installer starts from the "winins_template.melmedor" template in the runtime
            // directory.
            launcherConfig = LauncherConfig.load(sourceName, getProjectConfig());
        } catch (JDOMException e) {
            // A template that cannot be parsed as XML is rethrown as BuildException and stops the
            // build here.
            throw new BuildException(e);
        }
        InstallerSettings installerSettings = getMediaSettings().getInstallerSettings();
        LauncherSettings launcherSettings = launcherConfig.getSettings();
        // The launcher name is set to the media file pattern itself.
        launcherSettings.setName(getMediaFilePattern());
        if (isEnabledFor()) {
            // Only JRE mode 2 sets an explicit JRE path, trimmed of surrounding blanks; other
            // modes leave the template's path untouched.
            if (installerSettings.getJreMode() == 2) {
                launcherSettings.setJrePath(installerSettings.getJrePath(true).trim());
            }
            // applyBundledJre returns without changes when the resolved bundled JRE path is null
            // or not a regular file, so the template's JRE settings stay.
            applyBundledJre(getBuildContext().resolveFile(installerSettings.getBundledJrePath(true)), launcherSettings);
            // The bitness check looks only at substrings of the bundled JRE path. For example, a
            // path containing "x86" (other than as part of "x86_64") on 64-bit-only media is
            // rejected, as is "x64" or "amd64" on any other media. This runs after the bundled JRE
            // was applied.
            if (getMediaSettings().getMediaBitness() == MediaBitness.ONLY_64 && installerSettings.getBundledJrePath(true).contains("x86") && !installerSettings.getBundledJrePath(true).contains("x86_64")) {
                throw new BuildException("Cannot bundle a 32-bit JRE with a 64-bit media file.");
            } else if (getMediaSettings().getMediaBitness() != MediaBitness.ONLY_64 && (installerSettings.getBundledJrePath(true).contains("x64") || installerSettings.getBundledJrePath(true).contains("amd64"))) {
                throw new BuildException("Cannot bundle a 64-bit JRE with a 32-bit media file.");
            }
        }
        final InstallerApplication application = getApplication();
        // Standard error is logged to "error.log" only when the installer application asks for it.
        if (application.isCreateStderrLog()) {
            launcherSettings.setErrorLogEnabled(true);
            launcherSettings.setErrorLogFile("error.log");
        }
        // Only media restricted to 64 bit produce a 64-bit executable; every other bitness
        // setting, including null, gives false here.
        launcherSettings.setBit64(getMediaSettings().getMediaBitness() == MediaBitness.ONLY_64);
        // DPI awareness stays off unless the build property under DPI_AWARE_KEY is true.
        launcherSettings.setDpiAware(getBuildContext().getBooleanProperty(DPI_AWARE_KEY, false));
        // A matching "installerExecutionLevel" build property overrides the template's level;
        // resolveExecutionLevel handles absent or unknown values.
        launcherSettings.setExecutionLevel(resolveExecutionLevel(launcherSettings.getExecutionLevel(), "installerExecutionLevel"));
        WindowsBuildHelper.applyVersionInfo(getProjectConfig(), launcherSettings, application);
        LauncherResources launcherResources = launcherConfig.getResources();
        launcherResources.setFileDescription(getProjectConfig().getVersionInfo().getFileDescription(true));
        launcherResources.setBaseDirectory(Install4JApplication.getInstance().getInstallationDirectory().toString());
        launcherResources.getVersionResources().getStringSettings().setEntryValue(getProjectConfig().getVersionInfo().getResourceSettings().getStringSettings().getEntryValue());
        launcherResources.getVersionResources().getStringSettings().setEntryName(getProjectConfig().getVersionInfo().getResourceSettings().getStringSettings().getEntryName(true));
        List requiredFiles = launcherConfig.getFileEntries().getRequiredFiles();
        List optionalFileEntries = launcherConfig.getFileEntries().getOptionalFiles();
        // tmpInstallerDir must be an existing, readable directory, since File.list returns null
        // otherwise and the loop fails. Each top-level name is matched against optionalFiles by
        // bare file name. For example, "data.bin" listed there becomes an optional entry, and
        // every other file becomes a required one.
        for (String fileName : tmpInstallerDir.list()) {
            FileEntry fileEntry = new FileEntry(getProjectConfig(), "file");
            fileEntry.setPath(new File(tmpInstallerDir, fileName).toString());
            if (optionalFiles.contains(fileName)) {
                optionalFileEntries.add(fileEntry);
            } else {
                requiredFiles.add(fileEntry);
            }

        }
        JavaConfig javaConfig = launcherConfig.getJavaConfig();
        // The exe starts the installer's own main class, passing the application's arguments
        // joined by single spaces, e.g. ["-q", "-c"] becomes "-q -c".
        String mainClass = com.install4j.runtime.installer.Installer.class.getName();
        javaConfig.setMainClass(mainClass);
        javaConfig.setArguments(String.join(" ", getApplication().getArguments()));
        JavaLauncherConfig javaLauncherJarPathConfig = new JavaLauncherConfig(javaConfig.getMainLauncher());
        File runtimeJarFile = getRuntimeJarFile();
        // When a user jar is to be created, the runtime jar is packed through the content cache
        // into a sibling "<jar>.pack" file, and that packed file is referenced instead.
        if (shouldCreateUserJar(false)) {
            File runtimePackFile = new File(runtimeJarFile.getAbsolutePath() + ".pack");
            getBuildContext().getContentCache().packFile(getRuntimeJarFile(), runtimePackFile, null);
            runtimeJarFile = runtimePackFile;
        }
        javaLauncherJarPathConfig.setJarPath(runtimeJarFile.getPath());
        List classpathEntries = javaConfig.getClasspath().getEntries();
        // Clearing first leaves the runtime jar as the only classpath entry, whatever the template
        // listed.
        classpathEntries.clear();
        classpathEntries.add(javaLauncherJarPathConfig);
        JreHelper.applyJreSettings(getProjectConfig(), launcherConfig);
        ProgressMonitor innerLog = getProgressLog();
        // Without a progress range the builder logs straight to the progress log. With one,
        // progress is rescaled, but no message is filtered, because the two-argument
        // FilteredLogger leaves filtering off.
        if (progressRange != null) {
            innerLog = new FilteredLogger(getProgressLog(), progressRange);
        }

        final ProjectConfig projectConfig = getBuildContext().getProject();
        // The anonymous subclass answers each of the builder's questions from the application,
        // media settings, project and build context at the moment it is asked.
        final ExecutableBuilder executableBuilder =
                new ExecutableBuilder(launcherConfig, innerLog) {
                    @Override
                    protected boolean isSuppressProgressDialog() {
                        return application.isSuppressProgressDialog();
                    }

                    @Override
                    protected boolean isWindowsConsoleExecutable() {
                        return application.isWindowsConsoleExecutable();
                    }

                    @Override
                    protected boolean isAdminRequired() {
                        return InstallerExeBuilder.this.getMediaSettings().getInstallerSettings().isAdminRequired();
                    }

                    @Override
                    protected String getAllInstDirsKey() {
                        // The key is "allinstdirs" followed by the install directory path in
                        // install-dir mode 2, and by the application id in any other mode.
                        if (projectConfig.getApplicationSettings().getInstallDirMode() == 2) {
                            return "allinstdirs" + projectConfig.getApplicationSettings().getInstallDirPath(true);
                        } else {
                            return "allinstdirs" + projectConfig.getVersionInfo().getAppId(true);
                        }
                    }

                    @Override
                    protected boolean isWindowsInstaller() {
                        return ((WindowsMediaSettings)InstallerExeBuilder.this.getMediaSettings()).isCreateInstallerExe();
                    }

                    @Override
                    protected boolean isJreIncluded() {
                        return InstallerExeBuilder.this.getMediaSettings().getInstallerSettings().isIncludeJre();
                    }

                    @Override
                    protected boolean isPublicJresDisabled() {
                        return InstallerExeBuilder.this.getBuildContext().isPublicJresDisabled();
                    }
                };
        executableBuilder.setCreateWrapper(true);
        String fileDescription = projectConfig.getVersionInfo().getFileDescription(true);
        // Default texts come from the project's message bundle, and each resource entry then adds
        // texts for its own language. Every set gets the localized file description inserted.
        executableBuilder.addDefaultMessages(new JreDownloadMessages(getMessages(), localize(fileDescription)).getMessages());
        for (ResourceEntry resourceEntry : getProjectConfig().getVersionInfo().getResourceSettings().getResourceEntries()) {
            executableBuilder.addLanguageMessages(resourceEntry.getLanguage(), new JreDownloadMessages(resourceEntry.getBundle(), localize(fileDescription)).getMessages());
        }
        // installer.ico is looked for in the jar directory, where cleanUpTempFiles places it; when
        // it is absent, setIconFile is not called.
        File iconFile = new File(getJarDirectory(), "installer.ico");
        if (iconFile.exists()) {
            launcherSettings.setIconFile(iconFile.getAbsolutePath());
        }
        File tmpDir = getBuildContext().getCurrentMediaDir();
        // build receives the current media directory path and an "installer" file inside it, and
        // returns the produced executable.
        File file = executableBuilder.build(tmpDir.getAbsolutePath(), new File(tmpDir, "installer"));
        // The size is checked before and after signExecutable, because post-processing can replace
        // the file and signing adds data that can push it past the limit.
        checkExecutableSize(file);
        WindowsBuildHelper.signExecutable(file, getMediaSettings(), getBuildContext());
        checkExecutableSize(file);
        if (getProjectConfig().getVersionInfo().isComputeDigest()) {
            // Reading the whole file through a DigestInputStream into a discarding stream feeds
            // every byte into md5Digest without keeping a copy.
            try (DigestInputStream in = new DigestInputStream(new BufferedInputStream(new FileInputStream(file)), md5Digest)) {
                FileUtils.copyStream(in, new NullOutputStream());
            }
        }
        return file;
    }

    private InstallerApplication getApplication() {
        // Looks up the INSTALL application entry and casts its application to
        // InstallerApplication.
        return (InstallerApplication) getProjectConfig().getApplicationSettings().getEntry(ApplicationType.INSTALL).getApplication();
    }

    /**
     * The installer unpacks the bundled JRE archive into "jre" below the installation directory;
     * its name (without ".tar.gz") is the bundle version.
     */
    private void applyBundledJre(File jreArchive, LauncherSettings settings) {
        if (jreArchive == null || !jreArchive.isFile()) {
            return;
        }
        String name = jreArchive.getName();
        settings.setJreLocation("jre");
        // Only a ".tar.gz" ending, seven characters, is cut off: "jre17.tar.gz" gives "jre17",
        // while "jre17.zip" stays whole.
        settings.setJreBundleVersion(name.endsWith(".tar.gz") ? name.substring(0, name.length() - 7) : name);
        // The size setting is an int, so the length is clamped: a 3000000000-byte archive records
        // 2147483647.
        settings.setBundledJreSize((int) Math.min(Integer.MAX_VALUE, jreArchive.length()));
        // Packed is inferred from ".pack" anywhere in the name, e.g. "jre.pack.tar.gz" counts as
        // packed.
        settings.setBundledJrePacked(name.contains(".pack"));
    }

    private static void checkExecutableSize(File file) throws BuildException {
        if (file.length() > MAX_EXE_SIZE) {
            throw new BuildException("Executable file is larger than 4 GB and cannot be read by Windows. Please use external data files.");
        }
    }

    private String localize(String fileDescription) {
        return getProjectConfig().getMessages().localize(fileDescription);
    }

    /**
     * Writes installer.ico into the jar directory from one of three sources. With custom icons on
     * and a non-blank path, it copies the resolved custom file. With custom icons on and a blank
     * path, it generates the icon from the configured images. With custom icons off, it copies the
     * default icon from the application's installation directory. If no images are configured,
     * nothing is written.
     */
    private void cleanUpTempFiles() throws IOException {
        ProjectConfig projectConfig = getBuildContext().getProject();
        ApplicationEntry installEntry = projectConfig.getApplicationSettings().getEntry(ApplicationType.INSTALL);
        InstallerApplication application = (InstallerApplication) installEntry.getApplication();
        File iconFile = new File(getJarDirectory(), "installer.ico");
        if (application.isUseCustomIcon()) {
            if (installEntry.getCustomIconPath(true).trim().length() > 0) {
                // The custom path is resolved against the install entry before copying, and the
                // absolute result is logged.
                String customIconAbsolutePath = PathResolver.resolve(installEntry.getCustomIconPath(true), installEntry).getAbsolutePath();
                getBuildContext().getProgressMonitor().logMessage("Using custom installer icon: " + customIconAbsolutePath, false);
                FileUtils.copyFile(new File(customIconAbsolutePath), iconFile);
            } else {
                getBuildContext().getProgressMonitor().logMessage("Generating custom installer icon", false);
                final List<File> resourceImages = IconFactory.createInstallerIcons(application.getCustomIconImageFiles(), installEntry);
                if (WindowsBuildHelper.hasIconImages(resourceImages, getBuildContext().getProgressMonitor())) {
                    IcoWriter.writeIcon(iconFile, resourceImages);
                }
            }
        } else {
            File runtimeDir = Install4JApplication.getInstance().getInstallationDirectory();
            File defaultIconFile = new File(runtimeDir, DEFAULT_ICON_FILE_NAME);
            FileUtils.copyFile(defaultIconFile, iconFile);
        }
    }

    @Override
    protected void prepareDirectory(File tempDir) throws IOException {
        // platform.zip holds the native platform files at maximum compression (level 9), each
        // under its entry name. On 64-bit media the 64-bit DLL therefore appears as "i4jinst.dll".
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(tempDir, "platform.zip")))) {
            out.setLevel(9);
            for (WindowsBuildHelper.PlatformEntry platformEntry : WindowsBuildHelper.createPlatformFiles(getMediaSettings().getMediaBitness() == MediaBitness.ONLY_64)) {
                out.putNextEntry(new ZipEntry(platformEntry.getEntryName()));
                try (InputStream in = new FileInputStream(platformEntry.getFile())) {
                    FileUtils.copyStream(in, out);
                }
            }
        }
        // The icon is prepared only after try-with-resources has closed platform.zip; an
        // IOException from either step propagates to the caller.
        cleanUpTempFiles();
    }

    /**
     * Compares the build property with each ExecutionLevel's value for an exact match. If the
     * property is absent or matches nothing, the template level is returned, or AS_INVOKER when
     * the template is null.
     */
    private ExecutionLevel resolveExecutionLevel(ExecutionLevel template, String propertyName) {
        ExecutionLevel level;
        String property = getBuildContext().getProperty(propertyName, null);
        level = null;
        if (property != null) {
            for (ExecutionLevel l : ExecutionLevel.values()) {
                if (l.getValue().equals(property)) {
                    level = l;
                    break;
                }
            }
        }
        if (level == null) {
            level = template == null ? ExecutionLevel.AS_INVOKER : template;
        }
        return level;
    }

    @Override
    public OptionalFile getDefaultLauncher() throws IOException {
        // Takes the base class's default launcher and adjusts three things. Error logging to
        // "error.log" is forced on. The "uninstallerExecutionLevel" property may override
        // AS_INVOKER. Version info is taken from the UNINSTALL application entry.
        final OptionalFile launcher = super.getDefaultLauncher();
        final LauncherSettings settings = launcher.getLauncherConfig().getSettings();
        settings.setErrorLogEnabled(true);
        settings.setErrorLogFile("error.log");
        settings.setExecutionLevel(resolveExecutionLevel(ExecutionLevel.AS_INVOKER, "uninstallerExecutionLevel"));
        WindowsBuildHelper.applyVersionInfo(getProjectConfig(), settings, (Application) getProjectConfig().getApplicationSettings().getEntry(ApplicationType.UNINSTALL).getApplication());
        return launcher;
    }

    @Override
    protected OptionalFile createLauncherFromApplication(ApplicationEntry applicationEntry) throws IOException {
        final OptionalFile launcher = super.createLauncherFromApplication(applicationEntry);
        // Each launcher built from an application entry gets the project's version info,
        // overridden by that application's customized fields.
        WindowsBuildHelper.applyVersionInfo(getProjectConfig(), launcher.getLauncherConfig().getSettings(), (Application) applicationEntry.getApplication());
        return launcher;
    }

    @Override
    public String translateName(String fileName) {
        // ".exe" is appended to every name, e.g. "myapp" becomes "myapp.exe"; a name already
        // ending in ".exe" gets a second one.
        return fileName + ".exe";
    }

    @Override
    protected Bitness getBitness() {
        // ONLY_32 and ONLY_64 map to fixed bitness; anything else yields UNDEFINED.
        return WindowsBuildHelper.bitnessFor(getMediaSettings().getMediaBitness());
    }
}
