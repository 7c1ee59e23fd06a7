/*
 * Packs an installer into a DMG image, or into an ISO image when the isoDmg context property is
 * set. packContent takes an installer launcher configuration from createInstallerConfig and builds
 * it into an app bundle with MacBundleBuilder, using a temporary folder and the given file. It
 * then copies the runtime jar into .install4j and signs the bundle if a macOS code signer is
 * configured. Finally it streams everything through an MD5 digest into the image writer. The
 * installDirCreated flag makes prepareLauncher copy the message bundles only once. Icon selection
 * falls back to the standard install.icns whenever no custom icon can be produced.
 */
package com.install4j.macos;

import com.common.ProgressMonitor;
import com.melmedor.exceptions.BuildException;
import com.welrovan.base.PathResolver;
import com.common.config.ExecutableType;
import com.welrovan.config.JavaConfig;
import com.welrovan.config.LauncherConfig;
import com.welrovan.config.LauncherSettings;
import com.welneria.framework.io.FileUtils;
import com.welneria.framework.util.ProgressRange;
import com.install4j.Install4JApplication;
import com.install4j.archive.ArchiveOutput;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.image.common.Compression;
import com.install4j.archive.image.iso.IsoArchiveWriter;
import com.install4j.archive.image.dmg.DmgArchiveWriter;
import com.install4j.build.AbstractMediaCreator;
import com.install4j.build.MediaBuilder2;
import com.install4j.builder.macos.icns.IcnsWriter;
import com.install4j.archive.FileModeProvider;
import com.install4j.archive.IconFactory;
import com.install4j.archive.LauncherWriter;
import com.install4j.archive.LogMessage;
import com.install4j.archive.Platform;
import com.install4j.config.ApplicationConfig;
import com.install4j.config.applications.ApplicationEntry;
import com.install4j.config.app.ApplicationType;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.config.media.ArchitectureMode;
import com.install4j.config.media.MediaSettings;
import com.install4j.config.media.mac.MacDmgSettings;
import com.install4j.config.platform.JreBundleSettings;
import com.install4j.config.platform.MacStubSettings;
import com.install4j.config.platform.VmParameterSettings;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.signing.CertificateCodeSigner;
import com.install4j.signing.CodeSigner;
import com.install4j.signing.SigningException;
import com.install4j.signing.mac.CodeResourcesBuilder;
import com.install4j.signing.mac.MacCodeSigner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.DigestOutputStream;
import java.util.List;
import java.util.Set;

import org.jdom2.JDOMException;

public abstract class MacDmgBuilder extends AbstractMediaCreator {
    /**
     * The subfolder of the install4j installation directory that holds the stock macOS icon and
     * the install4j folder copied by prepareDirectory.
     */
    private static final String MACOS_DIR = "macos";
    private static final String INSTALL_ICON_FILE = "install.icns";
    /**
     * The name of the ICNS file generated from custom icon images, written into the current media
     * directory.
     */
    private static final String CUSTOM_ICON_FILE = "custom_installer.icns";

    /**
     * Guards prepareLauncher so the message bundles are copied only for the first GUI launcher.
     */
    private boolean installDirCreated = false;

    protected MacDmgBuilder(MediaSettings mediaConfig, MediaBuilder2 context) {
        super(mediaConfig, context);
    }

    @Override
    protected void prepareLauncher(OptionalFile optionalFile) throws IOException {
        if (optionalFile.getLauncherConfig().getLauncherSettings().getExecutableType() == ExecutableType.GUI && !installDirCreated) {
            installDirCreated = true;
            final File installDir = new File(getContext().getDistDir(), ".install4j");
            MacBundleBuilder.copyMessageBundles(installDir, getContext().getProject().getApplicationConfig().getLanguages());
        }
    }

