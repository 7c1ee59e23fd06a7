/*
 * Collects the static helpers that turn launcher and media configuration into macOS files.
 * buildLauncher produces either a signed app-bundle launcher, through createLauncher and
 * signLauncher, or a console script with an optional .command file; writeAppIcon and
 * addBundleFiles place icons and top-level DMG entries. Signing is assembled from shared builder
 * settings read by createCodeSigner, getDigestAlgorithm, createTimestampService and
 * shouldPrepareNotarization. Those signers are then used for launchers, for DMG images through
 * createDmgSigner, and for archive entries through createSigningHandler. The entry matchers and
 * filterJreEntries produce per-entry predicates and name checkers for archive writing.
 */
package com.install4j.macos;

import com.welneria.framework.io.FileUtil;
import com.welneria.framework.io.UnixPrintWriter;
import com.melmedor.MessageSink;
import com.melmedor.builder.BundleException;
import com.melmedor.config.ApplicationType;
import com.melmedor.config.model.ConfigEntry;
import com.google.common.primitives.UnsignedLongs;
import com.install4j.Install4JApplication;
import com.install4j.JreBundleResult;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveFilter;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.SymlinkEntry;
import com.install4j.bundle.MediaBuilder;
import com.install4j.bundle.MediaSetCompiler;
import com.install4j.bundle.core.IconFiles;
import com.install4j.bundle.core.Install4JCompiler;
import com.install4j.bundle.core.Messages;
import com.install4j.bundle.core.Platform;
import com.install4j.bundle.core.TargetDirectory;
import com.install4j.bundle.core.VmOptionsWriter;
import com.install4j.bundle.launcher.MacConsoleLauncherTemplate;
import com.install4j.bundle.macos.icons.IcnsFile;
import com.install4j.config.NameConverter;
import com.install4j.config.apps.ApplicationConfig;
import com.install4j.config.entries.FileEntryOptions;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.media.MediaSetConfig;
import com.install4j.config.options.SplashScreenOptions;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.installer.platform.macos.macho.FatMachoFile;
import com.install4j.runtime.installer.platform.win32.Common;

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

public class MacBundles {

    public static final String MACOS_FOLDER = "macos";
    public static final String MACOS_ID = "macos";
    public static final String MACOSX_ID = "macosx";

    /**
     * Name of the default Finder layout file under the installation's macos folder. It is copied
     * into a DMG that has no configured top-level entries.
     */
    private static final String DEFAULT_DS_STORE = "DS_Store.default";
    /**
     * Subfolder of the macos folder that getCertsDir resolves to.
     */
    private static final String CERTS_FOLDER = "certs";

    public static final String APPLE_PARTITION_MAP = "applePartitionMap";

