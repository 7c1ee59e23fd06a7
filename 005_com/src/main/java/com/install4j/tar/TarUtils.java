package com.install4j.tar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

public class TarUtils {
    /**
     * Extracts a gzip-compressed tar into targetDirectory. Symlink entries are skipped, and any
     * entry whose path resolves outside the target directory aborts extraction with an
     * IOException.
     */
    public static void extractTarGz(File tarFile, File targetDirectory) throws IOException {
        TarInputStream tarInput = new TarInputStream(new GZIPInputStream(new BufferedInputStream(new FileInputStream(tarFile))));
        OutputStream fileOutput;
        TarEntry e = tarInput.getNextEntry();
        while (e != null) {
            if (!e.isSymbolicLink()) {
                if (e.isDirectory()) {
                    resolveEntry(targetDirectory, e.getName()).mkdirs();
                } else {
                    File destFile = resolveEntry(targetDirectory, e.getName());
                    // Parents are created here because a file entry may come before, or without,
                    // its directory entry.
                    destFile.getParentFile().mkdirs();
                    fileOutput = new BufferedOutputStream(new FileOutputStream(destFile));
                    tarInput.copyEntryContents(fileOutput);
                    fileOutput.close();
                }
            }
            e = tarInput.getNextEntry();
        }
        tarInput.close();
    }

    /**
     * Compares canonical paths, so ".." segments and symlinked parent directories are resolved
     * before the check.
     */
    private static File resolveEntry(File targetDirectory, String name) throws IOException {
        File destFile = new File(targetDirectory, name);
        String basePath = targetDirectory.getCanonicalPath();
        String destPath = destFile.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/base2" from passing as inside "/base".
        // The target directory itself is also accepted, for names like ".".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!destPath.equals(basePath) && !destPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target directory: " + name);
        }
        return destFile;
    }

    private TarUtils() {}
}
