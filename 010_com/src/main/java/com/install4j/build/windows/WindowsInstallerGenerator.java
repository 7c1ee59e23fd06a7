/*
 * Produces the Windows installer executable for one media file. createJreArchive loads a template
 * executable project from the installation directory and fills in its header from media settings,
 * installer-application settings and context variables. It adds files from the media tree, sets
 * the archive (packed when a JRE bundle needs it) as the only class path entry, and compiles
 * through an anonymous compiler subclass whose hooks read this generator's configuration at
 * compile time. The icon reaches the header only if prepareFiles has first registered
 * "installer.ico" in the media files. The remaining overrides hand launchers, uninstaller and
 * application configs, bitness and names to WindowsMediaSupport.
 */
package com.install4j.build.windows;

import com.welneria.framework.util.ProgressRange;
import com.melmedor.ProgressListener;
import com.melmedor.exceptions.BuildException;
import com.melmedor.compiler.FileResolver;
import com.melmedor.config.ApplicationInfo;
import com.melmedor.config.DpiAwareness;
import com.melmedor.config.ExecutableSettings;
import com.launcherkit.config.ExecutionLevel;
import com.melmedor.config.JavaSettings;
import com.melmedor.config.LauncherSettings;
import com.melmedor.config.entries.FileEntry;
import com.melmedor.config.entries.LanguageEntry;
import com.melmedor.config.entries.classpath.ArchiveEntry;
import com.melmedor.runtime.util.NullOutputStream;
import com.install4j.Install4JApplication;
import com.install4j.media.AbstractMediaBuilder;
import com.install4j.media.BuildContext;
import com.install4j.media.content.FileNode;
import com.install4j.build.common.IconImageLoader;
import com.install4j.build.common.MessageFormatter;
import com.install4j.build.common.ProjectPostProcessor;
import com.install4j.build.data.WindowsDataBuilder;
import com.install4j.ico.IcoWriter;
import com.install4j.config.ConfigDocument;
import com.install4j.config.exe.ExeProjectConfig;
import com.install4j.config.media.Architecture;
import com.install4j.config.media.MediaFile;
import com.install4j.config.styles.ApplicationConfig;
import com.install4j.config.app.ApplicationType;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.ApplicationWithPath;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.installer.config.Bitness;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom2.JDOMException;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the Windows installer executable by loading an melmedor template project, filling in header,
 * files, class path and resources, then compiling it and checking its size.
 */
public class WindowsInstallerGenerator extends AbstractMediaBuilder {

    /**
     * Equals 2^32 - 1; checkFileSize rejects only lengths strictly greater, so a file of exactly
     * 4294967295 bytes still passes.
     */
    private static final long MAX_FILE_SIZE = 4294967295L; // 4 GB
    /**
     * Default icon file in the installation directory; addJre registers it unless a custom icon
     * replaces it.
     */
    private static final String ICON_FILE_NAME = "install4j.ico";

    public WindowsInstallerGenerator(MediaFile config, BuildContext context) {
        super(config, context);
    }

    @Override
    protected com.install4j.build.data.DataBuilder createBuilder() throws BuildException {
        // Data builder is bound to this generator so it can read the media configuration through
        // it.
        return new WindowsDataBuilder(this);
    }

    @Override
    protected void configureInstaller(com.install4j.config.exe.ExeProjectConfig installerConfig, ProgressRange progressSettings, List<String> errorMessages, Map<String, String> manifestProperties) throws BuildException, InterruptedException, IOException {
        // Launcher setup is delegated, and problems are collected into errorMessages rather than
        // thrown here.
        WindowsMediaSupport.configureLaunchers(installerConfig, progressSettings, this, getConfig(), errorMessages);
    }

    @Override
    public String getBundleName() {
        // The bundle name is derived only from the media file's architecture.
        return WindowsMediaSupport.getArchitectureName(getConfig().getArchitecture());
    }

    @Override
    protected String getExecutableName() {
        // Same name as the file written by createJreArchive: the base name plus ".exe".
        return getBaseName() + ".exe";
    }

