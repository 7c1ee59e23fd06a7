/*
 * Builds the macOS JRE bundle archive and, when a signing callback is available, signs the
 * bundle's libjli together with a CodeResources file. createFileProcessor creates the
 * CodeResourcesBuilder that the other steps share, and hashes each archived regular file into it.
 * During extraction, the listener captures Info.plist, copies libjli into the temp directory and
 * records symlinks, while the file filter keeps the original libjli out. finalizeBundle writes a
 * JRE version file, writes CodeResources, signs the libjli copy with the identifier read from
 * Info.plist, and appends the signature files. Steps whose inputs are still null are skipped.
 */
package com.install4j.jrebundle;

import com.welneria.framework.io.FileUtil;
import com.welneria.framework.util.ZipOutput;
import com.melmedor.compiler.CompilerException;
import com.melmedor.launcher.ApplicationType;
import com.install4j.CompilerContext;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveExtractor;
import com.install4j.archive.ArchiveWriter;
import com.install4j.build.BuildSession;
import com.install4j.build.platform.LauncherPaths;
import com.install4j.build.platform.Platform;
import com.install4j.build.provider.FileProvider;
import com.install4j.build.provider.MacFileProvider;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.media.MediaFileConfig;
import com.install4j.signing.MacSigningConfig;
import com.install4j.signing.SigningConfig;
import com.install4j.signing.SigningException;
import com.install4j.signing.mac.CodeResourcesBuilder;
import com.install4j.signing.mac.MacCodeSigner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jdom2.JDOMException;

import xmlwise.Plist;

public class MacJreBundleAction extends ArchiveMediaBuilder {
    /**
     * Name of the file that finalizeBundle writes under Contents/Home; it holds the JVMVersion
     * value read from Info.plist.
     */
    private static final String jreVersionFileName = "install4j_jre_version";
    /**
     * Bundle directory inside the .install4j folder; getBundlePrefix and getJrePaths both build
     * their paths from it.
     */
    private static final String bundleDirPrefix = "jre.bundle/";

    /**
     * Collects file hashes and symlinks for CodeResources. It is non-null only when
     * createFileProcessor found a signing callback, and every signing branch below checks it for
     * null.
     */
    private CodeResourcesBuilder signer;
    /**
     * Temp copy of the bundle's libjli, which finalizeBundle signs and adds in place of the
     * original. Like the fields below it is volatile, so a write made on one thread is visible to
     * reads on another.
     */
    private volatile File signedLibjliFile;
    /**
     * Extracted Contents/Info.plist; it is passed to the signer and its text is parsed by
     * parseInfoPlist.
     */
    private volatile File infoPlistFile;
    /**
     * JVMVersion from Info.plist; while it stays null, no version file is written.
     */
    private volatile String jvmVersion;
    /**
     * Signing identifier; it is replaced only when Info.plist holds a String CFBundleIdentifier.
     */
    private volatile String bundleIdentifier = "net.java.openjdk";

    public MacJreBundleAction(MediaFileConfig config, BuildSession session) {
        super(config, session);
    }

    /**
     * After the base files, adds each launcher whose application type is not GUI as its own
     * archive entry, then calls addPendingFiles.
     */
    @Override
    protected void addFiles() throws CompilerException, IOException, InterruptedException {
        super.addFiles();
        for (LauncherConfig launcher : getLaunchers()) {
            if (launcher.getExecutable().getSettings().getApplicationType() != ApplicationType.GUI) {
                // The file mode string is parsed as octal, so "755" becomes 493.
                getArchiveWriter().add(new ArchiveEntry(toArchivePath(LauncherPaths.getRelativePath(launcher, null)), Integer.parseInt(launcher.getFileMode(), 8), getLauncherFile(launcher)));
            }
        }
        addPendingFiles();
    }

