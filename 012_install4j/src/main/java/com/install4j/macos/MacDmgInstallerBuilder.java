/*
 * Builds the macOS installer medium. createMediaFile assembles an installer app bundle in a
 * content tree: installer launcher config, bundled-JRE settings, runtime jar and resources. It
 * then applies entry permissions, optionally code-signs the bundle, and writes it into a DMG, ISO
 * or gzip-compressed tar, feeding checksum digests on the way. The JRE hooks delegate to a
 * JreBundleHelper with an empty prefix. resultName holds the bundle name once a media file has
 * been written, and supported holds the environment check made in createMediaTask.
 */
package com.install4j.macos;

import com.welneria.internal.io.FileUtil;
import com.welneria.framework.util.ProgressRange;
import com.melmedor.Logger;
import com.melmedor.exceptions.BuildException;
import com.melmedor.common.PathResolver;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.ExecutableType;
import com.melmedor.config.JavaSettings;
import com.install4j.Install4JApplication;
import com.install4j.JreDescriptor;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.JreArchiver;
import com.install4j.archive.image.common.Compression;
import com.install4j.archive.image.dmg.DmgArchiveWriter;
import com.install4j.archive.image.iso.IsoArchiveWriter;
import com.install4j.archive.tar.TarArchiveWriter;
import com.install4j.build.BuildContext;
import com.install4j.builder.InstallerMediaBuilder;
import com.install4j.build.MediaTask;
import com.install4j.build.ProjectBuilder;
import com.install4j.build.support.ContentEntry;
import com.install4j.build.support.ContentWriter;
import com.install4j.builder.common.ImageLoader;
import com.install4j.builder.common.LauncherGenerator;
import com.install4j.builder.common.PermissionProvider;
import com.install4j.builder.common.Platform;
import com.install4j.build.support.TextFormatter;
import com.install4j.builder.macos.icns.IcnsWriter;
import com.install4j.config.GeneralSettings;
import com.install4j.config.app.ApplicationConfig;
import com.install4j.config.app.ApplicationType;
import com.install4j.config.bundle.BundleConfig;
import com.install4j.config.bundle.BundleMode;
import com.install4j.config.bundle.TwoPartBundleConfig;
import com.install4j.config.launcher.ConfigResource;
import com.install4j.config.media.Bitness;
import com.install4j.config.media.InstallerMediaConfig;
import com.install4j.config.media.MediaConfig;
import com.install4j.config.media.macos.MacArchiveFormat;
import com.install4j.config.media.macos.MacInstallerMediaConfig;
import com.install4j.config.media.macos.MacMediaConfig;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.signing.SigningIdentity;
import com.install4j.codesign.macos.MacCodeSigner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.DigestOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MacDmgInstallerBuilder extends InstallerMediaBuilder implements MacMediaBuilder {
    private static final String INSTALLER_ICON_NAME = "install.icns";
    private static final String CUSTOM_ICON_NAME = "custom_installer.icns";

    private boolean launcherWritten = false;
    private final Set<File> excludedFiles = new HashSet<>();
    private String resultName;
    private boolean supported = true;

    /**
     * The empty prefix matches the empty prefix that writeJreFiles passes, so JRE entries land at
     * the path the helper's policy expects.
     */
    protected final JreBundleHelper dmgHelper = new JreBundleHelper(this, "");

    /**
     * Protected because subclasses supply the remaining abstract parts.
     */
    protected MacDmgInstallerBuilder(MacInstallerMediaConfig config, BuildContext logger) {
        super(config, logger);
    }

    /**
     * The cast relies on the superclass holding the mac config passed to the constructor.
     */
    public MacInstallerMediaConfig getMacConfig() {
        return (MacInstallerMediaConfig) super.getInstallerMediaConfig();
    }

    /**
     * Canonicalised so the exclusion filter in getEntryPolicy matches regardless of how the path
     * was written.
     */
    protected void addExcludedFile(@Nullable File fileToExclude) {
        if (fileToExclude != null) {
            excludedFiles.add(FileUtil.canonicalize(fileToExclude));
        }
    }

    @Override
    protected void registerLauncher(ConfigResource resource) throws IOException {
        // Shared resources are written for the first GUI launcher only; launcherWritten blocks any
        // repeat.
        if (resource.getExecutableConfig().getExecutableSettings().getExecutableType() == ExecutableType.GUI && !launcherWritten) {
            launcherWritten = true;

            MacAppBundle.writeSharedResources(getRootEntry().getDirectory(".install4j"), getBuildContext().getProjectConfig().getGeneralSettings().getApplicationId(), getOutputDirectory());
        }
    }

    @Override
    public MediaTask createMediaTask(File mediaDir, Set<String> uniqueFiles, ProgressRange progressDisplay) throws BuildException, InterruptedException, IOException {
        // Checked per task, before the superclass creates it, so isSupported reflects the current
        // build context.
        supported = MacBuildHelper.isBuildSupported(getBuildContext());
        return super.createMediaTask(mediaDir, uniqueFiles, progressDisplay);
    }

    @Override
    protected File createMediaFile(ProgressRange progressController, ContentEntry targetDir, Set<String> uniqueFiles)
            throws InterruptedException, IOException, BuildException {
        MacInstallerMediaConfig config = getMacConfig();

        // rootDir is the top of the image, while targetDir receives the bundle's inner content;
        // both are written separately below.
        ContentEntry rootDir = ContentEntry.createRoot();

        ConfigResource installerResource = createInstallerConfig();
        ExecutableSettings exeSettings = installerResource.getExecutableConfig().getExecutableSettings();
        // The cast assumes the installer's bundle config is always a BundleConfig.
        BundleConfig install4jConfig = (BundleConfig) config.getBundleConfig();
        JreDescriptor bundledJre = getBundledJre();
        // JRE settings are applied only when a JRE is bundled. In dynamic mode the configured
        // location is trimmed before it is stored.
        if (bundledJre != null) {
            if (install4jConfig.getMode() == BundleMode.DYNAMIC) {
                exeSettings.setBundleLocation(install4jConfig.getLocation(true).trim());
            }
            configureBundledJre(bundledJre.getId(), exeSettings);
        }

        // Startup options stay empty unless the bundle config is the two-part kind.
        String startupOptions = "";
        if (install4jConfig instanceof TwoPartBundleConfig) {
            TwoPartBundleConfig twoPartConfig = (TwoPartBundleConfig) install4jConfig;
            startupOptions = twoPartConfig.getStartupOptions();
        }
        String bundleName = getArchivePath(config.getBundleName(true));
        String bundleDisplayName = config.getDisplayName(true, false);
        MacAppBundle launcher = new MacAppBundle(bundleName, bundleDisplayName, MacAppBundle.Type.INSTALLER, startupOptions, installerResource, this, BundleRole.INSTALLER);
        SigningIdentity identity = getBuildContext().getSigningIdentity(Platform.MACOS, getLogger());
        launcher.setSuppressProgressDialog(getInstallerBean().isSuppressProgressDialog());
        // Lays out the bundle across both trees; the runtime jar and resource files are added to
        // targetDir right after.
        launcher.createStructure(rootDir, targetDir, true);

        targetDir.addFile("i4jruntime.jar", getRuntimeJar());

        for (File dir : getRuntimeResources().getFiles()) {
            targetDir.addFile(dir.getName(), dir);
        }

        // Every entry gets 0777 as its fallback mode, both when the policy is applied and when the
        // trees are written.
        PermissionProvider defaultPermissions = new PermissionProvider() {
            @Override
            public int getMode(ContentEntry entry) {
                return 0777;
            }
        };

        // These names are always excluded by the policy below. The set holds the literal name
        // given here plus the names of every helper file.
        Set<String> excludeFullSet = new HashSet<>();
        excludeFullSet.add("install4j");
        excludeFullSet.addAll(MacBuildHelper.getHelperFiles().stream().map(File::getName).collect(Collectors.toList()));

        // The launcher file is the only entry in the skip set, so this filter is built
        // independently of excludedFiles.
        Predicate isNotFullSet = MacBuildHelper.getExclusionFilter(getBuildContext(), Collections.singleton(FileUtil.canonicalize(launcher.getLauncherFile())));
        // An entry is excluded if the filter matches it or its name is in excludeFullSet;
        // executable entries follow the build context's filter.
        ArchiveWriter.EntryPolicy nameMap = MacBuildHelper.createEntryPolicy(this, MacBuildHelper.getExecutableFilter(getBuildContext()), entry -> isNotFullSet.test(entry) || excludeFullSet.contains(entry.getName()));
        if (nameMap != null) {
            // Permissions are fixed on targetDir before signing, and signing happens before
            // anything is written.
            ContentWriter.applyPolicy(nameMap, defaultPermissions, targetDir);
        }

        // Signing runs with a real identity or in ad hoc mode; ad hoc passes a null identity,
        // which the log line marks.
        if (identity != null || MacBuildHelper.isAdhocSigning(getBuildContext())) {
            getLogger().log("Signing installer" + (identity == null ? " (adhoc)" : ""), false);

            MacCodeSigner signer = MacBuildHelper.createSigner(launcher);
            // The whole content tree is registered under "Resources/app" with scope BOTH before
            // the bundle itself is signed.
            signer.addContent(targetDir, "Resources/app", MacCodeSigner.Scope.BOTH);

            launcher.sign(identity, signer);
        }

        // "iso" and "tgz" select those writers; any other value produces a DMG.
        String dmgType = MacBuildHelper.getInstallerMediaType(getBuildContext());
        boolean isTgz = dmgType.equals("tgz");
        File dmgFile = new File(getOutputDirectory(), getMediaFileName());

        // The checksum digest is always in the chain but only updates while checksums are enabled,
        // because on() is set from the build context.
        DigestOutputStream stream = new DigestOutputStream(new BufferedOutputStream(new FileOutputStream(dmgFile)), checksumDigest);
        stream.on(getBuildContext().isChecksumEnabled());

        if (getBuildContext().isAdditionalChecksumEnabled()) {
            // Wraps the outer stream, so each byte passes through both digests; a new
            // DigestOutputStream starts switched on.
            stream = new DigestOutputStream(stream, additionalDigest);
        }

        GeneralSettings globalConfig = getProjectConfig().getGeneralSettings();
        ArchiveWriter archiveWriter;
        if (dmgType.equals("iso")) {
            archiveWriter = new IsoArchiveWriter(stream, globalConfig.getVolumeId(true), progressController, getBuildContext(), getLogger());
        } else if (isTgz) {
            archiveWriter = new TarArchiveWriter(new GZIPOutputStream(stream), progressController, getBuildContext(), getLogger(), false);
        } else {
            boolean disableDmgCompression = getBuildContext().getBuildOptions().isCompressionDisabled();
            // Warns only when the config asked for compression but the build options disable it.
            if (disableDmgCompression && config.isCompressDmg()) {
                getLogger().log(TextFormatter.format("[WARNING] DMG compression has been disabled"), false);
            }
            archiveWriter = new DmgArchiveWriter(stream, config.getVolumeName(true),
                    MacBuildHelper.loadVolumeIcon(globalConfig.getVolumeIconPath(true), getLogger()),
                    getBuildContext().getBooleanOption("applePartitionMap", false),
                    disableDmgCompression || !config.isCompressDmg() ? Compression.NONE : Compression.ZLIB,
                    progressController,
                    getBuildContext(),
                    getLogger(), MacBuildHelper.createDmgSigning(identity, getMediaBaseName(), this)
            );
        }
        // Options are set before any entry is written.
        archiveWriter.setOptions(getBuildContext().getArchiveOptions());
        // The root tree is written first. Then an explicit 0777 directory entry for the bundle is
        // added, then targetDir beneath the bundle path.
        ContentWriter.write(archiveWriter, rootDir, "",
                true, defaultPermissions, getBuildContext(), '/', getOutputDirectory());

        archiveWriter.addEntry(new FileArchiveEntry(launcher.getBundlePath(), 0777, getOutputDirectory()));
        ContentWriter.write(archiveWriter, targetDir, launcher.getBundlePath(),
                true, defaultPermissions, getBuildContext(), '/', getOutputDirectory());

        // An ISO build passes the DMG format here, since only TGZ is distinguished.
        MacBuildHelper.writeAdditionalFiles(config.getAdditionalFiles(), getLogger(), archiveWriter, isTgz ? MacArchiveFormat.TGZ : MacArchiveFormat.DMG);

        // The writer must finish before the file is returned, so the archive is complete on disk.
        archiveWriter.finish();

        // Set only after a successful write; getResultName returns null before that.
        resultName = launcher.getName();

        return dmgFile;
    }

    /**
     * Builds a generated launcher config that starts the installer main class in the working
     * directory ".", with the project's class path, VM parameters and installer arguments.
     */
    private ConfigResource createInstallerConfig() throws IOException {
        ConfigResource resource = new ConfigResource(getProjectConfig());
        ExecutableConfig exeSettings = resource.getExecutableConfig();
        ExecutableSettings launcherSettings = exeSettings.getExecutableSettings();
        launcherSettings.setInstaller(true);
        launcherSettings.setWorkingDirectory(".");

        JavaSettings javaSettings = exeSettings.getJavaSettings();
        javaSettings.setMainClass("com.install4j.runtime.installer.Installer");
        javaSettings.setClassPath(getClassPath());
        javaSettings.setArguments(getInstallerBean().getArguments());
        javaSettings.setVmParameters(getProjectConfig().getGeneralSettings().getVmParameters(true));

        ApplicationConfig installerInstallConfig = getBuildContext().getProjectConfig().getApplications().getApplication(ApplicationType.INSTALL);
        // Java requirements and icon settings are copied from the INSTALL application config.
        resource.getJavaRequirements().copyFrom(installerInstallConfig.getJavaRequirements());
        String customIconPath = installerInstallConfig.getCustomIconPath(true);
        resource.setCustomIconPath(customIconPath);
        // The custom-icon flag is set only for a non-empty path; a null or empty path leaves it
        // unchanged.
        if (customIconPath != null && customIconPath.length() > 0) {
            resource.setCustomIcon(true);
        }

        resource.setIconFile(resolveVolumeIcon(installerInstallConfig).getAbsolutePath());

        launcherSettings.setGenerated(true);
        return resource;
    }

    @NotNull
    private File resolveVolumeIcon(ApplicationConfig installerInstallConfig) throws IOException {
        ApplicationConfig cfg = installerInstallConfig;

        InstallerApplication application = (InstallerApplication) cfg.getOrInstantiateBean();

        File configDir = Install4JApplication.getInstance().getConfigDirectory();
        if (application.isUseCustomIcon()) {
            if (cfg.getIcnsFile(true).trim().length() > 0) {
                return PathResolver.resolve(cfg.getIcnsFile(true), cfg);
            } else {
                List images = ImageLoader.loadImages(application.getCustomIconImageFiles(), cfg);
                Logger logger = getLogger();
                if (images.size() > 0) {
                    File icnsFile = new File(getOutputDirectory(), CUSTOM_ICON_NAME);
                    // If the largest generated size is, say, 64, then 64 < 128 and two warnings
                    // are logged, but the generated file is still returned.
                    int lowestSupported = 128;
                    IcnsWriter.write(icnsFile, images);
                    int max = IcnsWriter.getMaxSize(icnsFile);
                    if (max < lowestSupported) {
                        logger.log(TextFormatter.format(
                                "[WARNING] The biggest icon for installer is " + max + " pixels high under macOS."
                        ), false);
                        logger.log(TextFormatter.format("Please add at least a " + lowestSupported + "x" + lowestSupported + " format in the icon configuration."), false);
                    }
                    return icnsFile;
                } else {
                    // An empty image list is not an error; after the warnings, control falls
                    // through to the standard icon.
                    logger.log(TextFormatter.format(
                            "[WARNING] Icon images list is empty for installer. Using standard icon."
                    ), false);
                    logger.log(TextFormatter.format("Please add at least an image in the icons list or use an ICNS file."), false);
                }
            }
        }
        return new File(new File(configDir, "macos"), INSTALLER_ICON_NAME);
    }

    @Override
    protected ArchiveWriter.EntryPolicy getJreEntryPolicy() throws BuildException, IOException {
        return dmgHelper.getEntryPolicy();
    }

    @Override
    protected JreArchiver.PathFilter getJrePathFilter() {
        return dmgHelper.getPathFilter();
    }

    @Override
    protected JreArchiver.Source getJreSource(JreDescriptor jreDescriptor) throws BuildException {
        return dmgHelper.wrapSource(super.getJreSource(jreDescriptor));
    }

    @Override
    protected void writeJreFiles(ArchiveWriter archiveWriter) throws BuildException, InterruptedException, IOException {
        // The empty prefix matches the empty prefix dmgHelper was created with.
        dmgHelper.writeJreFiles(archiveWriter, "");
    }

    /**
     * Rebuilt on each call from the current excludedFiles set.
     */
    @Override
    protected ArchiveWriter.EntryPolicy getEntryPolicy() throws BuildException {
        return MacBuildHelper.createEntryPolicy(this, MacBuildHelper.getExecutableFilter(getBuildContext()), MacBuildHelper.getExclusionFilter(getBuildContext(), excludedFiles));
    }

    @Override
    public String getOsName() {
        return "macos";
    }

    @Override
    protected String getMediaFileName() {
        // Only the "tgz" media type gives ".tgz"; every other type gets ".dmg", in step with the
        // type chosen in createMediaFile.
        return getMediaBaseName() + (MacBuildHelper.getInstallerMediaType(getBuildContext()).equals("tgz") ? ".tgz" : ".dmg");
    }

    @Override
    protected void addLauncherFiles(ContentEntry fileSet) throws IOException {
        // The launcher stub and helper files are added before the superclass adds its own launcher
        // files.
        File applLauncherFile = MacBuildHelper.getLauncherStub();
        fileSet.addFile(applLauncherFile.getName(), applLauncherFile);
        for (File executableTool : MacBuildHelper.getHelperFiles()) {
            fileSet.addFile(executableTool.getName(), executableTool);
        }
        super.addLauncherFiles(fileSet);
    }

    @Override
    protected boolean isArchitectureSupported(boolean is64Bit) {
        // 32-bit is never supported here; for 64-bit the superclass decides.
        return is64Bit ? super.isArchitectureSupported(true) : false;
    }

    @Override
    protected void addVmParameters(List<String> parameters) {
        super.addVmParameters(parameters);
        // Appended after the superclass parameters, only when the config's bitness is ONLY_32.
        if (getMacConfig().getBitness() == Bitness.ONLY_32) {
            parameters.add("-d32");
        }
    }

    /**
     * Sets the uninstaller up as a console executable named "uninstall" in the hidden executable
     * directory, with mode "755" and a working directory two levels up.
     */
    protected final void configureUninstaller(ConfigResource uninstallerConfigResource) {
        ExecutableSettings launcherSettings = uninstallerConfigResource.getExecutableConfig().getExecutableSettings();
        launcherSettings.setWorkingDirectory("../..");
        launcherSettings.setExecutableName("uninstall");
        launcherSettings.setExecutableDirectory(".install4j");
        launcherSettings.setExecutableType(ExecutableType.CONSOLE);
        uninstallerConfigResource.setFileMode("755");
    }

    @Override
    protected void createLauncherGenerator(List<ConfigResource> launchers) throws IOException, BuildException {
        launcherGenerator = new LauncherGenerator(this, launchers);
    }

    @Override
    @NotNull
    public String getPlatformId() {
        return getArchitecture().getPlatformName();
    }

    @Override
    public String getResultName() {
        // Null until createMediaFile has written a media file.
        return resultName;
    }

    @Override
    public boolean isSupported() {
        // Both the environment check from createMediaTask and the config's check must pass.
        return supported && getMacConfig().isSupportedBy(getBuildContext());
    }

    @Override
    @NotNull
    public MacArchitecture getArchitecture() {
        return MacBuildHelper.getArchitecture(this);
    }

    @Override
    @NotNull
    public ProjectBuilder getProjectBuilder() {
        return this;
    }

    @Override
    public InstallerMediaConfig getInstallerMediaConfig() {
        return getMacConfig();
    }

    @Override
    public MediaConfig getMediaConfig() {
        return getMacConfig();
    }

    @Override
    public MacMediaConfig getMacMediaConfig() {
        return getMacConfig();
    }
}