    /**
     * Returns the launcher executable for GUI applications and null for every other type, so
     * callers must accept a null result. For GUI launchers, the launcher's own JRE settings take
     * precedence over the project's executable settings. Signing uses the certificate, or ad hoc
     * mode when the certificate is null and adHoc is set.
     */
    public static File buildLauncher(LauncherConfig launcherConfig, MediaSetCompiler mediaSetCompiler, com.install4j.codesigning.SigningKey certificate, boolean adHoc, List<String> deletedFiles, Map<String, String> generatedFiles) throws BundleException {
        com.melmedor.config.ExecutableConfig melmeDorConfig = launcherConfig.getMelmedorProject().getExecutableConfig();
        MediaBuilder bundleBuilder = mediaSetCompiler.getMediaBuilder();
        MediaSetConfig mediaSetConfig = mediaSetCompiler.getMediaSetConfig();
        try {
            TargetDirectory ownTargetDir = mediaSetCompiler.getTargetDirectory();
            String baseExecutableName = Install4JCompiler.getExecutableName(launcherConfig, mediaSetCompiler);
            String vmOptionsFileName = baseExecutableName + ".vmoptions";
            if (melmeDorConfig.getApplicationType() == ApplicationType.GUI) {
                String splashImage = "";
                if (mediaSetConfig.getLauncherOptions() instanceof SplashScreenOptions) {
                    SplashScreenOptions splashConfig = (SplashScreenOptions) mediaSetConfig.getLauncherOptions();
                    splashImage = splashConfig.getImagePath();
                }

                String jreInfo = launcherConfig.hasOwnJreSettings() ? launcherConfig.getJreInfo(true) : melmeDorConfig.getJreInfo(true);
                String additionalJvmOptions = launcherConfig.hasOwnJreSettings() ? launcherConfig.getJvmOptions(true, false) : melmeDorConfig.getJvmOptions(true, false);
                if (launcherConfig.hasOwnJreSettings()) {
                    // Records the generated file for a launcher with its own JRE settings, keyed
                    // by one variant of getGeneratedFile and mapped to the other.
                    generatedFiles.put(launcherConfig.getGeneratedFile(true, mediaSetCompiler, false, true), launcherConfig.getGeneratedFile(true, mediaSetCompiler, false, false));
                }
                // The last argument is true whenever the next step will sign, whether with a
                // certificate or ad hoc.
                MacLauncher macLauncher = createLauncher(jreInfo, additionalJvmOptions, launcherConfig, mediaSetCompiler, ownTargetDir, false, splashImage, LauncherType.LAUNCHER, certificate != null || adHoc);
                signLauncher(macLauncher, certificate, adHoc);
                VmOptionsWriter vmOptions = new VmOptionsWriter(mediaSetCompiler);
                // GUI launchers get the default vmoptions file, while console launchers below get
                // one written from their launcher settings.
                vmOptions.writeDefault(mediaSetCompiler.getTargetDirectory(), baseExecutableName + ".vmoptions", false);
                return macLauncher.getExecutableFile();
            } else {
                ownTargetDir.addEntry(baseExecutableName,
                        new MacConsoleLauncherTemplate(launcherConfig, mediaSetCompiler).createFile(mediaSetCompiler.getTempDirectory()), true)
                        .setOptions(new FileEntryOptions(bundleBuilder.getConfig(), launcherConfig.getFileMode()));
                VmOptionsWriter vmOptions = new VmOptionsWriter(mediaSetCompiler);
                // When write reports true, the vmoptions file name is added to deletedFiles.
                if (vmOptions.write(mediaSetCompiler.getTargetDirectory(), launcherConfig, baseExecutableName + ".vmoptions", false)) {
                    deletedFiles.add(vmOptionsFileName);
                }
                // Command files are written only for plain console applications, and only when the
                // macGenerateCommandFiles setting (default false) is on. Other non-GUI types skip
                // this step.
                if (melmeDorConfig.getApplicationType() == ApplicationType.CONSOLE && bundleBuilder.getBooleanSetting("macGenerateCommandFiles", false)) {
                    String commandName = baseExecutableName + ".command";
                    File commandFile = File.createTempFile("mac", ".command", mediaSetCompiler.getTempDirectory());
                    UnixPrintWriter ps = new UnixPrintWriter(new FileWriter(commandFile));
                    // The script changes to the folder holding the .command file and starts the
                    // launcher by its bare name. For a base name bin/tool it runs ./tool, and the
                    // command file is added at bin/tool.command, in the same folder as the
                    // launcher.
                    ps.println("cd \"`dirname \"$0\"`\"");
                    ps.println("./" + new File(baseExecutableName).getName());
                    ps.close();
                    ownTargetDir.addEntry(commandName, commandFile, true)
                            .setOptions(new FileEntryOptions(bundleBuilder.getConfig(), launcherConfig.getFileMode()));
                }
                return null;
            }
        } catch (IOException e) {
            throw new BundleException(e);
        }
    }

    /**
     * Does nothing without a certificate. With one, entitlements are attached only for a non-blank
     * path. adHoc then signs the file in place; otherwise the embedded signature is stored on the
     * FileEntryOptions instead of altering the file now.
     */
    private static void signFile(com.install4j.codesigning.SigningKey certificate, boolean adHoc, File targetFile, LauncherConfig launcherConfig, FileEntryOptions config, MediaSetCompiler mediaSetCompiler) throws com.install4j.codesigning.SigningException, IOException {
        if (certificate != null) {
            com.install4j.codesigning.mac.MacCodeSigner signingTool = createCodeSigner((com.install4j.codesigning.CertificateKey) certificate, mediaSetCompiler);
            String entitlementsPath = launcherConfig.getEntitlementsPath(true);
            if (entitlementsPath != null && entitlementsPath.trim().length() > 0) {
                signingTool.setEntitlementsFile(com.melmedor.builder.FileResolver.resolve(entitlementsPath, launcherConfig));
            }
            if (adHoc) {
                signingTool.signInPlace(targetFile, false);
            } else {
                config.setSignature(signingTool.createEmbeddedSignature(targetFile));
            }
        }
    }

