package com.install4j.macos;

import com.install4j.Install4JApplication;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.build.BuildContext;
import com.install4j.build.BuildLogger;
import com.install4j.config.media.macos.MacArchiveFormat;
import com.install4j.builder.common.Platform;
import com.install4j.codesign.DigestAlgorithm;
import com.install4j.codesign.KeystoreException;
import com.install4j.codesign.PasswordException;
import com.install4j.codesign.Pkcs12Keystore;
import com.install4j.codesign.TimestampRequester;
import com.install4j.codesign.macos.MacCodeSigner;
import com.install4j.signing.SigningIdentity;
import com.welneria.internal.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * What the macOS builders share: the files of the installation's "resource/macos" directory (the
 * launcher stub and the libraries next to it), the entry policy that sets executable modes and
 * leaves out excluded files, and the volume icon and signing of disk images.
 */
public class MacBuildHelper {
    public static final String LAUNCHER_STUB_NAME = "JavaApplicationStub";

    private static File getMacosDirectory() {
        return new File(Install4JApplication.getInstance().getResourceDirectory(), "macos");
    }

    public static File getLauncherStub() {
        return new File(getMacosDirectory(), LAUNCHER_STUB_NAME);
    }

    /**
     * The libraries that the launcher stub loads (*.dylib in resource/macos).
     */
    public static List<File> getHelperFiles() {
        File[] files = getMacosDirectory().listFiles((dir, name) -> name.endsWith(".dylib"));
        List<File> result = new ArrayList<File>();
        if (files != null) {
            Arrays.sort(files);
            result.addAll(Arrays.asList(files));
        }
        return result;
    }

    /**
     * macOS media need the launcher stub of the installation.
     */
    public static boolean isBuildSupported(BuildContext buildContext) {
        boolean supported = getLauncherStub().isFile();
        if (!supported) {
            buildContext.log("[WARNING] macOS media files cannot be built: " + getLauncherStub() + " is missing", false);
        }
        return supported;
    }

    public static boolean isAdhocSigning(BuildContext buildContext) {
        return buildContext.getBoolean("macos.adhocSigning", false);
    }

    public static String getInstallerMediaType(BuildContext buildContext) {
        String type = buildContext.getSetting("macos.installerMediaType");
        return type == null ? "dmg" : type.trim();
    }

    /**
     * Entries that the executable filter accepts get mode 0755, entries that the inclusion filter
     * rejects are left out.
     */
    public static ArchiveWriter.EntryPolicy createEntryPolicy(MacMediaBuilder builder, Predicate<FileArchiveEntry> executableFilter, Predicate<FileArchiveEntry> inclusionFilter) {
        return entry -> {
            if (!(entry instanceof FileArchiveEntry)) {
                return entry;
            }
            FileArchiveEntry fileEntry = (FileArchiveEntry)entry;
            if (!inclusionFilter.test(fileEntry)) {
                return null;
            }
            if (executableFilter.test(fileEntry) && (fileEntry.getMode() & 0111) == 0) {
                return new FileArchiveEntry(fileEntry.getPath(), 0755, fileEntry.getFile());
            }
            return entry;
        };
    }

    /**
     * Files in Contents/MacOS of a bundle and files that are executable on disk.
     */
    public static Predicate<FileArchiveEntry> getExecutableFilter(BuildContext buildContext) {
        return entry -> entry.getFile() != null && entry.getFile().isFile()
                && (entry.getPath().contains("/Contents/MacOS/") || entry.getFile().canExecute());
    }

    /**
     * Accepts the entries whose file is not one of the excluded files.
     */
    public static Predicate<FileArchiveEntry> getExclusionFilter(BuildContext buildContext, Set<File> excludedFiles) {
        return entry -> entry.getFile() == null || !entry.getFile().isFile() || !excludedFiles.contains(FileUtil.canonicalize(entry.getFile()));
    }

    /**
     * Accepts all entries.
     */
    public static Predicate<FileArchiveEntry> getAllFilesFilter() {
        return entry -> true;
    }

    /**
     * Puts the additional files into the root of the archive (the volume of a DMG).
     */
    public static void writeAdditionalFiles(List<File> files, BuildLogger logger, ArchiveWriter archiveWriter, MacArchiveFormat format) throws IOException, InterruptedException {
        for (File file : files) {
            if (!file.exists()) {
                logger.log("[WARNING] The additional file " + file + " does not exist", false);
                continue;
            }
            logger.log("Adding " + file.getName() + " to the " + format.getExtension() + " file", true);
            archiveWriter.addEntry(new FileArchiveEntry(file.getName(), file.canExecute() ? 0755 : 0644, file));
        }
    }

    /**
     * The icon file of the volume, or null for none or when it does not exist.
     */
    public static File loadVolumeIcon(String path, BuildLogger logger) {
        if (path == null || path.trim().isEmpty()) {
            return null;
        }
        File file = new File(path.trim());
        if (!file.isFile()) {
            logger.log("[WARNING] The volume icon " + file + " does not exist", false);
            return null;
        }
        return file;
    }

    public static DmgSigning createDmgSigning(SigningIdentity identity, String name, MacMediaBuilder builder) {
        return identity == null ? null : new DmgSigning(identity, name);
    }

    /**
     * The signer for a bundle: with the build's macOS key store (its password from the build
     * option "macos.keystorePassword") and the timestamp server of the option
     * "macos.timestampUrl", or ad-hoc without a key store.
     */
    public static MacCodeSigner createSigner(MacAppBundle bundle) throws IOException {
        BuildContext context = bundle.getBuilder().getBuildContext();
        SigningIdentity identity = context.getSigningIdentity(Platform.MACOS, context);
        try {
            Pkcs12Keystore keystore = null;
            if (identity != null) {
                keystore = new Pkcs12Keystore(identity.getKeystoreFile());
                if (keystore.isPasswordRequired()) {
                    keystore.providePassword(new String(identity.getPassword()));
                }
            }
            String timestampUrl = context.getSetting("macos.timestampUrl");
            TimestampRequester timestamps = timestampUrl == null || keystore == null ? null : new TimestampRequester(timestampUrl, context, 1);
            return new MacCodeSigner(keystore, DigestAlgorithm.SHA2, DigestAlgorithm.SHA2, timestamps, keystore != null);
        } catch (KeystoreException | PasswordException e) {
            throw new IOException(e);
        }
    }

    public static MacArchitecture getArchitecture(MacMediaBuilder builder) {
        MacArchitecture architecture = builder.getMacMediaConfig().getArchitecture();
        return architecture == null ? MacArchitecture.DEFAULT : architecture;
    }
}