    @Override
    protected File createJreArchive(ProgressRange progressSettings, FileNode rootNode, Set<String> exclusions) throws InterruptedException, IOException, BuildException {
        // The template project is read from the tool's installation directory, and project
        // variables are substituted while loading.
        File template = new File(Install4JApplication.getInstance().getInstallationDirectory(), "winins_template.melmedor");

        com.melmedor.config.ExeProject project;
        try {
            // Parse failures of the template XML are rethrown as BuildException, so callers only
            // need to handle build failures.
            project = com.melmedor.config.ExeProject.load(template.getAbsolutePath(), getProjectConfig().getVariables());
        } catch (JDOMException e) {
            throw new BuildException(e);
        }

        final com.install4j.config.bundle.JreBundleConfig jreConf = (com.install4j.config.bundle.JreBundleConfig) getConfig().getJreBundleConfig();

        ExecutableSettings hdr = project.getExecutableSettings();
        // The header takes the base name without ".exe".
        hdr.setExecutableName(getBaseName());
        
        if (isBundleJre()) {
            // Only bundle mode 2 sets a bundled JRE path, trimmed of surrounding whitespace; other
            // modes keep the template's value.
            if (jreConf.getJreBundleMode() == 2)
                hdr.setBundledJrePath(jreConf.getJreBundleDirectory(true).trim());
            // Only the file name is matched: "x86" (other than as part of "x86_64") is rejected for
            // 64-bit media, while "x64" or "amd64" is rejected for any other architecture.
            inspectJreBundle(getContext().resolveFile(jreConf.getJreBundleFile(true), false), hdr);
            // Example: a bundle file named windows-x86.tar.gz on ONLY_64 media throws here, and
            // windows-amd64.tar.gz on any other architecture throws below.
            if (getConfig().getArchitecture() == Architecture.ONLY_64 && jreConf.getJreBundleFile(true).contains("x86") && !jreConf.getJreBundleFile(true).contains("x86_64"))
                throw new BuildException("Cannot bundle a 32-bit JRE with a 64-bit media file.");
            if (getConfig().getArchitecture() != Architecture.ONLY_64 && (jreConf.getJreBundleFile(true).contains("x64") || jreConf.getJreBundleFile(true).contains("amd64")))
                throw new BuildException("Cannot bundle a 64-bit JRE with a 32-bit media file.");
        }

        final InstallerApplication installerApp = getInstallerApplication();
        // When stderr logging is on, output goes to the file named by the "installerStderr"
        // variable, defaulting to "error.log".
        if (installerApp.isCreateStderrLog()) {
            hdr.setRedirectStderr(true);
            hdr.setStderrFile(getContext().getVariable("installerStderr", "error.log"));
        }

        // Only ONLY_64 yields a 64-bit header; every other architecture value produces a 32-bit
        // one.
        hdr.set64Bit(getConfig().getArchitecture() == Architecture.ONLY_64);
        // When the "dpiAware" variable is unset, its default is JAVA9_PLUS's XML value, so that
        // mode applies.
        hdr.setDpiAwareness(DpiAwareness.fromXmlValue(getContext().getVariable("dpiAware", DpiAwareness.JAVA9_PLUS.getXMLValue())));
        hdr.setSingleInstance(getContext().getBooleanVariable("installerSingleInstance", true));
        // Precedence: the "installerExecutionLevel" variable, then the template's own level, then
        // AS_INVOKER.
        hdr.setExecutionLevel(resolveExecutionLevel(hdr.getExecutionLevel(), "installerExecutionLevel"));
        WindowsMediaSupport.applyApplicationSettings(getProjectConfig(), hdr, installerApp);

        ApplicationInfo runtimeLaunch = project.getApplicationInfo();
        // Application name, resource directory and principal language id and name are copied into
        // the template so the runtime sees the project's values.
        runtimeLaunch.setApplicationName(getProjectConfig().getGeneralSettings().getApplicationName(true));
        runtimeLaunch.setResourceDirectory(Install4JApplication.getInstance().getInstallationDirectory().toString());
        runtimeLaunch.getLanguages().getPrincipalLanguage().setId(getProjectConfig().getGeneralSettings().getLanguages().getPrincipalLanguage().getId());
        runtimeLaunch.getLanguages().getPrincipalLanguage().setName(getProjectConfig().getGeneralSettings().getLanguages().getPrincipalLanguage().getName(true));

        // These are the template's own lists, so the entries appended below change the project in
        // place.
        List hdrFiles = project.getFileSets().getPrimaryFiles();
        List launchFiles = project.getFileSets().getSecondaryFiles();

        // Only two levels are walked. A directory at the root contributes its immediate children,
        // and a missing child gives a warning instead of an entry. A root-level file goes to the
        // secondary list when its relative path is in exclusions, otherwise to the primary list;
        // for example, with exclusions {"x.jar"}, the root file x.jar becomes a secondary file.
        for (FileNode rootChild : rootNode.getChildren()) {
            if (rootChild.isDirectory()) {
                for (FileNode child : rootChild.getChildren()) {
                    if (child.exists())
                        hdrFiles.add(new BundledFile(getProjectConfig(), "file", child));
                    else
                        getProgressListener().addMessage(MessageFormatter.warning("[WARING] did not find setup file " + child.getRelativePath() + ", " + child.getFile()), true);
                }
            } else {
                BundledFile iFile = new BundledFile(getProjectConfig(), "file", rootChild);
                if (exclusions.contains(rootChild.getRelativePath())) {
                    launchFiles.add(iFile);
                } else {
                    hdrFiles.add(iFile);
                }
            }
        }

        JavaSettings jvmSettings = project.getJavaSettings();
        jvmSettings.setMainClass(getMainClass());
        jvmSettings.setArguments(getInstallerApplication().getArguments());

        // The class path ends up with exactly one entry: the template's entries are cleared and
        // replaced by this archive.
        ArchiveEntry launcher = new ArchiveEntry(jvmSettings.getClassPathContext());
        File launchedBundle = getArchiveFile();

        // Packing writes "<archive>.pack" next to the archive; if pack returns null, the unpacked
        // archive is kept.
        if (needsJreBundle(false)) {
            File packedBundle = getContext().getPacker().pack(getArchiveFile(), new File(launchedBundle.getAbsolutePath() + ".pack"), getProgressListener(), null);
            if (packedBundle != null)
                launchedBundle = packedBundle;
        }
        launcher.setArchivePath(launchedBundle.getPath());
        List launchers = jvmSettings.getClassPathContext().getEntries(false);
        launchers.clear();
        launchers.add(launcher);

        // Runs after every template change above and before the compiler is created, so it sees
        // the finished project.
        ProjectPostProcessor.process(getProjectConfig(), project);

        ProgressListener progressListener = getProgressListener();
        // With a progress range, progress is reported through an adapter bound to that range;
        // without one, the raw listener is used.
        if (progressSettings != null)
            progressListener = new ProgressAdapter(getProgressListener(), progressSettings);
        final ConfigDocument doc = getContext().getConfigDocument();
        // Each hook reads generator or document state when the compiler calls it, not when the
        // compiler is built.
        final com.melmedor.compiler.ExecutableCompiler compiler = new com.melmedor.compiler.ExecutableCompiler(project, getContext().getCompilerSettings(getConfig()), progressListener) {
            @Override
            protected boolean isSuppressProgressDialog() {
                return installerApp.isSuppressProgressDialog();
            }

            @Override
            protected boolean isConsoleExecutable() {
                return installerApp.isWindowsConsoleExecutable();
            }

            @Override
            protected boolean isExternalJreBundle() {
                // A JRE counts as external only when bundling is enabled and the bundle config
                // marks it external.
                return WindowsInstallerGenerator.this.isBundleJre() && WindowsInstallerGenerator.this.getConfig().getJreBundleConfig().isExternal();
            }

            @Override
            protected String getInstallDirsKey() {
                // In applications mode 2 the key uses the applications id, otherwise the general
                // application id; for example, id "abc" gives "allinstdirsabc".
                if (doc.getApplications().getMode() == 2)
                    return "allinstdirs" + doc.getApplications().getId(true);
                else
                    return "allinstdirs" + doc.getGeneralSettings().getApplicationId(true);
            }

            @Override
            protected boolean useExternalDataFiles() {
                return ((MediaFile) WindowsInstallerGenerator.this.getConfig()).isExternalDataFiles();
            }

            @Override
            protected boolean isJreBundleOptional() {
                return WindowsInstallerGenerator.this.getConfig().getJreBundleConfig().isOptional();
            }

            @Override
            protected boolean isQuickBuild() {
                return WindowsInstallerGenerator.this.getContext().isQuickBuild();
            }

            @Override
            protected com.melmedor.config.entries.FileEntry.Node getFileTree() {
                return rootNode;
            }

            @Override
            protected boolean isSkipSigning() {
                return WindowsInstallerGenerator.this.getContext().isSkipSigning();
            }
        };
        compiler.setQuiet(true);

        String installerName = doc.getGeneralSettings().getApplicationName(true);
        // The principal messages come from getBundle(); each additional language below adds its
        // own message file under its language id.
        compiler.setMainResource(new MessageResource(getBundle(), resolvePath(installerName)).load());

        for (LanguageEntry bundle : getProjectConfig().getGeneralSettings().getLanguages().getAdditionalLanguages())
            compiler.addResource(bundle.getLanguageId(), new MessageResource(bundle.getMessageFile(), resolvePath(installerName)).load());

        // "installer.ico" is the name addJre registers, so this lookup finds a file only after
        // prepareFiles has run.
        final FileNode iconChild = getMediaFiles().findFile("installer.ico");
        if (iconChild != null && iconChild.exists())
            hdr.setIconFile(iconChild.getFile().getAbsolutePath());

        File exe = new File(getOutputDirectory(), getBaseName() + ".exe");

        compiler.compile(exe, new File(getOutputDirectory(), "installer"));

        // Post-processing can change the executable, so the size limit is checked both before and
        // after it.
        checkFileSize(exe);

        WindowsMediaSupport.postProcessExecutable(exe, this);

        checkFileSize(exe);

        // The whole executable is streamed into a discarding sink only so that digest accumulates
        // the hash of the final file.
        if (getProjectConfig().getGeneralSettings().isCreateChecksum()) {
            DigestInputStream fis = new DigestInputStream(new BufferedInputStream(new FileInputStream(exe)), digest);
            com.welneria.framework.io.IoUtil.copy(fis, new NullOutputStream());
            fis.close();
        }

        return exe;
    }

