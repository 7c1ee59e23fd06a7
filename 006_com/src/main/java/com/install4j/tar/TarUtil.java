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

public class TarUtil {

    private TarUtil() {
    }

    /**
     * Unpacks a gzip-compressed tar into dir. Symlink entries are skipped, so no links are
     * created.
     */
    public static void extract(File file, File dir) throws IOException {
        TarInputStream tarInputStream = new TarInputStream(new GZIPInputStream(new BufferedInputStream(new FileInputStream(file))));
        TarEntry tarEntry;
        while ((tarEntry = tarInputStream.getNextEntry() )!= null) {
            if (tarEntry.isSymbolicLink()) {
                continue;
            } else if (tarEntry.isDirectory()) {
                resolve(dir, tarEntry.getName()).mkdirs();
            } else {
                File target = resolve(dir, tarEntry.getName());
                // Entries may arrive without a directory entry for their parent.
                target.getParentFile().mkdirs();

                OutputStream fileOutputStream = new BufferedOutputStream(new FileOutputStream(target));
                tarInputStream.copyEntryContents(fileOutputStream);
                fileOutputStream.close();
            }
        }
        tarInputStream.close();
    }

    /**
     * Canonical paths resolve ".." and links, so a name leading outside dir is rejected.
     */
    private static File resolve(File dir, String name) throws IOException {
        File target = new File(dir, name);
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        // The trailing separator stops a sibling such as "/out2" from matching base "/out".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("entry outside of target directory: " + name);
        }
        return target;
    }
}
