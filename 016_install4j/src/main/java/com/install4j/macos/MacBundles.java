/*
 * Builds the macOS form of each launcher and helps assemble the archive around it. For a GUI
 * launcher, buildBundle creates an application bundle through MacBundleBuilder and signs it when a
 * code signer is given. Unless the Apple launcher is chosen, it also writes default VM options.
 * Every other launcher becomes a generated shell script with a recorded file permission, and
 * console launchers also get a .command wrapper. The remaining helpers handle application icons,
 * code resource listings, top-level archive entries and volume ids. The signing code in the class
 * shares the certificate directory under the application's resource directory.
 */
package com.install4j.macos;

import com.common.ProgressMonitor;
import com.melmedor.exceptions.BuildException;
import com.welrovan.base.PathResolver;
import com.common.config.AdditionalFileSettings;
import com.common.config.ExecutableType;
import com.welrovan.config.LauncherSettings;
import com.install4j.config.media.mac.TopLevelEntry;
import com.welneria.framework.io.FileUtils;
import com.welneria.framework.io.UnixPrintWriter;
import com.google.common.primitives.UnsignedLongs;
import com.install4j.Install4JApplication;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaBuilder2;
import com.install4j.archive.IconFactory;
import com.install4j.archive.JreHelper;
import com.install4j.archive.LogMessage;
import com.install4j.build.launcher.LauncherScriptWriter;
import com.install4j.builder.macos.icns.IcnsWriter;
import com.install4j.config.StringVariableResolver;
import com.install4j.config.applications.ApplicationEntry;
import com.install4j.config.files.FilePermissions;
import com.install4j.config.jre.JreLauncherSettings;
import com.install4j.config.jre.JreRuntimeSettings;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.config.media.ArchitectureMode;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.config.media.mac.MacArchiveSettings;
import com.install4j.config.media.mac.TopLevelFile;
import com.install4j.config.media.mac.TopLevelSymlink;
import com.install4j.archive.ArchiveOutput;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.SymlinkArchiveEntry;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.signing.CertificateCodeSigner;
import com.install4j.signing.CodeSigner;
import com.install4j.signing.SigningException;
import com.install4j.signing.mac.CodeResourcesBuilder;
import com.install4j.signing.mac.MacCodeSigner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jdom2.JDOMException;

class MacBundles {
    /**
     * Resolved against the application's resource directory and used as the .DS_Store entry when
     * no top-level entries are configured.
     */
    private static final String DS_STORE_DEFAULT_PATH = "macos/DS_Store.default";

    public static final String MACOS_DIR = "macos";

    private static final String CERTS_DIR = "certs";

    public static final String APPLE_PARTITION_MAP = "applePartitionMap";

    /**
     * Does nothing unless the additional file settings are enabled. The source is resolved against
     * those settings and copied under its configured file name into bundleContentsDir, which is
     * created first if needed.
     */
    public static void copyConfiguredFile(OptionalFile optionalFile, File bundleContentsDir) throws IOException {

        AdditionalFileSettings project = optionalFile.getLauncherConfig().getAdditionalFileSettings();
        if (project.isEnabled()) {
            String projectDir = project.getSourcePath(true);
            File projectFileToCopy = PathResolver.resolve(projectDir, project);
            bundleContentsDir.mkdirs();
            FileUtils.copyFile(projectFileToCopy, new File(bundleContentsDir, project.getFileName()));
        }
    }

