/*
 * Collects custom code into a working folder under the media set directory and copies the
 * default-language messages file next to the output. build first gathers a fixed lock class plus
 * every configured file, directory and archive entry into that folder, then copies the messages
 * file into the destination. Subclasses extend build and call zipCustomJar afterwards to pack the
 * folder into user.jar. They can override useInstalledArchive to reference an already installed
 * archive instead of extracting it.
 */
package com.install4j.packaging;

import com.common.ProgressLogger;
import com.welrovan.errors.InstallException;
import com.core.model.ProjectCache;
import com.core.model.classpath.ClasspathEntry;
import com.install4j.Install4JApplication;
import com.install4j.build.jar.JarWriter;
import com.install4j.beans.CustomCodeConfig;
import com.install4j.media.MediaBuilder;
import com.toolkit.common.io.FileOps;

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
    protected MediaBuilder context;
    private File customDir;

    /**
     * The working folder is created at construction, so every later copy or extraction can assume
     * it exists.
     */
    protected CustomCodeBuilder(MediaBuilder context) {
        this.context = context;
        customDir = new File(context.getSetDir(), "custom");
        customDir.mkdirs();
    }

    protected final File getCustomDir() {
        return customDir;
    }

    /**
     * Does not create user.jar; subclasses call zipCustomJar after this when they need it.
     */
    public void build(File dest, Map<File, String> installedRootFiles) throws IOException, InterruptedException, InstallException {
        addCustomEntries(installedRootFiles);
        copyMessagesDefault(dest);
    }

    private void copyMessagesDefault(File dest) throws IOException {
        ProjectCache projectCache = ProjectCache.getInstance();
        // The source is the messages file of the current project's default language, written into
        // the destination under a fixed name.
        File srcProperties = projectCache.getMessagesFile(projectCache.getCurrentProject().getDefaultLanguage());
        File destMessagesDefault = new File(dest, "MessagesDefault");
        FileOps.copyFile(srcProperties, destMessagesDefault);
    }

    private void addCustomEntries(Map<File, String> installedRootFiles) throws IOException {
        // The lock class is added on every build, before the check for configured entries.
        addFileEntry(new File(Install4JApplication.getInstance().allMediaSets(), "__i4j_lock.class").getAbsolutePath());

        CustomCodeConfig customCodeConfig = context.getProject().getPlatformSettings().getCustomCode();
        if (customCodeConfig.getEntries().size() == 0) {
            return;
        }

        ProgressLogger logger = context.getLogger();
        logger.log("Preparing custom code JAR file:", false);
        // Indentation is undone in finally, so a failing entry still leaves the log indentation
        // balanced.
        logger.indent("  ");
        try {
            List<ClasspathEntry> entries = new ArrayList<ClasspathEntry>(customCodeConfig.getEntries());

            // Entries are processed in reverse of their configured order, all into the same
            // folder; where a later copy replaces a file, the entry listed first is the one kept.
            Collections.reverse(entries);

            // Entry types other than the three handled here are skipped without a log line.
            for (ClasspathEntry entry : entries) {
                if (entry instanceof CustomCodeConfig.FileEntry) {
                    addFileEntry(((CustomCodeConfig.FileEntry) entry).getPath(true));
                } else if (entry instanceof CustomCodeConfig.DirectoryEntry) {
                    addDirectoryEntry((CustomCodeConfig.DirectoryEntry) entry);
                } else if (entry instanceof CustomCodeConfig.ArchiveEntry) {
                    addArchiveEntry((CustomCodeConfig.ArchiveEntry) entry, installedRootFiles);
                }
            }
        } finally {
            logger.unindent();
        }
    }

    /**
     * Zips the whole working folder into user.jar in the destination at the project's compression
     * level; every file gets rank 0 and the walk is given '/' as its separator.
     */
    protected final void zipCustomJar(File dest) throws IOException, InterruptedException {
        ProgressLogger logger = context.getLogger();
        logger.log("Zipping custom code JAR file", false);

        File userJar = new File(dest, "user.jar");
        JarWriter writer = new JarWriter(userJar, 8, context.getProject().getApplicationInfo().getCompressionLevel(), context, logger, null);
        FileRanker ranker = new FileRanker() {
            public int rank(File f) {
                return 0;
            }
        };
        DirectoryWalker.addFiles(writer, customDir, "", true, ranker, context, '/');
        writer.close();
    }

    /**
     * No-op hook called instead of extraction when an archive is already installed; the argument
     * is its installed relative path.
     */
    protected void useInstalledArchive(String entry) {
    }


    private void addFileEntry(String path) throws IOException {
        ProgressLogger logger = context.getLogger();
        logger.log("file entry " + path, true);
        logger.indent("  ");

        try {
            File file = resolveFile(path);
            CustomCodeConfig.copyClassFile(file, customDir, logger);
        } finally {
            logger.unindent();
        }
    }

    private void addDirectoryEntry(CustomCodeConfig.DirectoryEntry path) throws IOException {
        ProgressLogger logger = context.getLogger();
        logger.log("directory entry " + path.getPath(true), true);

        File file = resolveFile(path.getPath(true));
        FileOps.copyDirectory(file, customDir, true);
    }

    /**
     * Names matched by the first check are skipped with a warning and not copied. Otherwise, if
     * the project uses installed files and the archive maps to an installed path, the hook gets
     * that path; in every other case the archive is extracted into the working folder.
     */
    private void addArchiveEntry(CustomCodeConfig.ArchiveEntry path, Map<File, String> installedRootFiles) throws IOException {
        ProgressLogger logger = context.getLogger();
        String srcPath = path.getPath(true);
        String jarName = new File(srcPath).getName();
        if (jarName.equals("") || jarName.equals("")) {
            logger.log(Messages.wrapHeading("[WARNING] archive entry " + srcPath + " will be ignored. These classes are always available to custom code."), false);
            return;
        }
        logger.log("archive entry " + srcPath, true);
        logger.indent("  ");
        try {
            File file = resolveFile(srcPath);

            // The lookup uses the canonical file from resolveFile, so the map's keys must be
            // canonical files to match.
            String installedRelativePath = installedRootFiles.get(file);
            if (context.getProject().getPlatformSettings().getCustomCode().isUseInstalledFiles() && installedRelativePath != null) {
                logger.log("using installed archive", true);
                useInstalledArchive(installedRelativePath);
            } else {
                extractZip(file, customDir, logger);
            }

        } finally {
            logger.unindent();
        }
    }

    /**
     * Extracts every entry except the manifest, whose name is compared after turning backslashes
     * into slashes. Before writing, each target is checked to stay inside the destination folder;
     * a name such as "../x" closes the archive and throws IOException. Missing parent directories
     * are created for file entries.
     */
    public static void extractZip(File src, File destFolder, ProgressLogger logger) throws IOException {
        ZipFile zipFile = new ZipFile(src);
        Enumeration entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            if (entry.getName().replace('\\', '/').equals("META-INF/MANIFEST.MF")) {
                logger.log("ignoring " + entry.getName(), true);
                continue;
            }
            File entryFile = new File(destFolder, entry.getName());
            if (!isInsideFolder(entryFile, destFolder)) {
                zipFile.close();
                throw new IOException("archive entry " + entry.getName() + " in " + src.getPath() + " points outside of " + destFolder.getPath());
            }
            if (entry.isDirectory()) {
                logger.log("creating directory " + entryFile.getPath(), true);
                entryFile.mkdirs();
            } else {
                File parent = entryFile.getParentFile();
                if (!parent.exists()) {
                    logger.log("creating parent directory " + parent.getPath(), true);
                    parent.mkdirs();
                }
                logger.log("extracting " + entryFile.getPath(), true);
                InputStream inputStream = zipFile.getInputStream(entry);
                FileOps.copyStream(inputStream, entryFile);
                inputStream.close();
            }
        }
        zipFile.close();
    }

    /**
     * Compares canonical paths, and the folder itself counts as inside. The trailing separator
     * keeps "/a/custom2" from counting as inside "/a/custom".
     */
    private static boolean isInsideFolder(File file, File folder) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.equals(folderPath)) {
            return true;
        }
        String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Resolves the path through the media builder, then canonicalizes it, which removes ".." parts
     * and follows symbolic links.
     */
    protected File resolveFile(String path) throws IOException {
        return context.resolvePath(path).getCanonicalFile();
    }
}
