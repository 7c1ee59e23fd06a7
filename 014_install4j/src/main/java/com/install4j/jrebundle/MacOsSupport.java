/*
 * Static helpers that turn launcher and media settings into macOS build output. buildMacPackage
 * either creates an app bundle for a GUI launcher or writes a script launcher with optional
 * .vmoptions and .command files. Signing is split across several helpers. createMacSigner reads
 * the digest, timestamp and notarization settings from project properties, and createSigningGroup
 * and signLauncher sign bundles. createDmgSigner signs disk images from a digest taken while the
 * image is streamed. createSigningCallback returns an entry processor that signs Mach-O binaries,
 * including ones inside zip archives. The remaining helpers resolve bundled files under the
 * install4j installation directory and build path and entry filters.
 */
package com.install4j.jrebundle;

import com.welneria.framework.io.DigestingOutputStream;
import com.welneria.framework.io.FileUtil;
import com.welneria.framework.io.ScriptWriter;
import com.melmedor.BuildLogger;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.ExecutableType;
import com.melmedor.config.entries.ConfigEntry;
import com.melmedor.generator.BuildException;
import com.melmedor.generator.FileResolver;
import com.google.common.primitives.UnsignedLongs;
import com.install4j.Install4JApplication;
import com.install4j.JreBundle;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.FileEntry;
import com.install4j.archive.SymlinkEntry;
import com.install4j.archive.dmg.DmgSignatureProvider;
import com.install4j.archive.filter.PathFilter;
import com.install4j.archive.processing.EntryProcessor;
import com.install4j.build.BuildContext;
import com.install4j.build.BuildProject;
import com.install4j.build.common.FileTree;
import com.install4j.build.common.IconFiles;
import com.install4j.build.common.LauncherFiles;
import com.install4j.build.common.MessageFormatter;
import com.install4j.build.common.Platform;
import com.install4j.build.common.VmOptionsWriter;
import com.install4j.build.macos.icons.IcnsWriter;
import com.install4j.build.scripts.LauncherScriptGenerator;
import com.install4j.config.FileNameEncoder;
import com.install4j.config.applications.ApplicationConfig;
import com.install4j.config.files.FileOptions;
import com.install4j.config.launchers.LauncherConfig;
import com.install4j.config.media.MediaConfig;
import com.install4j.config.media.mac.MacDiskImageConfig;
import com.install4j.config.media.mac.MacImageType;
import com.install4j.config.media.mac.TopLevelFile;
import com.install4j.config.media.mac.TopLevelLink;
import com.install4j.config.platforms.MacPlatformConfig;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.installer.platform.macos.macho.FatMachoFile;
import com.install4j.runtime.installer.platform.win32.Common;
import com.install4j.signing.DigestType;
import com.install4j.signing.MacSigningKey;
import com.install4j.signing.SigningException;
import com.install4j.signing.SigningKey;
import com.install4j.signing.TimestampConfig;
import com.install4j.signing.mac.MacSigner;
import com.install4j.signing.mac.PatternMatcher;
import com.install4j.signing.mac.SigningGroup;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MacOsSupport {
    public static final String PLATFORM_FOLDER = "macos";
    public static final String PLATFORM_NAME = "macos";
    public static final String PLATFORM_NAME_LONG = "macosx";
    private static final String DEFAULT_DS_STORE = "DS_Store.default";
    private static final String CERTS_DIR_NAME = "certs";
    public static final String PARTITION_MAP_TYPE = "applePartitionMap";
    public static final String DMG_TYPE = "dmg";
    public static final String TGZ_TYPE = "tgz";
    public static final String ISO_TYPE = "iso";

    /**
     * GUI launchers become an app bundle, which is signed when a key is given or ad-hoc signing is
     * requested, and the bundle file is returned. Any other launcher type gets a generated script
     * launcher, and the method returns null. Paths of .vmoptions files that are actually written
     * are appended to vmOptionFiles. Any IOException is rethrown as a BuildException.
     */
    public static File buildMacPackage(LauncherConfig launcherConfig, BuildContext context, SigningKey signingKey, boolean adhocSigning, List<String> vmOptionFiles, Map<String, String> renamedPaths) throws BuildException {
        ExecutableConfig executableConfig = launcherConfig.getMelmedorConfig().getExecutableConfig();
        BuildProject project = context.getProject();
        MediaConfig mediaConfig = context.getMediaConfig();
        try {
            FileTree installationRoot = context.getInstallationRoot();
            String launcherPath = LauncherFiles.getLauncherPath(launcherConfig, context);
            String vmOptionsPath = launcherPath + ".vmoptions";
            if(executableConfig.getType() == ExecutableType.GUI) {
                String launcherOption = "";
                // The launcher option is read only when the media's platform config is a
                // MacPlatformConfig; otherwise it stays empty.
                if(mediaConfig.getPlatformConfig() instanceof MacPlatformConfig) {
                    launcherOption = ((MacPlatformConfig)mediaConfig.getPlatformConfig()).getLauncherOption();
                }

                String executableName;
                String displayName;
                // A launcher with its own names overrides the executable's names, and records a
                // mapping between two forms of its launcher path in renamedPaths.
                if(launcherConfig.hasOwnNames()) {
                    executableName = launcherConfig.getExecutableName(true);
                    displayName = launcherConfig.getDisplayName(true, false);
                    renamedPaths.put(launcherConfig.getLauncherPath(true, context, false, true), launcherConfig.getLauncherPath(true, context, false, false));
                } else {
                    executableName = executableConfig.getExecutableName(true);
                    displayName = executableConfig.getDisplayName(true, false);
                }

                // Signing is requested from the bundle setup whenever a key is present or ad-hoc
                // signing is on, which matches the condition that signLauncher checks.
                MacLauncher launcher = createLauncherBundle(executableName, displayName, launcherConfig, context, installationRoot, false, launcherOption, BundleTarget.LAUNCHER, signingKey != null || adhocSigning);
                signLauncher(launcher, signingKey, adhocSigning);
                new VmOptionsWriter(context).write(context.getInstallationRoot(), launcherPath + ".vmoptions", false);
                return launcher.getBundleFile();
            }

            installationRoot.addFile(launcherPath, new LauncherScriptGenerator(launcherConfig, context).generate(context.getTempDir()), true).setOptions(new FileOptions(project.getProjectConfig(), launcherConfig.getPermissions()));
            // The path is added to vmOptionFiles only when write reports true.
            if((new VmOptionsWriter(context)).write(context.getInstallationRoot(), launcherConfig, vmOptionsPath, false)) {
                vmOptionFiles.add(vmOptionsPath);
            }

            // Command files are created only for console launchers, and only when the project
            // property "macGenerateCommandFiles" is set; it defaults to false.
            if(executableConfig.getType() == ExecutableType.CONSOLE && project.getBooleanProperty("macGenerateCommandFiles", false)) {
                String commandPath = launcherPath + ".command";
                File commandFile = File.createTempFile("mac", ".command", context.getTempDir());
                ScriptWriter writer = new ScriptWriter(new FileWriter(commandFile));
                // The script first changes into its own directory, so the relative call below
                // works from anywhere. For example, launcherPath "bin/app" gives
                // "bin/app.command", which runs "./app".
                writer.println("cd \"`dirname \"$0\"`\"");
                writer.println("./" + (new File(launcherPath)).getName());
                writer.close();
                installationRoot.addFile(commandPath, commandFile, true).setOptions(new FileOptions(project.getProjectConfig(), launcherConfig.getPermissions()));
            }

            return null;
        } catch (IOException e) {
            throw new BuildException(e);
        }
    }

    /**
     * Does nothing when signingKey is null. Entitlements are attached only when the configured
     * path is non-blank. With inPlace the file itself is signed; otherwise the file is left
     * untouched and the created signature is stored in fileOptions.
     */
    private static void signAndWrite(SigningKey signingKey, boolean inPlace, File file, LauncherConfig launcherConfig, FileOptions fileOptions, BuildContext context) throws SigningException, IOException {
        if(signingKey != null) {
            MacSigner signer = createMacSigner((MacSigningKey)signingKey, context);
            String entitlementsPath = launcherConfig.getEntitlementsPath(true);
            if(entitlementsPath != null && entitlementsPath.trim().length() > 0) {
                signer.setEntitlements(FileResolver.resolve(entitlementsPath, launcherConfig));
            }

            if(inPlace) {
                signer.sign(file, false);
            } else {
                fileOptions.setSignature(signer.createSignature(file));
            }
        }

    }

    /**
     * A null signingKey with adhocSigning true still signs, passing the null key to signWith, and
     * the log line says "(adhoc)".
     */
    public static void signLauncher(MacLauncher launcher, SigningKey signingKey, boolean adhocSigning) throws BuildException, IOException {
        if(signingKey != null || adhocSigning) {
            launcher.getContext().getLogger().log("Signing launcher" + (signingKey == null?" (adhoc)":""), false);
            SigningGroup signingGroup = createSigningGroup(launcher);
            launcher.signWith(signingKey, signingGroup);
        }

    }

    /**
     * With singleBundle the bundle is placed directly in root and its config files go to
     * "<bundleName>/.install4j". Otherwise the bundle goes into the launcher's own directory, and
     * the config files go to ".install4j" at root.
     */
    public static MacLauncher createLauncherBundle(String executableName, String displayName, LauncherConfig launcherConfig, BuildContext context, FileTree root, boolean singleBundle, String launcherOption, BundleTarget target, boolean sign) throws IOException, BuildException {
        MacLauncher launcher = new MacLauncher(executableName, displayName, MacLauncher.getLaunchMode(singleBundle), launcherOption, launcherConfig, context, target);
        FileTree launcherRoot = root;
        if(!singleBundle) {
            launcherRoot = LauncherFiles.getLauncherDirectory(launcherConfig, context, root);
        }

        launcher.initialize(launcherRoot, context.getInstallationRoot(), sign);
        FileTree configDir;
        if(singleBundle) {
            configDir = root.getDirectory(launcher.getBundleName() + "/" + ".install4j");
        } else {
            configDir = root.getDirectory(".install4j");
        }

        LauncherFiles.addConfigFiles(launcherConfig, true, configDir::addFile);
        return launcher;
    }

    /**
     * An explicit icon path takes precedence; if it is blank, an .icns file is generated from the
     * configured image files. If neither yields a file, or the custom icon is off, the default
     * icon is stored as "app.icns".
     */
    static void addCustomIcon(ApplicationConfig applicationConfig, FileTree bundleRoot, BuildContext context) throws IOException {
        CustomApplication application = (CustomApplication)applicationConfig.getOrInstantiateBean();
        File iconFile = null;
        if(application.isUseCustomIcon()) {
            if(applicationConfig.getIconPath(true).trim().length() > 0) {
                iconFile = FileResolver.resolve(applicationConfig.getIconPath(true), applicationConfig);
            } else {
                List iconImages = IconFiles.resolve(application.getCustomIconImageFiles(), applicationConfig);
                if(!iconImages.isEmpty()) {
                    iconFile = File.createTempFile("gen", ".icns", context.getTempDir());
                    IcnsWriter.write(iconFile, iconImages);
                    int maxSize = IcnsWriter.getMaxSize(iconFile);
                    // A warning is logged when the generated icon's largest size is below 128; for
                    // example, images of at most 64 pixels trigger it, but the build continues.
                    if(maxSize < 128) {
                        BuildLogger logger = context.getLogger();
                        logger.log(MessageFormatter.warning("[WARNING] The biggest icon for " + applicationConfig.getName(true) + " is " + maxSize + " pixels high under macOS."), false);
                        logger.log(MessageFormatter.warning("Please add at least a 128x128 format in the icon configuration."), false);
                    }
                }
            }
        }

        // Icons always go under ".install4j/icons" of the given bundle root. A custom icon
        // additionally sits in a subdirectory named by the executable directory, with a file name
        // encoded by the project's FileNameEncoder.
        bundleRoot = bundleRoot.getDirectory(".install4j/icons");
        if(iconFile != null) {
            FileNameEncoder encoder = context.getProject().getProjectConfig().getFileNameEncoder();
            String iconName = encoder.toFileName(encoder.normalize(application.getExecutableName()));
            bundleRoot.getDirectory(application.getUsedExecutableDirectory()).addFile(iconName + ".icns", iconFile);
        } else {
            bundleRoot.addFile("app.icns", MacLauncher.defaultIcon());
        }

    }

    public static File getCertsDir() {
        return new File(new File(Install4JApplication.getInstance().getInstallationDir(), "macos"), "certs");
    }

    /**
     * The bundle's Contents files are registered under "Resources" with mode BOTH. vmoptions.txt
     * is added with mode V2 only, and only when the bundle contains it.
     */
    static SigningGroup createSigningGroup(MacLauncher launcher) throws IOException {
        SigningGroup signingGroup = new SigningGroup(launcher.getBundleFiles(), launcher.getContext().getTempDir(), getDigestType(launcher.getContext()));
        signingGroup.add(launcher.getContentsFiles(), "Resources", SigningGroup.Mode.BOTH);
        FileTree vmOptionsFile = launcher.getBundleFiles().findChild("vmoptions.txt");
        if(vmOptionsFile != null) {
            signingGroup.add(vmOptionsFile.getFile(), "vmoptions.txt", SigningGroup.Mode.V2);
        }

        return signingGroup;
    }

    /**
     * Top-level files whose source is not a regular file only cause a warning and are left out.
     * Links are added as symlink entries with the configured target.
     */
    static void addBundleFiles(MacDiskImageConfig imageConfig, BuildLogger logger, ArchiveBuilder archive, MacImageType imageType) throws IOException, InterruptedException {
        for (ConfigEntry entry : imageConfig.getTopLevelEntries()) {
            if(entry instanceof TopLevelFile) {
                TopLevelFile topLevelFile = (TopLevelFile)entry;
                File file = FileResolver.resolve(topLevelFile.getSourcePath(true), imageConfig);
                if(file.isFile()) {
                    archive.add(new FileEntry(topLevelFile.getName(true), 420, file));
                } else {
                    logger.log(MessageFormatter.warning("[WARNING] top level file " + file + " does not exist."), false);
                }
            } else if(entry instanceof TopLevelLink) {
                archive.add(new SymlinkEntry(entry.getName(true), 511, ((TopLevelLink)entry).getTarget(true)));
            }
        }

        // The default .DS_Store is added only for DMG images that have no top-level entries at
        // all; any configured entry suppresses it.
        if(imageConfig.getTopLevelEntries().isEmpty() && imageType == MacImageType.DMG) {
            logger.log("Adding default .DS_Store", true);
            archive.add(new FileEntry(".DS_Store", 420, getMacFile("DS_Store.default")));
        }

    }

    /**
     * The id is parsed as unsigned hexadecimal; for example, "1A2B" gives 6699, and
     * "FFFFFFFFFFFFFFFF" gives -1 as a signed long. A value that cannot be parsed is logged and
     * replaced by a random long, so the build goes on with an unpredictable id.
     */
    static long parseVolumeId(String volumeId, BuildLogger logger) {
        long parsedId;
        try {
            parsedId = UnsignedLongs.parseUnsignedLong(volumeId, 16);
        } catch (NumberFormatException e) {
            logger.log(MessageFormatter.warning("[WARNING] volume id " + volumeId + " cannot be parsed."), false);
            parsedId = (new Random()).nextLong();
        }

        return parsedId;
    }

    /**
     * Returns null when there is no key, so callers must handle an unsigned DMG. The returned
     * provider has a required call order: wrapStream creates the digest and must run before sign,
     * which reads the digest after the image has been written through the wrapped stream.
     */
    public static DmgSignatureProvider createDmgSigner(final SigningKey signingKey, final String identifier, final BuildContext context) throws BuildException {
        if(signingKey == null) {
            return null;
        } else {
            try {
                final DigestType digestType = getDigestType(context);
                final MacSigner signer = createMacSigner((MacSigningKey)signingKey, context);
                signer.setImageIdentifier(identifier);
                return new DmgSignatureProvider() {
                    private MessageDigest digest = null;

                    @Override
                    public byte[] sign(long size) throws IOException {
                        try {
                            context.getLogger().log("Signing DMG", false);
                            return signer.signDigest(size, this.digest.digest());
                        } catch (SigningException e) {
                            throw new IOException(e);
                        }
                    }

                    @Override
                    public OutputStream wrapStream(OutputStream stream) throws IOException {
                        try {
                            // Each call starts a fresh digest, so only data written through the
                            // most recently wrapped stream is signed.
                            this.digest = MessageDigest.getInstance(digestType.getAlgorithm());
                            return new DigestingOutputStream(stream, this.digest);
                        } catch (NoSuchAlgorithmException e) {
                            throw new IOException(e);
                        }
                    }
                };
            } catch (SigningException e) {
                throw new BuildException(e);
            }
        }
    }

    /**
     * Two separate digests are configured: "macDigest", through getDigestType, and
     * "macSignatureDigest" for the signature. Both default to SHA2. The key may be null.
     */
    public static MacSigner createMacSigner(@Nullable MacSigningKey signingKey, BuildContext context) throws SigningException {
        BuildProject project = context.getProject();
        DigestType defaultDigest = DigestType.SHA2;
        DigestType signatureDigest = DigestType.fromId(project.getProperty("macSignatureDigest", defaultDigest.getId()));
        return new MacSigner(signingKey, getDigestType(context), signatureDigest, createTimestampConfig(project), isNotarizationEnabled(project));
    }

    /**
     * Notarization preparation defaults to on; it also gates createSigningCallback and signing in
     * the single-bundle media.
     */
    public static boolean isNotarizationEnabled(BuildProject project) {
        return project.getBooleanProperty("prepareNotarization", true);
    }

    static boolean isAdhocSigningEnabled(BuildProject project) {
        return project.getBooleanProperty("macSignAdhoc", true);
    }

    /**
     * When timestamping is on, test mode allows 1 attempt and normal builds allow 3. The server
     * URL can be replaced through the "macTimestampUrl" property.
     */
    private static TimestampConfig createTimestampConfig(BuildProject project) {
        if(project.getBooleanProperty("macTimestamp", true)) {
            int attempts = Install4JApplication.getInstance().isTestMode()?1:3;
            String timestampUrl = project.getProperty("macTimestampUrl", "http://timestamp.apple.com/ts01");
            return new TimestampConfig(timestampUrl, project, attempts);
        } else {
            return new TimestampConfig(null, 1, 3);
        }
    }

    public static DigestType getDigestType(BuildContext context) {
        DigestType defaultDigest = DigestType.SHA2;
        return DigestType.fromId(context.getProject().getProperty("macDigest", defaultDigest.getId()));
    }

    public static File getMacFile(String name) {
        return new File(Install4JApplication.getInstance().getInstallationDir(), "macos/" + name);
    }

    public static File getInstall4jFile() {
        return getMacFile("install4j");
    }

    /**
     * Always returns two files, with the names that Common gives for indices 0 and 1.
     */
    public static List<File> getMacLibraries() {
        ArrayList libraries = new ArrayList();

        for(int index = 0; index < 2; ++index) {
            libraries.add(getMacFile(Common.getMacLibraryFilename(index)));
        }

        return libraries;
    }

    /**
     * Applies only to bundles whose id starts with "macos-". For these, the archive is scanned
     * once to decide where the JRE home lies. If an entry named exactly "Contents/Home/bin/java"
     * exists, the prefix is "Contents/Home/"; otherwise it is "Contents/Home/jre/". The returned
     * filter strips that prefix.
     */
    public static PathFilter wrapJreFilter(final PathFilter filter, JreBundle jreBundle) throws BuildException {
        if(jreBundle.getId().startsWith(PLATFORM_NAME + "-")) {
            boolean hasJreFolder = true;
            String prefix;

            try {
                try (TarArchiveInputStream tarStream = new TarArchiveInputStream(new GZIPInputStream(new BufferedInputStream(new FileInputStream(jreBundle.getFile()))))) {
                    for (TarArchiveEntry entry = tarStream.getNextTarEntry(); entry != null; entry = tarStream.getNextTarEntry()) {
                        if (entry.getName().equals("Contents/Home/bin/java")) {
                            hasJreFolder = false;
                            break;
                        }
                    }
                }

                prefix = hasJreFolder?"Contents/Home/jre/":"Contents/Home/";
            } catch (IOException e) {
                throw new BuildException("macOS JRE bundle could not be read: " + e.toString(), e);
            }

            final String homePrefix = prefix;
            final int prefixLength = homePrefix.length();
            return new PathFilter() {
                @Override
                public String check(String path) {
                    String checkedPath = filter.check(path);
                    // Paths outside the prefix, and the prefix directory itself, are dropped by
                    // returning null. Example: with the 14-character prefix "Contents/Home/",
                    // "Contents/Home/lib/x.dylib" becomes "lib/x.dylib".
                    if(checkedPath != null && checkedPath.length() > prefixLength && checkedPath.startsWith(homePrefix)) {
                        return checkedPath.substring(prefixLength);
                    } else {
                        return null;
                    }
                }
            };
        } else {
            return filter;
        }
    }

    /**
     * The ".dylib." check also matches versioned libraries such as "libfoo.dylib.1".
     */
    static Predicate<FileEntry> getSigningFileFilter() {
        return (entry) -> {
            String path = entry.getPath();
            // 73 masks the execute bits for owner, group and others
            return path.endsWith(".dylib") || path.contains(".dylib.") || path.endsWith(".jnilib") || path.endsWith(".so") || (entry.getMode() & 73) != 0;
        };
    }

    /**
     * Matches an entry only if its canonical file is not in excludedFiles and its name matches one
     * of the archive patterns. The lookup uses canonical files, so excludedFiles must hold
     * canonical files to take effect.
     */
    static Predicate<FileEntry> getExcludeFilter(BuildProject project, Set<File> excludedFiles) {
        List patterns = project.getProjectConfig().getSigningSettings().getMacSettings().getArchivePatterns();
        return (entry) -> {
            return !excludedFiles.contains(FileUtil.canonicalize(entry.getFile())) && matchesAny(patterns, entry);
        };
    }

    static Predicate<FileEntry> getIncludeFilter(BuildProject project) {
        List patterns = project.getProjectConfig().getSigningSettings().getMacSettings().getBinaryPatterns();
        return (entry) -> {
            return matchesAny(patterns, entry);
        };
    }

    /**
     * Patterns are matched against the entry's name, not its full path.
     */
    private static boolean matchesAny(List<String> patterns, FileEntry entry) {
        String name = entry.getName();
        for (String pattern : patterns) {
            if(PatternMatcher.matches(pattern, name)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    static EntryProcessor createSigningCallback(final BuildContext context, final Predicate<FileEntry> archiveFilter, final Predicate<FileEntry> binaryFilter) throws BuildException {
        EntryProcessor processor = null;
        BuildProject project = context.getProject();
        if(isNotarizationEnabled(project)) {
            BuildLogger logger = context.getLogger();
            SigningKey signingKey = project.getSigningKey(Platform.MACOS, logger);
            if(signingKey != null) {
                try {
                    final MacSigner signer = createMacSigner((MacSigningKey)signingKey, context);
                    processor = (entry, sourceFile) -> {
                        String path = entry.getPath();
                        try {
                            if(entry.getFile().isFile()) {
                                if(!path.endsWith(".class") && binaryFilter.test(entry)) {
                                    if(FatMachoFile.isAnyMacho(entry.getFile().toPath())) {
                                        // Signing happens on a copy in the temp directory, and the
                                        // entry is redirected to it, so the project's source file
                                        // is not modified.
                                        File localFile = ensureLocalCopy(context, entry);
                                        logger.log("Signing " + path, false);
                                        signer.setIdentifier(entry.getName());
                                        signer.sign(localFile);
                                    }
                                } else if(archiveFilter.test(entry)) {
                                    FileEntry archiveEntry = entry;
                                    File mappedFile = null;
                                    // When the build has a mapping for the source file, the mapped
                                    // file is searched instead. Signing results are then repacked
                                    // from it below.
                                    if(sourceFile != null && context.getFileMappings() != null) {
                                        mappedFile = (File)context.getFileMappings().get(sourceFile);
                                        if(mappedFile != null) {
                                            archiveEntry = new FileEntry(entry.getPath(), entry.getMode(), mappedFile);
                                        }
                                    }

                                    if(isZipFile(archiveEntry)) {
                                        File localArchive = ensureLocalCopy(context, archiveEntry);
                                        logger.log("Searching " + path + " for binaries", false);
                                        boolean signed = false;
                                        // The zip file system writes its changes back to
                                        // localArchive when it is closed at the end of this block.
                                        // Repacking therefore has to come after the block.
                                        try (FileSystem fileSystem = FileSystems.newFileSystem(URI.create("jar:"
                                                + localArchive.toURI()), Collections.emptyMap())) {
                                            Iterator iterator = fileSystem.getRootDirectories().iterator();
                                            while(iterator.hasNext()) {
                                                // The list is collected before any signing, so
                                                // replacing files does not disturb the walk. Class
                                                // files and non-regular files are skipped, and the
                                                // binary filter sees only the file name.
                                                for (Path binaryPath : Files.walk((Path)iterator.next())
                                                        .filter(candidate -> !candidate.toString().endsWith(".class")
                                                        && Files.isRegularFile(candidate)
                                                        && binaryFilter.test(new FileEntry(candidate.getFileName().toString(),
                                                        localArchive))).collect(Collectors.toList())) {
                                                    if(FatMachoFile.isAnyMacho(binaryPath)) {
                                                        // Each binary is copied out to a temp file, signed
                                                        // there, and copied back into the archive.
                                                        File tempFile = File.createTempFile("sign", ".bin", context.getTempDir());
                                                        Files.copy(binaryPath, tempFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                                                        logger.log("Signing " + binaryPath.toString(), false);
                                                        signer.setIdentifier(binaryPath.getFileName().toString());
                                                        signer.sign(tempFile);
                                                        Files.copy(tempFile.toPath(), binaryPath, StandardCopyOption.REPLACE_EXISTING);
                                                        tempFile.delete();
                                                        signed = true;
                                                    }
                                                }
                                            }
                                        }

                                        // Repacking runs only when something was signed from a
                                        // mapped file. If the repacker returns null, the entry
                                        // falls back to the signed archive copy.
                                        if(signed && mappedFile != null) {
                                            File repackedFile = context.getProject().getRepacker().repack(archiveEntry.getFile(), mappedFile, context.getTempDir(), logger);
                                            if(repackedFile != null) {
                                                entry.setFile(repackedFile);
                                            } else {
                                                entry.setFile(archiveEntry.getFile());
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (IOException | RuntimeException e) {
                            logger.log(MessageFormatter.error("Error signing " + path), false);
                            throw e;
                        } catch (SigningException | BuildException e) {
                            logger.log(MessageFormatter.error("Error signing " + path), false);
                            throw new RuntimeException(e);
                        }
                    };
                } catch (SigningException e) {
                    throw new BuildException(e);
                }
            }
        }

        return processor;
    }

    private static boolean isZipFile(FileEntry entry) throws IOException {
        // Files shorter than two bytes are rejected first, because readShort would otherwise fail
        // with an end-of-file error.
        if(entry.getFile().length() < 2L) {
            return false;
        }
        try (RandomAccessFile file = new RandomAccessFile(entry.getFile(), "r")) {
            // 20555 is the "PK" signature at the start of zip archives
            return file.readShort() == 20555;
        }
    }

    @NotNull
    private static File ensureLocalCopy(BuildContext context, FileEntry entry) throws IOException {
        File file = entry.getFile();
        File tempDir = context.getTempDir();
        // Files already under the temp directory are returned as they are, so repeated calls do
        // not copy again. Any other file is copied, and the entry is pointed at the copy.
        if(!file.getCanonicalPath().startsWith(tempDir.getCanonicalPath())) {
            file = File.createTempFile("sign", ".bin", tempDir);
            FileUtil.copy(entry.getFile(), file);
            entry.setFile(file);
        }

        return file;
    }

    /**
     * The property defaults to "dmg"; other values are returned unchecked.
     */
    public static String getInstallerType(BuildProject project) {
        return project.getProperty("macInstallerType", "dmg");
    }
}