    private static void checkFileSize(File file) throws BuildException {
        if (file.length() > MAX_FILE_SIZE)
            throw new BuildException("Executable file is larger than 4 GB and cannot be read by Windows. " +
                    "Please use external data files.");
    }

    private String resolvePath(String fileName) {
        return getProjectConfig().getPathResolver().resolve(fileName);
    }

    /**
     * A file entry whose target path comes from the media node rather than from the target
     * directory.
     */
    private static class BundledFile extends FileEntry {

        private final FileNode sourceFile;

        public BundledFile(com.melmedor.config.Configuration file, String name, FileNode sourceFile) {
            super(file, name);
            this.sourceFile = sourceFile;
            // The source is always the node's absolute file path.
            setSourcePath(sourceFile.getFile().getAbsolutePath());
        }

        @Override
        public String getTargetPath(File dir) {
            // The dir argument is ignored; the node's own path is joined with backslashes.
            return sourceFile.getPathWithSeparator('\\');
        }
    }

    // Registers the installer icon, using the default, a configured icon file or a generated one.
    private void addJre() throws IOException {
        final ConfigDocument configDocument = getContext().getConfigDocument();
        ApplicationConfig appConf = configDocument.getApplications().getApplication(ApplicationType.INSTALL);
        InstallerApplication installer = (InstallerApplication) appConf.getOrInstantiateBean();
        // This default stays in place unless a custom icon file is configured or an icon is
        // generated.
        File iconFile = new File(Install4JApplication.getInstance().getInstallationDirectory(), ICON_FILE_NAME);
        if (installer.isUseCustomIcon()) {
            // A non-blank icon file takes precedence; only when it is blank are icon images loaded
            // and written as a temporary "inst*.ico" in the output directory, and only if
            // canCreateIcon accepts them.
            if (appConf.getIconFile(true).trim().length() > 0) {
                String iconPath = FileResolver.resolve(appConf.getIconFile(true), appConf).getAbsolutePath();
                getProgressListener().addMessage("Using custom installer icon: " + iconPath, false);
                iconFile = new File(iconPath);
            } else {
                getProgressListener().addMessage("Generating custom installer icon", false);
                final List images = IconImageLoader.load(installer.getCustomIconImageFiles(), appConf);
                if (WindowsMediaSupport.canCreateIcon(images, getProgressListener())) {
                    iconFile = File.createTempFile("inst", ".ico", getOutputDirectory());
                    IcoWriter.write(iconFile, images);
                }
            }
        }
        // The file is registered under the name createJreArchive looks up for the header icon.
        getMediaFiles().addFile("installer.ico", iconFile);
    }