    @Override
    protected File packContent(ProgressRange progressRange, File file, Set<String> fileNamesUsed) throws InterruptedException, IOException, BuildException {
        final MacDmgSettings config = (MacDmgSettings)getMediaSettings();
        // This folder receives part of the bundle build and is later added at the image root.
        // mkdir leaves an existing folder in place.
        File source = new File(getContext().getCurrentMediaDir(), "bundleTempInst");
        source.mkdir();

        OptionalFile optionalFile = createInstallerConfig();

        final LauncherSettings launcherSettings = optionalFile.getLauncherConfig().getLauncherSettings();

        JreBundleSettings launcherBuilderSettings = config.getPlatformSettings();
        // Bundle information for the JRE is read only when a JRE is included. When the bundle mode
        // equals 2, the configured version is trimmed and set explicitly first.
        if (config.getJreConfig().isIncluded()) {
            if (launcherBuilderSettings.getJreBundleMode() == 2) {
                launcherSettings.setJreBundleVersion(launcherBuilderSettings.getJreBundleVersion(true).trim());
            }
            readJreBundleInfo(getContext().resolveFile(launcherBuilderSettings.getJreBundlePath(true)), launcherSettings);
        }

        // Stays empty when the platform settings carry no VM parameters.
        String vmParameters = "";
        if (launcherBuilderSettings instanceof VmParameterSettings) {
            vmParameters = ((VmParameterSettings)launcherBuilderSettings).getVmParameters();
        }
        String sanitizedAppName = sanitizeFileName(config.getApplicationFolderName(true));
        String executableName = config.getExecutableName(true, false);
        optionalFile.setExecutableName(executableName);
        // The cast requires the platform settings to be MacStubSettings. The stub type is APPLE or
        // ORACLE_INSTALLER, and the 32-bit flag is set only for ArchitectureMode.ONLY_32.
        final MacBundleBuilder bundleBuilder = new MacBundleBuilder(sanitizedAppName, executableName, true, vmParameters, optionalFile, getContext(), config.getArchitectureMode() == ArchitectureMode.ONLY_32, ((MacStubSettings)launcherBuilderSettings).isAppleLauncher() ? MacLauncherType.APPLE : MacLauncherType.ORACLE_INSTALLER);

        bundleBuilder.build(source, file);

        // The runtime jar lands at .install4j/i4jruntime.jar. This matches getInstallerClassPath,
        // which createInstallerConfig resolves against the working directory ".".
        final File targetDir = new File(file, ".install4j");
        targetDir.mkdir();

        File targetFile = new File(targetDir, "i4jruntime.jar");
        FileUtils.copyFile(getRuntimeJarFile(), targetFile);

        // With no macOS signer configured, the whole signing block is skipped and the bundle stays
        // unsigned.
        CodeSigner codeSigner = getContext().getCodeSigner(Platform.MACOS);

        if (codeSigner != null) {
            try {
                getProgressMonitor().log("Signing installer", false);
                final MacCodeSigner macCodeSigner = new MacCodeSigner((CertificateCodeSigner)codeSigner, MacBundles.getCertsDir());
                macCodeSigner.setIdentifier(bundleBuilder.getBundleIdentifier());
                // The CodeResources plist lists the bundle contents plus the packed file content
                // under Resources/app for both signature versions. It must be written before the
                // signer receives it.
                final CodeResourcesBuilder resources = MacBundles.createBundleContents(bundleBuilder);
                resources.addDirectory(file, "Resources/app", CodeResourcesBuilder.Version.BOTH);
                final File codeResourcesPlist = resources.write();
                macCodeSigner.setCodeResources(codeResourcesPlist);
                macCodeSigner.setInfoPlist(new File(bundleBuilder.getContentsDir(), "Info.plist"));
                String executable = optionalFile.getResourceFile(true);
                // A resource file is added only when the configured value is non-null and not
                // blank.
                if (executable != null && executable.trim().length() > 0) {
                    macCodeSigner.addResourceFile(PathResolver.resolve(executable, optionalFile));
                }
                // Signs the launcher executable inside the bundle's MacOS directory.
                macCodeSigner.sign(new File(bundleBuilder.getMacOsDir(), optionalFile.getExecutableName(true)));
            } catch (SigningException | JDOMException e) {
                // Both signing failures and plist XML errors surface as BuildException.
                throw new BuildException(e);
            }
        }

        // The output name ends in .dmg whichever writer is chosen below.
        File outputFile = new File(getContext().getCurrentMediaDir(), getMediaFileBaseName() + ".dmg");
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
        // The finally block closes the buffered file stream even if packing fails. The digest
        // stream only wraps it and holds nothing that needs closing.
        try {
        DigestOutputStream digestOutputStream = new DigestOutputStream(outputStream, md5Digest);
        ArchiveOutput fileBuilder;
        ApplicationConfig appConfig = getProject().getApplicationConfig();
        // The MD5 digest is updated only when checksums are enabled; otherwise bytes pass through
        // without hashing.
        digestOutputStream.on(appConfig.isCreateChecksums());
        if (getContext().getBooleanProperty("isoDmg", false)) {
            fileBuilder = new IsoArchiveWriter(digestOutputStream, appConfig.getShortName(true), progressRange, getContext(), getProgressMonitor());
        } else {
            boolean skipCompression = getContext().getOptions().isSkipCompression();
            // The warning appears only when the DMG asks for compression but the build options
            // skip it.
            if (skipCompression && config.isCompressDmg()) {
                getProgressMonitor().log(LogMessage.format("[WARNING] DMG compression has been disabled"), false);
            }
            // Compression is ZLIB only when compression is configured and not skipped. For
            // example, isCompressDmg true with skipCompression true gives NONE plus the warning
            // above.
            final DmgArchiveWriter dmgBuilder = new DmgArchiveWriter(digestOutputStream, config.getVolumeName(true), MacBundles.parseVolumeId(appConfig.getVolumeId(true), getProgressMonitor()), getContext().getBooleanProperty(MacBundles.APPLE_PARTITION_MAP, false), !skipCompression && config.isCompressDmg() ? Compression.ZLIB : Compression.NONE, progressRange, getContext(), getProgressMonitor());
            fileBuilder = dmgBuilder;
        }

        // every entry in the image gets mode 0777
        FileModeProvider fileModeProvider = new FileModeProvider() {
            @Override
            public int getMode(File file) {
                return 0777;
            }
        };

        // Order matters: the temp folder's contents go at the image root first. Then comes an
        // explicit directory entry for the bundle name, followed by the file's contents beneath
        // it, with every entry at mode 0777.
        LauncherWriter.addDirectory(fileBuilder, source, "", true, fileModeProvider, getContext(), '/');
        fileBuilder.addEntry(new FileArchiveEntry(bundleBuilder.getBundleName(), 0777, file));
        LauncherWriter.addDirectory(fileBuilder, file, bundleBuilder.getBundleName(), true, fileModeProvider, getContext(), '/');

        // The configured bundle entries follow, and finish completes the image before the stream
        // is closed in the finally block.
        MacBundles.addBundleEntries(config.getBundleEntries(), getProgressMonitor(), fileBuilder);

        fileBuilder.finish();
        } finally {
            outputStream.close();
        }

        return outputFile;
    }