    /**
     * Signs when a certificate is given or adHoc is set, and the log line adds (adhoc) when no
     * certificate is present. The bundle signer from createBundle covers the Resources folder and
     * vmoptions.txt.
     */
    public static void signLauncher(MacLauncher macLauncher, com.install4j.codesigning.SigningKey certificate, boolean adHoc) throws BundleException, IOException {
        if (certificate != null || adHoc) {
            macLauncher.getCompiler().getMessageSink().log("Signing launcher" + (certificate == null ? " (adhoc)" : ""), false);
            macLauncher.sign(certificate, createBundle(macLauncher));
        }
    }

    /**
     * A standalone launcher is built straight into ownTargetDir and gets its .install4j folder
     * inside its own bundle folder. Otherwise the launcher goes to the launcher directory computed
     * by Install4JCompiler, and .install4j sits at the top of ownTargetDir. Launcher resources are
     * then added to that .install4j folder.
     */
    public static MacLauncher createLauncher(String jreInfo, String additionalJvmOptions, LauncherConfig launcherConfig, MediaSetCompiler mediaSetCompiler, TargetDirectory ownTargetDir, boolean standalone, String splashImage, LauncherType launcherType, boolean pureJavaLauncher) throws IOException, BundleException {
        MacLauncher macLauncher = new MacLauncher(jreInfo, additionalJvmOptions, MacLauncher.getLauncherMode(standalone), splashImage, launcherConfig, mediaSetCompiler, launcherType);
        TargetDirectory launcherTargetDir = ownTargetDir;
        if (!standalone) {
            launcherTargetDir = Install4JCompiler.getLauncherDirectory(launcherConfig, mediaSetCompiler, ownTargetDir);
        }
        macLauncher.build(launcherTargetDir, mediaSetCompiler.getTargetDirectory(), pureJavaLauncher);

        TargetDirectory i4jDir;
        if (standalone) {
            i4jDir = ownTargetDir.getDirectory(macLauncher.getBundleName() + "/" + ".install4j");
        } else {
            i4jDir = ownTargetDir.getDirectory(".install4j");
        }
        Install4JCompiler.addLauncherResources(launcherConfig, true, i4jDir::addFile);
        return macLauncher;
    }

    /**
     * A custom icon comes from the configured icon path when it is non-blank; otherwise it is
     * generated as an .icns file from the listed image files. With no custom icon, or an empty
     * image list, the default app.icns is stored instead. A custom icon goes under
     * .install4j/icons in the application's executable directory, named after the converted
     * executable name plus .icns.
     */
    static void writeAppIcon(ApplicationConfig applicationConfig, TargetDirectory applicationContainer, MediaSetCompiler mediaSetCompiler) throws IOException {
        CustomApplication customApplication = (CustomApplication) applicationConfig.getOrInstantiateBean();
        File customIconFile = null;
        if (customApplication.isUseCustomIcon()) {
            if (applicationConfig.getIconPath(true).trim().length() > 0) {
                customIconFile = com.melmedor.builder.FileResolver.resolve(applicationConfig.getIconPath(true), applicationConfig);
            } else {
                List<File> imageFiles = IconFiles.resolve(customApplication.getCustomIconImageFiles(), applicationConfig);
                if (!imageFiles.isEmpty()) {
                    customIconFile = File.createTempFile("gen", ".icns", mediaSetCompiler.getTempDirectory());
                    IcnsFile.write(customIconFile, imageFiles);
                    int maxWidth = IcnsFile.getMaxHeight(customIconFile);
                    // Warns when the tallest generated image is under 128 pixels, for example a
                    // set holding only 32 and 64 pixel images.
                    if (maxWidth < 128) {
                        MessageSink messageSink = mediaSetCompiler.getMessageSink();
                        messageSink.log(Messages.warning("[WARNING] The biggest icon for " + applicationConfig.getName(true) + " is " + maxWidth + " pixels high under macOS."), false);
                        messageSink.log(Messages.warning("Please add at least a 128x128 format in the icon configuration."), false);
                    }
                }
            }
        }
        TargetDirectory iconDir = applicationContainer.getDirectory(".install4j/icons");
        if (customIconFile != null) {
            NameConverter autoRename = mediaSetCompiler.getMediaBuilder().getConfig().getNameConverter();
            String executableName = autoRename.toFileName(autoRename.convert(customApplication.getExecutableName()));
            iconDir.getDirectory(customApplication.getUsedExecutableDirectory()).addFile(executableName + ".icns", customIconFile);
        } else {
            iconDir.addFile("app.icns", MacLauncher.getDefaultIconFile());
        }
    }