    @Override
    protected void prepareFiles(FileNode rootNode) throws IOException {
        final ConfigDocument configDocument = getContext().getConfigDocument();
        // Only applications mode 1 copies the runtime files into ".install4j" under the
        // installation root, choosing the 64-bit set for ONLY_64 media.
        if (configDocument.getApplications().getMode() == 1) {
            final FileNode folder = getInstallationRoot().getOrCreateDirectory(".install4j");

            for (WindowsMediaSupport.RuntimeFile file : WindowsMediaSupport.getRuntimeFiles(getConfig().getArchitecture() == Architecture.ONLY_64)) {
                folder.addFile(file.getName(), file.getFile());
            }
        }

        // The icon is registered in every mode.
        addJre();
    }

    /**
     * The variable's text must exactly equal a level's XML value; a null or unmatched value falls
     * back to execLevel, and a null execLevel to AS_INVOKER.
     */
    private ExecutionLevel resolveExecutionLevel(ExecutionLevel execLevel, String variableName) {
        final String levelName = getContext().getVariable(variableName, null);
        if (levelName != null) {
            for (ExecutionLevel realExecLevel : ExecutionLevel.values()) {
                if (realExecLevel.getXMLValue().equals(levelName))
                    return realExecLevel;
            }
        }
        if (execLevel == null)
            execLevel = ExecutionLevel.AS_INVOKER;
        return execLevel;
    }