    /**
     * Returns null when MacOsSupport supplies no signing callback, which leaves signer null and
     * turns off all bundle signing in this class. Otherwise the returned processor runs the
     * callback first and then hashes each regular file into signer.
     */
    @Override
    protected ArchiveWriter.EntryProcessor createFileProcessor() throws CompilerException, IOException {
        final ArchiveWriter.EntryProcessor processor = MacOsSupport.createSigningCallback(this, entry -> false, MacOsSupport.getSigningFileFilter());
        if (processor != null) {
            signer = new CodeResourcesBuilder(getTempDirectory(), MacOsSupport.getDigestType(this));
            return (entry, rawOut) -> {
                processor.process(entry, rawOut);
                if (entry.getFile().isFile()) {
                    final String prefix = "jre.bundle/Contents/";
                    // Path relative to Contents, e.g.
                    // "app/.install4j/jre.bundle/Contents/Home/lib/libjava.dylib" gives
                    // "Home/lib/libjava.dylib".
                    final String relativePath = entry.getPath().substring(entry.getPath().indexOf(prefix) + prefix.length());
                    // Info.plist is not hashed here; finalizeBundle hands it to the signer through
                    // setInfoPlist instead.
                    if (!relativePath.equals("Info.plist")) {
                        // Files under Resources get both hash versions, and all other files get
                        // only V2.
                        signer.addFile(entry.getFile(), relativePath, relativePath.startsWith("Resources") ? CodeResourcesBuilder.HashVersion.BOTH : CodeResourcesBuilder.HashVersion.V2);
                    }
                }
            };
        }
        return null;
    }