    /**
     * Writes the launcher for optionalFile into the distribution directory, at the relative path
     * JreHelper derives from it. Entries are appended to the caller's symlinks list, customExeMap
     * and the builder's shared permissions map. Any IOException is rethrown wrapped in
     * BuildException.
     */
    public static void buildBundle(OptionalFile optionalFile, InstallerBuilder builder, CodeSigner codeSigner, List<File> symlinks, Map<String, String> customExeMap) throws BuildException {
        MediaBuilder2 mediaBuilder2 = builder.getContext();

        LauncherSettings launcherSettings = optionalFile.getLauncherConfig().getLauncherSettings();
        BaseMediaSettings mediaSettings = builder.getMediaSettings();

        Map<String, FilePermissions> permissions = builder.getFilePermissions();
        try {
            File jreTargetDirectory = mediaBuilder2.getDistDir();
            String relativeFilePath = JreHelper.getRelativeFilePath(optionalFile, mediaBuilder2);
            File executableFile = new File(jreTargetDirectory, relativeFilePath).getAbsoluteFile();
            // The VM options file sits next to the executable; for example, ".../MyApp" gets
            // ".../MyApp.vmoptions".
            File vmOptionsFile = new File(executableFile.getPath() + ".vmoptions");

            if (launcherSettings.getExecutableType() == ExecutableType.GUI) {
                // runtimeType stays empty unless the JRE settings are JreRuntimeSettings.
                String runtimeType = "";
                if (mediaSettings.getJreSettings() instanceof JreRuntimeSettings) {
                    runtimeType = ((JreRuntimeSettings) mediaSettings.getJreSettings()).getRuntimeType();
                }

                JreLauncherSettings jreSettings = (JreLauncherSettings) mediaSettings.getJreSettings();
                // The Apple launcher flag selects APPLE, otherwise ORACLE_LAUNCHER. This choice
                // also decides below whether default VM options are written.
                final MacLauncherType launcherType = jreSettings.isAppleLauncher() ? MacLauncherType.APPLE : MacLauncherType.ORACLE_LAUNCHER;

                String bundleName;
                String bundleId;
                // Bundle settings on the optional file take precedence over the launcher settings.
                // Only in that case is a customExeMap entry added, keyed by the executable path
                // obtained with the last flag true and mapping to the path obtained with it false.
                if (optionalFile.hasBundleSettings()) {
                    bundleName = optionalFile.getBundleName(true);
                    bundleId = optionalFile.getBundleIdentifier(true, false);
                    customExeMap.put(optionalFile.getExecutablePath(true, mediaBuilder2, false, true), optionalFile.getExecutablePath(true, mediaBuilder2, false, false));
                } else {
                    bundleName = launcherSettings.getBundleName(true);
                    bundleId = launcherSettings.getBundleIdentifier(true, false);
                }

                // collectProductsToSign is false here, so createAppBundle builds into a target
                // directory created by JreHelper. The 32-bit flag is true only for
                // ArchitectureMode.ONLY_32.
                MacBundleBuilder macBundleBuilder = createAppBundle(bundleName, bundleId, optionalFile, mediaBuilder2, jreTargetDirectory, false, mediaSettings.getArchitectureMode() == ArchitectureMode.ONLY_32, runtimeType, launcherType);
                // Signing must follow bundle creation, because signBundle reads Info.plist and
                // lists the Resources folder from the finished bundle. With a null signer this
                // step does nothing.
                signBundle(macBundleBuilder, codeSigner);
                if (launcherType != MacLauncherType.APPLE) {
                    // With the Apple launcher, no .vmoptions file is written for the bundle.
                    mediaBuilder2.writeDefaultVmOptions(vmOptionsFile, false);
                }
            } else {
                LauncherScriptWriter launcher = new LauncherScriptWriter(optionalFile, mediaSettings, mediaBuilder2.getProject(), mediaBuilder2);
                // The script is prepared for the executable's relative path, written into the
                // current media directory, then copied to the executable location.
                launcher.prepare(jreTargetDirectory, relativeFilePath);
                File launcherFile = launcher.write(mediaBuilder2.getCurrentMediaDir());
                copyFile(launcherFile, executableFile);
                // vmOptionsFile is added to the caller's symlinks list only when
                // handleVmOptionsFile returns true.
                if (mediaBuilder2.handleVmOptionsFile(optionalFile, vmOptionsFile, false))
                    symlinks.add(vmOptionsFile);
                FilePermissions p = new FilePermissions(mediaBuilder2.getProject(), optionalFile.getFileMode());
                // Permissions are keyed by the path relative to the distribution directory. The
                // copied script thereby gets the file mode configured on the optional file.
                permissions.put(JreHelper.getRelativePath(executableFile, jreTargetDirectory), p);

                if (launcherSettings.getExecutableType() == ExecutableType.CONSOLE) {
                    // double-clickable wrapper that starts the console launcher from its own directory
                    final File commandFile = new File(executableFile.getAbsolutePath() + ".command");
                    UnixPrintWriter printWriter = new UnixPrintWriter(new FileWriter(commandFile));
                    // The first line changes to the directory holding the .command file, quoting
                    // both the dirname result and the path so that spaces survive. The second line
                    // runs the launcher by its bare name from there.
                    printWriter.println("cd \"`dirname \"$0\"`\"");
                    printWriter.println("./" + executableFile.getName());
                    printWriter.close();
                    // The wrapper gets a permission entry with the same file mode as the launcher,
                    // keyed by its own relative path.
                    FilePermissions commandFilePermissions = new FilePermissions(mediaBuilder2.getProject(), optionalFile.getFileMode());
                    permissions.put(JreHelper.getRelativePath(commandFile, jreTargetDirectory), commandFilePermissions);
                }
            }
        } catch (IOException e) {
            throw new BuildException(e);
        }
    }