    public static File getCertsDir() {
        // Resolves to the certs folder inside the macos folder of the installation directory.
        return new File(new File(Install4JApplication.getInstance().getInstallationDirectory(), MACOS_FOLDER), CERTS_FOLDER);
    }

    static com.install4j.codesigning.mac.MacBundleSigner createBundle(MacLauncher macLauncher) throws IOException {
        // The signer covers the bundle Contents. The Resources folder is sealed for both signature
        // versions, while vmoptions.txt, when present in Contents, is added only for version 2.
        com.install4j.codesigning.mac.MacBundleSigner resourcesBundleSigner = new com.install4j.codesigning.mac.MacBundleSigner(macLauncher.getContents(),  macLauncher.getCompiler().getTempDirectory(), getDigestAlgorithm(macLauncher.getCompiler()));
        resourcesBundleSigner.addResource(macLauncher.getResourcesDirectory(), "Resources",
                com.install4j.codesigning.mac.MacBundleSigner.SignatureVersion.BOTH);
        
        TargetDirectory vmOptionsFile = macLauncher.getContents().findChild("vmoptions.txt");
        if (vmOptionsFile != null) {
            resourcesBundleSigner.addResource(vmOptionsFile.getFile(), "vmoptions.txt",
                    com.install4j.codesigning.mac.MacBundleSigner.SignatureVersion.V2);
        }

        return resourcesBundleSigner;
    }

    /**
     * Adds configured top-level files with mode 420 (octal 0644) and links with mode 511 (octal
     * 0777). A missing source file is logged as a warning and skipped rather than failing the
     * build.
     */
    static void addBundleFiles(com.install4j.config.media.mac.DmgConfig dmgConfig, MessageSink messageSink, ArchiveBuilder bundleCreator, com.install4j.config.media.mac.MacArchiveType bundleType) throws IOException, InterruptedException {
        for (ConfigEntry mediaSetEntry : dmgConfig.getTopLevelEntries()) {
            if (mediaSetEntry instanceof com.install4j.config.media.mac.TopLevelFile) {
                com.install4j.config.media.mac.TopLevelFile fileInfo = (com.install4j.config.media.mac.TopLevelFile) mediaSetEntry;
                File file = com.melmedor.builder.FileResolver.resolve(fileInfo.getSourcePath(true), dmgConfig);
                if (file.isFile()) {
                    bundleCreator.add(new ArchiveEntry(fileInfo.getName(true), 420, file));
                } else {
                    messageSink.log(Messages.warning("[WARNING] top level file " + file + " does not exist."), false);
                }
            } else if (mediaSetEntry instanceof com.install4j.config.media.mac.TopLevelLink) {
                bundleCreator.add(new SymlinkEntry(mediaSetEntry.getName(true), 511, ((com.install4j.config.media.mac.TopLevelLink) mediaSetEntry).getTarget(true)));
            }
        }

        // The default .DS_Store is added only for DMG output and only when no top-level entries
        // are configured at all. A configuration whose files are all missing therefore gets none.
        if (dmgConfig.getTopLevelEntries().isEmpty() && bundleType == com.install4j.config.media.mac.MacArchiveType.DMG) {
            messageSink.log("Adding default .DS_Store", true);
            bundleCreator.add(new ArchiveEntry(".DS_Store", 420, getMacosFile(DEFAULT_DS_STORE)));
        }
    }