    /**
     * The runtime jar that the installer starts from; addClasspathEntries adds the custom code.
     */
    private List<String> getInstallerClassPath() {
        return java.util.Collections.singletonList(".install4j/i4jruntime.jar");
    }

    private InstallerApplication getApplicationBean() {
        // Assumes the project has an INSTALL application entry whose application is an
        // InstallerApplication.
        return (InstallerApplication) getContext().getProject().getApplicationSettings().getEntry(ApplicationType.INSTALL).getApplication();
    }

    /**
     * Builds the launcher configuration that starts the installer. It enables a working directory
     * change to "." so the relative runtime jar path resolves inside the bundle. It sets the
     * installer main class, class path, space-joined arguments and VM parameters, then appends the
     * custom classpath entries.
     */
    private OptionalFile createInstallerConfig() throws IOException {
        final OptionalFile optionalFile = new OptionalFile(getProject());
        final LauncherConfig launcherConfig = optionalFile.getLauncherConfig();
        launcherConfig.getLauncherSettings().setChangeWorkingDirectory(true);
        launcherConfig.getLauncherSettings().setWorkingDirectory(".");
        final JavaConfig javaConfig = launcherConfig.getJavaConfig();
        javaConfig.setMainClass(INSTALLER_CLASS_NAME);
        javaConfig.setClassPath(getInstallerClassPath());
        javaConfig.setArguments(String.join(" ", getApplicationBean().getArguments()));
        javaConfig.setVmParameters(getProject().getApplicationConfig().getInstallerVmParameters(true));
        addClasspathEntries(javaConfig, true);

        final File installer4jDir = Install4JApplication.getInstance().getInstallationDirectory();
        final ApplicationEntry installerApplicationEntry = getContext().getProject().getApplicationSettings().getEntry(ApplicationType.INSTALL);
        final String icoFile = installerApplicationEntry.getIcoFile(true);

        // The ICO path is stored as given, but the custom icon flag is set only when it is
        // non-null and non-empty.
        optionalFile.setIcoFile(icoFile);
        if (icoFile != null && icoFile.length() > 0) {
            optionalFile.setCustomIcon(true);
        }

        final InstallerApplication installerApplication = (InstallerApplication)installerApplicationEntry.getApplication();
        // The default is install.icns in the installation's macos folder. It stays in use unless
        // the installer application asks for a custom icon.
        File icnsFile = new File(new File(installer4jDir, MACOS_DIR), INSTALL_ICON_FILE);

        if (installerApplication.isUseCustomIcon()) {
            // An explicit ICNS path wins when it is non-blank. Otherwise an ICNS file is generated
            // from the configured image files.
            if (installerApplicationEntry.getIcnsFile(true).trim().length() > 0) {
                icnsFile = PathResolver.resolve(installerApplicationEntry.getIcnsFile(true), installerApplicationEntry);
            } else {
                List images = IconFactory.loadImages(installerApplication.getCustomIconImageFiles(), installerApplicationEntry);
                icnsFile = new File(getContext().getCurrentMediaDir(), CUSTOM_ICON_FILE);
                final ProgressMonitor monitor = getProgressMonitor();
                if (images.size() > 0)
                    IcnsWriter.write(icnsFile, images);
                else {
                    // An empty image list falls back to the standard icon and logs two warnings
                    // instead of writing a file.
                    icnsFile = new File(new File(installer4jDir, MACOS_DIR), INSTALL_ICON_FILE);
                    monitor.log(LogMessage.format("[WARNING] Icon images list is empty for installer. Using standard icon."), false);
                    monitor.log(LogMessage.format("Please add at least an image in the icons list or use an ICNS file."), false);
                }

                // The size check runs on whichever ICNS file was chosen, including the fallback.
                // An icon set whose largest image is 64 pixels logs that 64 with the request for
                // 128x128.
                final int biggestIcon = IcnsWriter.getMaxSize(icnsFile);

                if (biggestIcon < 128) {
                    monitor.log(LogMessage.format("[WARNING] The biggest icon for installer is " + biggestIcon + " pixels high under Mac OS X."), false);
                    monitor.log(LogMessage.format("Please add at least a 128x128 format in the icon configuration."), false);
                }
            }
        }

        // Stores an absolute path, so the bundle builder does not depend on the current directory.
        optionalFile.setIcnsFile(icnsFile.getAbsolutePath());

        return optionalFile;
    }

    @Override
    public String getMediaFileSuffix() {
        return "macos";
    }

    @Override
    protected String getAlternateMediaFileName() {
        return getMediaFileBaseName() + ".dmg";
    }

    @Override
    protected void prepareDirectory(File targetDir) throws IOException {
        // Copies the installation's macos/install4j folder into targetDir/install4j before the
        // base class prepares the directory.
        File newInstaller4jDir = new File(Install4JApplication.getInstance().getInstallationDirectory(), MACOS_DIR + "/install4j");
        File toDir = new File(targetDir, newInstaller4jDir.getName());
        FileUtils.copyFile(newInstaller4jDir, toDir);
        super.prepareDirectory(targetDir);
    }

    @Override
    protected boolean shouldCreateUserJar(boolean forLauncher) {
        // Only launcher builds defer to the base decision; every other case creates no user jar.
        return forLauncher ? super.shouldCreateUserJar(true) : false;
    }

    @Override
    protected void addExtraFiles(List<String> commands) {
        super.addExtraFiles(commands);
        // The -d32 flag is appended after the base extras only for 32-bit-only media.
        if (getMediaSettings().getArchitectureMode() == ArchitectureMode.ONLY_32)
            commands.add("-d32");
    }

}