    /**
     * The version file is written whenever jvmVersion is known. It is added to the archive and
     * registered with signer only when signing, so that it is covered by CodeResources.
     */
    @Override
    protected void finalizeBundle(ZipOutput zos) throws IOException, InterruptedException, CompilerException {
        super.finalizeBundle(zos);
        if (jvmVersion != null) {
            final File versionFile = new File(getTempDirectory(), jreVersionFileName);
            try (PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(versionFile), StandardCharsets.UTF_8))) {
                w.print(jvmVersion);
            }
            if (signer != null) {
                // Relative to Contents, like the paths the processor records; the archive path
                // adds the bundle prefix and Contents/ in front of it.
                final String path = "Home/" + jreVersionFileName;
                getArchiveWriter().add(new ArchiveEntry(getBundlePrefix() + "Contents/" + path, 0644, versionFile));
                signer.addFile(versionFile, path, CodeResourcesBuilder.HashVersion.V2);
            }
        }
        // Signing needs the hash collector, the libjli copy from extraction and the Info.plist; if
        // any of these is missing, or there is no macOS signing config, the bundle stays unsigned.
        if (signer != null && signedLibjliFile != null && infoPlistFile != null) {
            final SigningConfig codeSigningConfig = getSigning().getConfig(Platform.MACOS, getLogger());
            if (codeSigningConfig != null) {
                try {
                    // Cleared so that the signature entries added below do not pass through the
                    // per-file processor.
                    getArchiveWriter().setProcessor((ArchiveWriter.EntryProcessor) null);
                    getLogger().log("Signing JRE bundle", false);
                    // CodeResources is written first because the signer receives the resulting
                    // file through setCodeResources.
                    final File codeResourcesFile = signer.write();
                    final String zipPrefix = getBundlePrefix() + "Contents/";
                    final MacCodeSigner macSigner = MacOsSupport.createMacSigner((MacSigningConfig) codeSigningConfig, this);
                    macSigner.setIdentifier(bundleIdentifier);
                    macSigner.setCodeResources(codeResourcesFile);
                    macSigner.setInfoPlist(infoPlistFile);
                    // Only the libjli copy is signed; the identifier, CodeResources and Info.plist
                    // set above are passed along with it.
                    macSigner.sign(signedLibjliFile);

                    // Adds the CodeResources file's parent directory as the _CodeSignature entry,
                    // then the file itself, then the signed libjli at the path the file filter
                    // left free, and finally Info.plist.
                    getArchiveWriter().add(new ArchiveEntry(zipPrefix + "_CodeSignature", 0755, codeResourcesFile.getParentFile()));
                    getArchiveWriter().add(new ArchiveEntry(zipPrefix + "_CodeSignature/CodeResources", 0644, codeResourcesFile));
                    getArchiveWriter().add(new ArchiveEntry(zipPrefix + "MacOS/libjli.dylib", 0755, signedLibjliFile));
                    getArchiveWriter().add(createInfoPlistEntry());
                } catch (JDOMException e) {
                    throw new IOException(e);
                } catch (SigningException e) {
                    throw new CompilerException(e);
                }
            }
        }
    }

    /**
     * While signing, the listener asks for every extracted entry; otherwise it asks only for
     * Contents/Info.plist.
     */
    @Override
    protected ArchiveExtractor.EntryListener createInfoPlistHandler() {
        return new ArchiveExtractor.EntryListener() {
            @Override
            public boolean wantsEntry(String fileName) {
                return signer != null || isInfoPlist(fileName);
            }

            private boolean isInfoPlist(String fileName) {
                return fileName.equals("Contents/Info.plist");
            }

            // Matches any path containing a libjli library name in .dylib, .so or .jnilib form.
            private boolean isLibjli(String fileName) {
                return fileName.contains("libjli.dylib") || fileName.contains("libjli.so") || fileName.contains("libjli.jnilib");
            }

            @Override
            public void entryExtracted(String relativePath, File file, String readLink) throws IOException {
                if (isInfoPlist(relativePath)) {
                    infoPlistFile = file;
                    parseInfoPlist(FileUtil.readText(file, "UTF-8"));
                } else if (signer != null) {
                    // Only a real libjli file is copied; a libjli symlink has a non-null readLink,
                    // so it goes to the symlink branch, where MacOS/libjli paths are skipped.
                    if (isLibjli(relativePath) && readLink == null && file != null && file.isFile()) {
                        signedLibjliFile = new File(getTempDirectory(), "signed_libjli.dylib");
                        FileUtil.copy(file, signedLibjliFile);
                    } else if (signer != null && readLink != null) {
                        // Symlinks are recorded relative to Contents, e.g. "./Contents/Home/lib/x"
                        // loses "./" and then "Contents/" to become "Home/lib/x".
                        if (relativePath.startsWith("./")) {
                            relativePath = relativePath.substring(2);
                        }
                        if (relativePath.startsWith("/")) {
                            relativePath = relativePath.substring(1);
                        }
                        if (relativePath.startsWith("Contents/")) {
                            relativePath = relativePath.substring("Contents/".length());
                        }
                        // libjli is signed and added separately
                        if (!relativePath.startsWith("MacOS/libjli")) {
                            signer.addSymlink(relativePath, readLink);
                        }
                    }
                }
            }

            // Failures are only logged, including a plist that is not a Map and so makes the cast
            // throw. In that case bundleIdentifier keeps its previous value and jvmVersion may
            // stay null.
            public void parseInfoPlist(String infoPlist) {
                try {
                    final Object plist = Plist.fromXml(infoPlist);
                    final Object identifier = ((Map) plist).get("CFBundleIdentifier");
                    if (identifier instanceof String) {
                        bundleIdentifier = (String) identifier;
                    }

                    final Object javaVm = ((Map) plist).get("JavaVM");
                    if (javaVm instanceof Map) {
                        final Object version = ((Map) javaVm).get("JVMVersion");
                        if (version instanceof String) {
                            jvmVersion = (String) version;
                        } else {
                            getLogger().log("error reading Info.plist: did not find JVMVersion", false);
                        }
                    } else {
                        getLogger().log("error reading Info.plist: did not find JavaVM", false);
                    }
                } catch (Exception e) {
                    getLogger().log("error reading Info.plist: " + e, false);
                }
            }
        };
    }

    /**
     * Wraps the base filter, which decides every path except the original libjli while signing.
     */
    @Override
    protected ArchiveExtractor.EntryFilter createFileFilter(CompilerContext context) throws CompilerException {
        final ArchiveExtractor.EntryFilter baseFilter = super.createFileFilter(context);
        return path -> {
            // the original libjli is replaced by the signed copy
            if (signer != null && path.equals("Contents/MacOS/libjli.dylib")) {
                return null;
            }
            return baseFilter.check(path);
        };
    }

    /**
     * With a root prefix of "app/", for example, this gives "app/.install4j/jre.bundle/".
     */
    @Override
    protected String getBundlePrefix() {
        return getRootPrefix() + ".install4j/" + bundleDirPrefix;
    }

    /**
     * Builds each launcher's macOS package with the project's macOS signing config and the ad hoc
     * signing setting.
     */
    @Override
    protected void createFiles(LauncherConfig context, ZipOutput output, List<String> referencedPaths, Map<String, String> substitutions) throws CompilerException, InterruptedException, IOException {
        addLauncherBundle(MacOsSupport.buildMacPackage(context, this, getSigning().getConfig(Platform.MACOS, getLogger()), MacOsSupport.isAdhocSigningEnabled(getSigning()), referencedPaths, substitutions));
    }

    /**
     * Paths relative to the media root, without getRootPrefix: the bundle's Contents/Home and a
     * nested jre directory under it.
     */
    @Override
    protected List<String> getJrePaths() {
        String prefix = ".install4j/" + bundleDirPrefix + "Contents/Home";
        return Arrays.asList(prefix, prefix + "/jre");
    }

    @Override
    protected FileProvider createFileProvider() throws CompilerException {
        return new MacFileProvider(this);
    }

    @Override
    public String getBundleId() {
        // The application name goes through MacLauncher.toIdentifier and gets "com.install4j." in
        // front of it.
        return "com.install4j." + MacLauncher.toIdentifier(getProject().getApplicationInfo().getName(true));
    }
}