    /**
     * Parses the id as unsigned hexadecimal, so 1A gives 26 and sixteen F digits give -1 as a
     * signed long. Text that cannot be parsed logs a warning and yields a random value, which
     * differs from build to build.
     */
    static long parseVolumeId(String volumeId, MessageSink messageSink) {
        long l;
        try {
            l = UnsignedLongs.parseUnsignedLong(volumeId, 16);
        } catch (NumberFormatException ex) {
            messageSink.log(Messages.warning("[WARNING] volume id " + volumeId + " cannot be parsed."), false);
            l = new Random().nextLong();
        }
        return l;
    }

    /**
     * Returns null without a certificate. The returned signer hashes everything written through
     * the stream from wrap and hands that digest, together with the code end position, to signDmg.
     * wrap must therefore run before sign, because the digest only exists after wrap.
     */
    public static com.install4j.archive.dmg.DmgSigner createDmgSigner(com.install4j.codesigning.SigningKey certificate, String identifier, MediaSetCompiler mediaSetCompiler) throws BundleException {
        if (certificate == null) {
            return null;
        }
        try {
            com.install4j.codesigning.DigestAlgorithm digest = getDigestAlgorithm(mediaSetCompiler);
            com.install4j.codesigning.mac.MacCodeSigner dmgSigner = createCodeSigner((com.install4j.codesigning.CertificateKey) certificate, mediaSetCompiler);
            dmgSigner.setDmgIdentifier(identifier);
            return new com.install4j.archive.dmg.DmgSigner() {
                private MessageDigest messageDigest = null;

                @Override
                public byte[] sign(long codeEndPos) throws IOException {
                    try {
                        mediaSetCompiler.getMessageSink().log("Signing DMG", false);
                        return dmgSigner.signDmg(codeEndPos, messageDigest.digest());
                    } catch (com.install4j.codesigning.SigningException execution) {
                        throw new IOException(execution);
                    }
                }

                @Override
                public OutputStream wrap(OutputStream targetStream) throws IOException {
                    try {
                        // A fresh digest is created on each wrap call, so only bytes written
                        // through the latest wrapped stream are counted.
                        messageDigest = MessageDigest.getInstance(digest.getJavaName());
                        return new com.welneria.framework.io.DigestOutputStream(targetStream, messageDigest);
                    } catch (NoSuchAlgorithmException execution) {
                        throw new IOException(execution);
                    }
                }
            };
        } catch (com.install4j.codesigning.SigningException execution) {
            throw new BundleException(execution);
        }
    }

    /**
     * Two digests are configured independently: the code digest from the macDigest setting and the
     * signature digest from macSignatureDigest, both defaulting to the SHA2 id. The timestamp
     * service and the notarization flag come from the same media builder settings.
     */
    public static com.install4j.codesigning.mac.MacCodeSigner createCodeSigner(@Nullable com.install4j.codesigning.CertificateKey certificate, MediaSetCompiler mediaSetCompiler) throws com.install4j.codesigning.SigningException {
        MediaBuilder mediaBuilder = mediaSetCompiler.getMediaBuilder();
        com.install4j.codesigning.DigestAlgorithm signatureDigest = com.install4j.codesigning.DigestAlgorithm.fromId(mediaBuilder.getStringSetting("macSignatureDigest", com.install4j.codesigning.DigestAlgorithm.SHA2.getId()));
        return new com.install4j.codesigning.mac.MacCodeSigner(certificate, getDigestAlgorithm(mediaSetCompiler), signatureDigest, createTimestampService(mediaBuilder),
                shouldPrepareNotarization(mediaBuilder));
    }

    /**
     * Notarization preparation is on unless the prepareNotarization setting is explicitly false.
     */
    static boolean shouldPrepareNotarization(MediaBuilder mediaBuilder) {
        return mediaBuilder.getBooleanSetting("prepareNotarization", true);
    }

    /**
     * With macTimestamp on, which is the default, the service uses the macTimestampUrl setting or
     * a built-in default URL. It tries once in test mode and three times otherwise. With the
     * setting off, the service is created without a URL.
     */
    private static com.install4j.codesigning.TimestampService createTimestampService(MediaBuilder mediaBuilder) {
        if (mediaBuilder.getBooleanSetting("macTimestamp", true)) {
            int retries = Install4JApplication.getInstance().isTestMode() ? 1 : 3;
            String timestampUrl = mediaBuilder.getStringSetting("macTimestampUrl", "http://timestamp.apple.com/ts01");
            return new com.install4j.codesigning.TimestampService(timestampUrl, mediaBuilder, retries);
        } else {
            return new com.install4j.codesigning.TimestampService(null, 1, 3);
        }
    }