    /**
     * With a null signer nothing happens. A non-blank signature file path is resolved against the
     * launcher. With signOnly, the product file is signed directly; otherwise the created
     * signature is stored on the given permissions instead.
     */
    private static void signExecutable(CodeSigner codeSigner, boolean signOnly, File product, OptionalFile launcher, FilePermissions permissions) throws SigningException, IOException {
        if (codeSigner != null) {
            MacCodeSigner executableSigner = new MacCodeSigner((CertificateCodeSigner) codeSigner, getCertsDir());
            String signatureName = launcher.getSignatureFilePath(true);
            if (signatureName != null && signatureName.trim().length() > 0) {
                executableSigner.setSignatureFile(PathResolver.resolve(signatureName, launcher));
            }
            if (signOnly) {
                executableSigner.signFile(product, false);
            } else {
                permissions.setSignature(executableSigner.createSignature(product));
            }
        }
    }

    /**
     * Does nothing when codeSigner is null. Otherwise the signer is given the bundle identifier,
     * the code resources listing, the contents' Info.plist and an optional signature file. It then
     * signs the executable in the MacOS directory that carries the configured executable name. IO,
     * JDOM and signing failures all surface as BuildException.
     */
    public static void signBundle(MacBundleBuilder macBundleBuilder, CodeSigner codeSigner) throws BuildException {
        try {
            if (codeSigner != null) {
                macBundleBuilder.getContext().getProgressMonitor().log("Signing launcher", false);
                MacCodeSigner executableSigner = new MacCodeSigner((CertificateCodeSigner) codeSigner, getCertsDir());

                executableSigner.setIdentifier(macBundleBuilder.getBundleIdentifier());

                CodeResourcesBuilder codeResources = createBundleContents(macBundleBuilder);
                // The listing is written at this point, so every file under Resources must already
                // be in place before signing starts.
                executableSigner.setCodeResources(codeResources.write());

                executableSigner.setInfoPlist(new File(macBundleBuilder.getContentsDir(), "Info.plist"));

                String signatureName = macBundleBuilder.getConfig().getSignatureFilePath(true);
                if (signatureName != null && signatureName.trim().length() > 0) {
                    executableSigner.setSignatureFile(PathResolver.resolve(signatureName, macBundleBuilder.getConfig()));
                }

                executableSigner.signBundle(new File(macBundleBuilder.getMacOsDir(), macBundleBuilder.getConfig().getExecutableName(true)));
            }
        } catch (IOException | JDOMException | SigningException e) {
            throw new BuildException(e);
        }
    }