    @Override
    public ExeProjectConfig createUninstaller() throws IOException {
        final ExeProjectConfig uninstaller = (ExeProjectConfig) super.createUninstaller();
        ExecutableSettings header = uninstaller.getProject().getExecutableSettings();
        // The uninstaller defaults to AS_INVOKER unless "uninstallerExecutionLevel" names another
        // level.
        header.setExecutionLevel(resolveExecutionLevel(ExecutionLevel.AS_INVOKER, "uninstallerExecutionLevel"));
        WindowsMediaSupport.applyApplicationSettings(getProjectConfig(), header, (Application) getProjectConfig().getApplications().getApplication(ApplicationType.UNINSTALL).getOrInstantiateBean());
        return uninstaller;
    }

    @Override
    protected ExeProjectConfig createConfigFor(ApplicationConfig appConf) throws IOException {
        ExeProjectConfig config = super.createConfigFor(appConf);
        // The generic configuration from the superclass gets Windows-specific settings layered on
        // top.
        WindowsMediaSupport.configureApplication(getContext(), appConf, config);
        return config;
    }

    @Override
    protected
    @NotNull
    LauncherSettings createLauncher(ApplicationWithPath newLauncherPath) {
        return WindowsMediaSupport.createLauncherSettings(newLauncherPath);
    }

    @Override
    public String toExecutableName(String baseFileName) {
        return baseFileName + ".exe";
    }

    @Override
    protected Bitness getBitness() {
        return WindowsMediaSupport.toBitness(getConfig().getArchitecture());
    }

}
