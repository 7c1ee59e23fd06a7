/*
 * Gathers installer custom code into a custom directory under the build's set directory, which can
 * later be zipped as user.jar. build first copies a lock class and then the configured handler
 * entries (single files, directories and archives) into that directory. It then writes the
 * default-language messages into the temporary directory. Subclasses call createJar to produce the
 * archive, and they can override onArchiveReused to react when an archive already shipped with the
 * installation is reused instead of extracted. Progress is logged with nested indentation, which
 * finally blocks restore.
 */
package com.install4j.archive.files;

import com.common.ProgressLog;
import com.common.model.LocalizationRegistry;
import com.framework.config.entries.ClasspathEntry;
import com.common.util.InstallerException;
import com.install4j.archive.zip.ZipArchiveWriter;
import com.install4j.actions.CustomCodeConfig;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.Install4JApplication;
import com.install4j.io.FileUtil2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class CustomCodeBuilder {
    protected MediaFileBuilder installer;
    /**
     * Created in the constructor. Every handler copies into it, and createJar zips its whole tree.
     */
    private File customDir;

    protected CustomCodeBuilder(MediaFileBuilder installer) {
        this.installer = installer;
        customDir = new File(installer.getSetDir(), "custom");
        customDir.mkdirs();
    }

    protected final File getCustomDir() {
        return customDir;
    }

    /**
     * Custom code is copied before the messages are written. installedArchives maps resolved
     * archive files to their paths inside the installation and is used to decide on reuse.
     */
    public void build(File tmpDir, Map<File, String> installedArchives) throws IOException, InterruptedException, InstallerException {
        addCustomCode(installedArchives);
        copyMessages(tmpDir);
    }

    private void copyMessages(File tmpDir) throws IOException {
        LocalizationRegistry libReg = LocalizationRegistry.getInstance();
        FileUtil2.write(libReg.getMessages(libReg.getDefaultLanguage().getCode()), new File(tmpDir, "MessagesDefault"));
    }

    private void addCustomCode(Map<File, String> installedArchives) throws IOException {
        // The lock class is added before the handler check, so it is copied even when no custom
        // code is configured.
        addFileEntry(new File(Install4JApplication.getInstance().getInstallationDirectory(), "__i4j_lock.class").getAbsolutePath());

        CustomCodeConfig customCode = installer.getConfig().getInstallerSettings().getCustomCode();
        if (customCode.getHandlers().size() == 0) {
            return;
        }
        ProgressLog progressLog = installer.getProgressLog();
        progressLog.log("Preparing custom code JAR file:", false);
        progressLog.pushIndent("  ");
        try {
            // Works on a reversed copy of the handler list, so the configuration's own list keeps
            // its order. Handlers of any other type are ignored.
            List<ClasspathEntry> files = new ArrayList<ClasspathEntry>(customCode.getHandlers());
            Collections.reverse(files);
            for (ClasspathEntry handler : files) {
                if (handler instanceof CustomCodeConfig.FileHandler) {
                    String fileEntry = handler.getPath(true);
                    addFileEntry(fileEntry);
                } else if (handler instanceof CustomCodeConfig.DirectoryHandler) {
                    addDirectoryEntry((CustomCodeConfig.DirectoryHandler)
                            handler);
                } else if (handler instanceof CustomCodeConfig.ArchiveHandler) {
                    addArchiveEntry((CustomCodeConfig.ArchiveHandler) handler, installedArchives);
                }
            }
        }
        finally {
            progressLog.popIndent();
        }
    }

    /**
     * Zips the whole custom directory into tmpDir/user.jar at the project's compression level. The
     * selector gives every file priority 0, and onFinish completes the archive.
     */
    protected final void createJar(File tmpDir) throws IOException, InterruptedException {
        ProgressLog progressLog = installer.getProgressLog();
        progressLog.log("Zipping custom code JAR file", false);

        File targetFile = new File(tmpDir, "user.jar");
        ZipArchiveWriter zipArchiveWriter = new ZipArchiveWriter(targetFile, 8,
                installer.getConfig().getApplicationInfo().getZipCompressionLevel(), null, installer.getBuildLogger(), null);
        FileSelector fileSelector = new FileSelector() {
            @Override
            public int getPriority(File file) {
                return 0;
            }
        };
        FileTreeWalker.walkFiles(zipArchiveWriter, customDir, "", true, fileSelector, installer, '/');
        zipArchiveWriter.onFinish();
    }

    /**
     * Hook for subclasses that does nothing by default. It receives the path of the reused archive
     * inside the installation.
     */
    protected void onArchiveReused(String displayPath) {

    }

    private void addFileEntry(String fileEntry) throws IOException {
        ProgressLog progressLog = installer.getProgressLog();
        progressLog.log("file entry " + fileEntry, true);
        progressLog.pushIndent("  ");
        try {
            File file = resolveFile(fileEntry);
            CustomCodeConfig.copyCustomCodeFile(file, customDir, progressLog);
        } finally {
            progressLog.popIndent();
        }
    }


    private void addDirectoryEntry(CustomCodeConfig.DirectoryHandler directoryHandler) throws IOException {
        installer.getProgressLog().log("directory entry " + directoryHandler.getPath(true), true);

        File file = resolveFile(directoryHandler.getPath(true));
        FileUtil2.copyDirectory(file, customDir, true);
    }

    /**
     * When the project chooses to use installed files and the archive is also installed, it is not
     * extracted; instead onArchiveReused receives its installed path. Otherwise its contents are
     * unpacked into the custom directory.
     */
    private void addArchiveEntry(CustomCodeConfig.ArchiveHandler archiveHandler,
                                 Map<File, String> installedArchives) throws IOException {
        ProgressLog progressLog = installer.getProgressLog();
        String fileEntry = archiveHandler.getPath(true);
        String fileName = new File(fileEntry).getName();
        if (fileName.equals("") || fileName.equals("")) {
            progressLog.log(MessageFormatter.wrapHighlight("[WARNING] archive entry " + fileEntry + " will be ignored. These classes are always available to custom code."), false);
            return;
        }
        progressLog.log("archive entry " + fileEntry, true);
        progressLog.pushIndent("  ");
        try {
            File file = resolveFile(fileEntry);
            // The lookup uses the canonical file from resolveFile, so installedArchives keys must
            // also be canonical to match.
            String installedArchiveEntry = installedArchives.get(file);
            if (installer.getConfig().getInstallerSettings().getCustomCode().isUseInstalledFiles() &&
                    installedArchiveEntry != null) {
                progressLog.log("using installed archive", true);
                onArchiveReused(installedArchiveEntry);
            } else {
                extractArchive(file, customDir, progressLog);
            }
        } finally {
            progressLog.popIndent();
        }
    }

    /**
     * Unpacks every entry except the manifest into outDir. Each entry's canonical target must be
     * outDir itself or lie below it. A name such as ../x is rejected with an IOException before
     * anything is written for it.
     */
    public static void extractArchive(File file, File outDir, ProgressLog progressLog) throws IOException {
        ZipFile zipFile = new ZipFile(file);
        String outDirPath = outDir.getCanonicalPath();
        // The trailing separator stops a sibling such as /out2 from passing the prefix test for
        // /out.
        String outDirPrefix = outDirPath.endsWith(File.separator) ? outDirPath : outDirPath + File.separator;
        for (Enumeration e = zipFile.entries(); e.hasMoreElements();) {
            ZipEntry entry = (ZipEntry)e.nextElement();
            // The manifest is skipped, so extracted archives add no META-INF/MANIFEST.MF of their
            // own to the collected custom code.
            if (entry.getName().replace('\\', '/').equals("META-INF/MANIFEST.MF")) {
                progressLog.log("ignoring " + entry.getName(), true);
                continue;
            }
            File entryFile = new File(outDir, entry.getName());
            String entryPath = entryFile.getCanonicalPath();
            if (!entryPath.equals(outDirPath) && !entryPath.startsWith(outDirPrefix)) {
                zipFile.close();
                throw new IOException("Archive entry " + entry.getName() + " in " + file.getPath() + " is outside of the target directory");
            }
            if (entry.isDirectory()) {
                progressLog.log("creating directory " + entryFile.getPath(), true);
                entryFile.mkdirs();
            } else {
                // Parent directories are created here because an archive may list files without
                // listing their directories.
                File parent = entryFile.getParentFile();
                if (!parent.exists()) {
                    progressLog.log("creating parent directory " + parent.getPath(), true);
                    parent.mkdirs();
                }
                progressLog.log("extracting " + entryFile.getPath(), true);
                InputStream is = zipFile.getInputStream(entry);
                FileUtil2.copyToFile(is, entryFile);
                is.close();
            }
        }
        zipFile.close();
    }

    /**
     * Making the path canonical means the same file compares equal as a map key, however its path
     * was written.
     */
    protected File resolveFile(String file) throws IOException {
        return installer.resolvePath(file).getCanonicalFile();
    }
}