    /**
     * When collectProductsToSign is false, the bundle is built in a fresh target directory from
     * JreHelper, and the metadata folder is .install4j directly under concreteTargetDir. When it
     * is true, the bundle is built straight into concreteTargetDir, and the metadata folder is
     * placed under the bundle's resources path. Either way, the additional file is copied into the
     * metadata folder only after the build, and only if that file is enabled.
     */
    public static MacBundleBuilder createAppBundle(String bundleName, String bundleId, OptionalFile launcher, MediaBuilder2 mediaBuilder2, File concreteTargetDir,
                                                   boolean collectProductsToSign, boolean isMacOnly32, String runtimeType, MacLauncherType launcherType) throws IOException, BuildException {
        MacBundleBuilder bundleBuilder = new MacBundleBuilder(bundleName, bundleId, collectProductsToSign, runtimeType, launcher, mediaBuilder2, isMacOnly32, launcherType);
        File bundleBuildDir = concreteTargetDir;
        if (!collectProductsToSign) {
            bundleBuildDir = JreHelper.createTargetDirectory(launcher, mediaBuilder2, concreteTargetDir);
        }
        bundleBuilder.build(bundleBuildDir, mediaBuilder2.getDistDir());

        File metaDataDir;
        if (collectProductsToSign) {
            // Example: with a resources relative path R, the folder becomes
            // concreteTargetDir/R/.install4j.
            metaDataDir = new File(concreteTargetDir, bundleBuilder.getResourcesRelativePath() + "/" + ".install4j");
        } else {
            metaDataDir = new File(concreteTargetDir, ".install4j");
        }
        copyConfiguredFile(launcher, metaDataDir);
        return bundleBuilder;
    }

    /**
     * Icons go into .install4j/icons under contentsDir. A custom icon comes either from a
     * configured icns file, copied as is, or is generated from the configured image files. If
     * neither produces a file, or custom icons are off, the default icon is copied to app.icns.
     */
    static void applyAppIcon(ApplicationEntry applicationEntry, File contentsDir, MediaBuilder2 media) throws IOException {
        CustomApplication cea = (CustomApplication) applicationEntry.getApplication();
        File iconsFolder = new File(contentsDir, ".install4j/icons");
        boolean copiedIcon = false;
        if (cea.isUseCustomIcon()) {
            StringVariableResolver resolver = media.getProject().getVariableResolver();
            String usedExecutable = JreHelper.sanitizeFileName(resolver.replaceVariables(cea.getExecutableName(), false), false);
            // The target is named after the variable-resolved, sanitized executable name plus
            // .icns, placed under the executable's directory and canonicalized.
            File destFile = new File(iconsFolder, new File(cea.getUsedExecutableDirectory(), usedExecutable + ".icns").getPath()).getCanonicalFile();
            // A blank icns path means the image files are used instead. An empty list of image
            // files leaves copiedIcon false, so the default icon applies.
            if (applicationEntry.getIcnsFilePath(true).trim().length() > 0) {
                File macIcnsFile = PathResolver.resolve(applicationEntry.getIcnsFilePath(true), applicationEntry);
                copyFile(macIcnsFile, destFile);
                copiedIcon = true;
            } else {
                List iconEntries = IconFactory.collectIconFiles(cea.getCustomIconImageFiles(), applicationEntry);
                if (!iconEntries.isEmpty()) {
                    // IcnsWriter.write is not given the parent directories, so they are created
                    // here.
                    destFile.getParentFile().mkdirs();
                    IcnsWriter.write(destFile, iconEntries);
                    int maxSize = IcnsWriter.getMaxSize(destFile);
                    copiedIcon = true;
                    // A small icon is still kept and only a warning is logged; for example, a
                    // largest size of 64 pixels logs both lines but uses the generated file.
                    if (maxSize < 128) {
                        ProgressMonitor monitor = media.getProgressMonitor();
                        monitor.log(LogMessage.emphasize("[WARNING] The biggest icon for " + applicationEntry.getDisplayName(true) + " is " + maxSize + " pixels high under Mac OS X."), false);
                        monitor.log(LogMessage.emphasize("Please add at least a 128x128 format in the icon configuration."), false);
                    }

                }
            }
        }
        if (!copiedIcon) {
            File destFile = new File(iconsFolder, "app.icns");
            copyFile(MacBundleBuilder.getDefaultIconFile(), destFile);
        }
    }

