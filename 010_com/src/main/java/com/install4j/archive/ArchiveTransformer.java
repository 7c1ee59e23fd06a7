package com.install4j.archive;

import com.melmedor.BuildLogger;
import com.welneria.framework.io.CountingInputStream;
import com.welneria.framework.util.ProgressRange;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarOutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.java.util.jar.Pack200;

/**
 * Adds the entries of a JRE bundle (a .tar.gz) to an archive below a prefix: the files are
 * extracted to a temporary directory, directories and executables get 0755, other files the
 * default mode, symbolic links stay links.
 */
public class ArchiveTransformer {

    /**
     * IDENTITY adds the entries as they are; UNPACK turns Pack200-packed jars ("x.jar.pack") into
     * plain jars.
     */
    public enum Mode {
        IDENTITY,
        UNPACK
    }

    public static void transform(AbstractArchive archive, File bundle, String prefix, File tempDir, char separator, ProgressRange progress,
                                 BuildLogger log, ArchiveSettings.ProgressListener listener, Mode mode, int defaultFileMode) throws IOException, InterruptedException {
        transform(archive, bundle, prefix, tempDir, separator, progress, log, listener, null, mode, defaultFileMode);
    }

    /**
     * @param filter decides by the '/'-separated path in the bundle which entries are added; null
     *               for all
     */
    public static void transform(AbstractArchive archive, File bundle, String prefix, File tempDir, char separator, ProgressRange progress,
                                 BuildLogger log, ArchiveSettings.ProgressListener listener, JreArchiver.PathFilter filter, Mode mode, int defaultFileMode)
            throws IOException, InterruptedException {
        long total = bundle.length();
        try (CountingInputStream counter = new CountingInputStream(new BufferedInputStream(new FileInputStream(bundle)));
             TarArchiveInputStream tar = new TarArchiveInputStream(new GZIPInputStream(counter))) {
            TarArchiveEntry entry;
            while ((entry = tar.getNextTarEntry()) != null) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                String name = entry.getName();
                if (name.startsWith("./")) {
                    name = name.substring(2);
                }
                String relativePath = name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
                if (relativePath.isEmpty() || (filter != null && !filter.accept(relativePath))) {
                    continue;
                }
                String path = prefix + relativePath.replace('/', separator);
                if (entry.isSymbolicLink()) {
                    archive.addEntry(new SymlinkArchiveEntry(path, entry.getLinkName()));
                } else if (entry.isDirectory()) {
                    File dir = resolveInside(tempDir, relativePath);
                    dir.mkdirs();
                    archive.addEntry(new FileArchiveEntry(path + separator, 0755, dir));
                } else {
                    File file = resolveInside(tempDir, relativePath);
                    file.getParentFile().mkdirs();
                    Files.copy(tar, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    int fileMode = (entry.getMode() & 0111) != 0 ? 0755 : defaultFileMode;
                    if (mode == Mode.UNPACK && relativePath.endsWith(".jar.pack")) {
                        File jar = new File(tempDir, relativePath.substring(0, relativePath.length() - ".pack".length()));
                        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
                            Pack200.newUnpacker().unpack(file, out);
                        }
                        file.delete();
                        file = jar;
                        path = path.substring(0, path.length() - ".pack".length());
                    }
                    archive.addEntry(new FileArchiveEntry(path, fileMode, file));
                }
                if (log != null && total > 0) {
                    log.setStatus(null, progress.toAbsolute(Math.min(1f, counter.getCount() / (float)total)));
                }
            }
        }
    }

    private static File resolveInside(File tempDir, String relativePath) throws IOException {
        File file = new File(tempDir, relativePath);
        String root = tempDir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(root)) {
            throw new IOException("Bundle entry lies outside the target directory: " + relativePath);
        }
        return file;
    }
}