    /**
     * Reads the macDigest setting, defaulting to the SHA2 id. createCodeSigner and createBundle
     * both use this value.
     */
    public static com.install4j.codesigning.DigestAlgorithm getDigestAlgorithm(MediaSetCompiler mediaSetCompiler) {
        String defaultValue = com.install4j.codesigning.DigestAlgorithm.SHA2.getId();
        return com.install4j.codesigning.DigestAlgorithm.fromId(mediaSetCompiler.getMediaBuilder().getStringSetting("macDigest", defaultValue));
    }

    /**
     * Files shipped with the application are looked up under the macos folder of its installation
     * directory.
     */
    public static File getMacosFile(String name) {
        return new File(Install4JApplication.getInstance().getInstallationDirectory(), MACOS_FOLDER + "/" + name);
    }

    public static File getInstall4jFile() {
        return getMacosFile("install4j");
    }

    /**
     * Collects the two library files named by Common.getMacLibraryFilename for indices 0 and 1.
     */
    public static List<File> getLibraryFiles() {
        List<File> libFiles = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            libFiles.add(MacBundles.getMacosFile(Common.getMacLibraryFilename(i)));
        }
        return libFiles;
    }

    /**
     * Only runtime archives whose id starts with macos- are rewritten; others get the checker back
     * unchanged. The archive is read once, up front, to pick the prefix. The returned checker runs
     * the given checker first, then keeps only names under that prefix with the prefix stripped.
     * With prefix Contents/Home/, the name Contents/Home/lib/x.dylib becomes lib/x.dylib, while
     * Contents/Info.plist and the bare Contents/Home/ both map to null.
     */
    public static ArchiveFilter.EntryChecker filterJreEntries(ArchiveFilter.EntryChecker checker, JreBundleResult result) throws BundleException {
        if (result.getId().startsWith(MACOS_ID + "-")) {
            String prefix = null;
            try (TarArchiveInputStream tarArchiveInputStream = new TarArchiveInputStream(new GZIPInputStream(new BufferedInputStream(new FileInputStream(result.getFile()))))) {
                // a bundle without Contents/Home/bin/java keeps its runtime in Contents/Home/jre
                boolean noJre = true;
                // Scanning stops at the first bin/java entry; reaching the end without one selects
                // the jre subfolder.
                TarArchiveEntry entry = tarArchiveInputStream.getNextTarEntry();
                while (entry != null) {
                    if (entry.getName().equals("Contents/Home/bin/java")) {
                        noJre = false;
                        break;
                    }
                    entry = tarArchiveInputStream.getNextTarEntry();
                }
                prefix = noJre ? "Contents/Home/jre/" : "Contents/Home/";
            } catch (IOException e) {
                throw new BundleException("macOS JRE bundle could not be read: " + e.toString(), e);
            }
            // Copied into final locals so the lambda can capture them, since prefix is assigned
            // more than once.
            final String finalPrefix = prefix;
            final int finalPrefixLength = finalPrefix.length();
            return entryName -> {
                entryName = checker.check(entryName);
                // Requiring a name longer than the prefix drops the prefix directory entry, which
                // would otherwise map to an empty name.
                if (entryName != null && entryName.length() > finalPrefixLength) {
                    if (entryName.startsWith(finalPrefix)) {
                        return entryName.substring(finalPrefixLength);
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            };
        } else {
            return checker;
        }
    }

    static Predicate<ArchiveEntry> getDylibMatcher() {
        // libfoo.dylib matches, and so does libfoo.dylib.1 through the .dylib. check. A file with
        // mode 0644 matches only by its name, while mode 0755 matches through the 0111 mask.
        return bundleEntry -> {
            String entryPath = bundleEntry.getPath();
            // native libraries or any file with an executable bit set
            return entryPath.endsWith(".dylib") || entryPath.contains(".dylib.") || entryPath.endsWith(".jnilib") ||
                    entryPath.endsWith(".so") || (bundleEntry.getMode() & 0111) != 0;
        };
    }

    static Predicate<ArchiveEntry> getSigningMatcher(MediaBuilder mediaBuilder, Set<File> mediaSetEntryIds) {
        // Entries whose canonical file is already in mediaSetEntryIds are never selected; the rest
        // match when their name fits any configured sign pattern.
        List<String> signFiles = mediaBuilder.getConfig().getBuildOptions().getMacOptions().getSignPatterns();
        return bundleEntry -> {
            boolean alreadySigned = mediaSetEntryIds.contains(FileUtil.canonicalFile(bundleEntry.getFile()));
            return !alreadySigned && matchesAnyPattern(signFiles, bundleEntry);
        };
    }

    static Predicate<ArchiveEntry> getExcludeMatcher(MediaBuilder mediaBuilder) {
        // Matches entry names against the exclude patterns from the macOS build options.
        List<String> excludeFiles = mediaBuilder.getConfig().getBuildOptions().getMacOptions().getExcludePatterns();
        return bundleEntry -> {
            return matchesAnyPattern(excludeFiles, bundleEntry);
        };
    }

    /**
     * Matches against the entry name, not its path, and returns false for an empty pattern list.
     */
    private static boolean matchesAnyPattern(List<String> filePatterns, ArchiveEntry bundleEntry) {
        String entryPath = bundleEntry.getName();
        for (String pattern : filePatterns) {
            if (com.install4j.codesigning.mac.PatternMatcher.matches(pattern, entryPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null, meaning no signing, when notarization preparation is off or no certificate
     * loads. The handler skips anything that is not a regular file. Class files and entries
     * rejected by the signable test are opened as zip archives when the searchable test accepts
     * them, and the Mach-O binaries inside are signed. Other entries are signed directly when they
     * are Mach-O files. Each file that gets modified is first placed in the temporary directory by
     * resolveSigningFile.
     */
    @Nullable
    static ArchiveWriter.EntryHandler createSigningHandler(MediaSetCompiler mediaSetCompiler, Predicate<ArchiveEntry> searchable, Predicate<ArchiveEntry> signable) throws BundleException {
        ArchiveWriter.EntryHandler signingHandler = null;
        MediaBuilder mediaBuilder = mediaSetCompiler.getMediaBuilder();
        if (shouldPrepareNotarization(mediaBuilder)) {
            MessageSink messageSink = mediaSetCompiler.getMessageSink();
            com.install4j.codesigning.SigningKey certificate = mediaBuilder.loadCertificate(Platform.MACOS, messageSink);
            if (certificate != null) {
                try {
                    com.install4j.codesigning.mac.MacCodeSigner macCodeSigner = createCodeSigner((com.install4j.codesigning.CertificateKey) certificate, mediaSetCompiler);
                    signingHandler = (bundleEntry, mediaSetEntryId) -> {
                        String path = bundleEntry.getPath();
                        try {
                            if (bundleEntry.getFile().isFile()) {
                                if (path.endsWith(".class") || !signable.test(bundleEntry)) {
                                    if (searchable.test(bundleEntry)) {
                                        ArchiveEntry entry = bundleEntry;
                                        File jarBackup = null;
                                        // When an original jar is recorded for this media set
                                        // entry, that jar is searched instead of the current file.
                                        // It is wrapped in a separate ArchiveEntry, so bundleEntry
                                        // keeps its file for now.
                                        if (mediaSetEntryId != null && mediaSetCompiler.getOriginalJarFiles() != null) {
                                            jarBackup = (File) mediaSetCompiler.getOriginalJarFiles().get(mediaSetEntryId);
                                            if (jarBackup != null) {
                                                entry = new ArchiveEntry(bundleEntry.getPath(), bundleEntry.getMode(), jarBackup);
                                            }
                                        }
                                        if (isZipFile(entry)) {
                                            File archive = resolveSigningFile(mediaSetCompiler, entry);
                                            messageSink.log("Searching " + path + " for binaries", false);

                                            boolean signed = false;
                                            // The zip file system works on the temporary copy from
                                            // resolveSigningFile, and its changes are written back
                                            // to that copy when it closes.
                                            try (FileSystem fs = FileSystems.newFileSystem(URI.create("jar:" + archive.toURI()), Collections.emptyMap())) {
                                                for (Path rootDir : fs.getRootDirectories()) {
                                                    // Inner files are tested by their bare file name, so
                                                    // sign patterns are matched against names like
                                                    // libx.dylib rather than their path inside the jar.
                                                    List<Path> paths = Files.walk(rootDir).filter(
                                                            p -> !p.toString().endsWith(".class") && Files.isRegularFile(p) &&
                                                                    signable.test(new ArchiveEntry(p.getFileName().toString(), archive))
                                                    ).collect(Collectors.toList());

                                                    for (Path tempPath : paths) {
                                                        if (FatMachoFile.isAnyMacho(tempPath)) {
                                                            // The signer works on plain files, so each binary is
                                                            // copied out, signed and copied back into the zip
                                                            // file system.
                                                            File tempFile = File.createTempFile("sign", ".bin", mediaSetCompiler.getTempDirectory());
                                                            Files.copy(tempPath, tempFile.toPath(), StandardCopyOption.REPLACE_EXISTING);

                                                            messageSink.log("Signing " + tempPath.toString(), false);
                                                            macCodeSigner.setIdentifier(tempPath.getFileName().toString());
                                                            macCodeSigner.sign(tempFile);

                                                            Files.copy(tempFile.toPath(), tempPath, StandardCopyOption.REPLACE_EXISTING);
                                                            tempFile.delete();
                                                            signed = true;
                                                        }
                                                    }
                                                }
                                            }
                                            // When a backup was searched, entry is a separate
                                            // object, so bundleEntry must be pointed at the result
                                            // explicitly. It gets the jar processor's output if
                                            // one is returned, or else the signed copy. Without a
                                            // backup, resolveSigningFile has already repointed
                                            // bundleEntry.
                                            if (signed && jarBackup != null) {
                                                File manifestChecksumFile = mediaBuilder.getJarProcessor().updateJar(entry.getFile(), jarBackup,
                                                        mediaSetCompiler.getTempDirectory(), messageSink);
                                                if (manifestChecksumFile != null) {
                                                    bundleEntry.setFile(manifestChecksumFile);
                                                } else {
                                                    bundleEntry.setFile(entry.getFile());
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (FatMachoFile.isAnyMacho(bundleEntry.getFile().toPath())) {
                                        // Copies the binary to the temporary directory if needed,
                                        // then signs it with the entry name as identifier.
                                        File signingFile = resolveSigningFile(mediaSetCompiler, bundleEntry);
                                        messageSink.log("Signing " + path, false);
                                        macCodeSigner.setIdentifier(bundleEntry.getName());
                                        macCodeSigner.sign(signingFile);
                                    }
                                }
                            }
                        } catch (IOException | RuntimeException e) {
                            messageSink.log(Messages.error("Error signing " + path), false);
                            throw e;
                        } catch (com.install4j.codesigning.SigningException | BundleException e) {
                            messageSink.log(Messages.error("Error signing " + path), false);
                            throw new RuntimeException(e);
                        }
                    };
                } catch (com.install4j.codesigning.SigningException executionException) {
                    throw new BundleException(executionException);
                }
            }
        }
        return signingHandler;
    }

    private static boolean isZipFile(ArchiveEntry bundleEntry) throws IOException {
        // Files under two bytes are not zips, and this length check keeps readShort from hitting
        // end of file.
        if (bundleEntry.getFile().length() < 2) {
            return false;
        } else {
            try (RandomAccessFile raf = new RandomAccessFile(bundleEntry.getFile(), "r")) {
                // "PK" signature at the start of a zip file
                return raf.readShort() == 0x504B;
            }
        }
    }

    @NotNull
    private static File resolveSigningFile(MediaSetCompiler mediaSetCompiler, ArchiveEntry entry) throws IOException {
        File file = entry.getFile();
        File tempFileDir = mediaSetCompiler.getTempDirectory();
        // files outside the temporary directory are copied first so that the original stays untouched
        if (!file.getCanonicalPath().startsWith(tempFileDir.getCanonicalPath())) {
            File tempFile = File.createTempFile("sign", ".bin", tempFileDir);
            FileUtil.copyFile(file, tempFile);
            entry.setFile(tempFile);
            file = tempFile;
        }
        return file;
    }

}