    /**
     * Creates the destination's parent directories first, so callers can copy into folders that do
     * not exist yet.
     */
    private static void copyFile(File fromFile, File toFile) throws IOException {
        toFile.getParentFile().mkdirs();
        FileUtils.copyFile(fromFile, toFile);
    }

    /**
     * Resolves to macos/certs under the application's resource directory. Both signing paths hand
     * it to MacCodeSigner.
     */
    static File getCertsDir() {
        return new File(new File(Install4JApplication.getInstance().getResourceDirectory(), MACOS_DIR), CERTS_DIR);
    }

    /**
     * Lists everything below the contents directory's resources folder for both code-resource
     * versions. vmoptions.txt in the contents directory is added only when it exists as a file,
     * and only for version 2. The builder is returned unwritten; signBundle writes it.
     */
    static CodeResourcesBuilder createBundleContents(MacBundleBuilder p) throws IOException {
        CodeResourcesBuilder codeResources = new CodeResourcesBuilder(p.getContentsDir());
        File resourcesDir = new File(p.getContentsDir(), MacBundleBuilder.RESOURCES_DIR);
        codeResources.addDirectory(resourcesDir, MacBundleBuilder.RESOURCES_DIR, CodeResourcesBuilder.Version.BOTH);
        File vmOptionsFile = new File(p.getContentsDir(), "vmoptions.txt");
        if (vmOptionsFile.isFile()) {
            codeResources.addFile(vmOptionsFile, "vmoptions.txt", CodeResourcesBuilder.Version.V2);
        }
        return codeResources;
    }

    /**
     * Adds each configured top-level file and symlink at the archive root. A missing source file
     * is skipped with a warning instead of failing the build. Entries that are neither files nor
     * symlinks are ignored.
     */
    static void addBundleEntries(MacArchiveSettings p, ProgressMonitor progressWrapper, ArchiveOutput archiveOutput) throws IOException, InterruptedException {
        for (TopLevelEntry am : p.getTopLevelEntries()) {
            if (am instanceof TopLevelFile) {
                TopLevelFile topLevelFileEntry = (TopLevelFile) am;
                File localTopLevelFileEntry = PathResolver.resolve(topLevelFileEntry.getSourcePath(true), p);
                if (localTopLevelFileEntry.isFile()) {
                    // 0644
                    int mode = 420;
                    archiveOutput.addEntry(new FileArchiveEntry(topLevelFileEntry.getTargetName(true), mode, localTopLevelFileEntry));
                } else {
                    progressWrapper.log(LogMessage.emphasize("[WARNING] top level file " + localTopLevelFileEntry + " does not exist."), false);
                }
            } else if (am instanceof TopLevelSymlink) {
                archiveOutput.addEntry(new SymlinkArchiveEntry(am.getTargetName(true), ((TopLevelSymlink) am).getLinkTarget(true)));
            }
        }
        // The default .DS_Store is added only when no top-level entries are configured at all. A
        // list whose files are all missing does not trigger it.
        if (p.getTopLevelEntries().isEmpty()) {
            progressWrapper.log("Adding default .DS_Store", true);
            // 0644
            int mode = 420;
            archiveOutput.addEntry(new FileArchiveEntry(".DS_Store", mode, new File(Install4JApplication.getInstance().getResourceDirectory(), DS_STORE_DEFAULT_PATH)));
        }
    }

    // falls back to a random id if the configured value is not a hexadecimal number
    static long parseVolumeId(String volumeId, ProgressMonitor mpw) {
        long id;
        try {
            // The value is read as an unsigned base-16 number, so "FFFFFFFFFFFFFFFF" yields -1 as
            // a signed long. A value beyond 64 bits throws and takes the fallback.
            id = UnsignedLongs.parseUnsignedLong(volumeId, 16);
        } catch (NumberFormatException nfe) {
            mpw.log(LogMessage.emphasize("[WARNING] volume id " + volumeId + " cannot be parsed."), false);
            // A new Random is created per call, so the fallback id differs from build to build.
            id = new Random().nextLong();
        }
        return id;
    }
}
