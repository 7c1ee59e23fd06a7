/*
 * Applies Pack200 to packable JAR files under an input directory, replaces each JAR in place with
 * its packed form, and remembers results across calls. pack stores the excluded JARs and target
 * map, drops cached results whose source no longer matches, estimates the total work, then walks
 * the tree. A JAR with a cached result is restored by copying the cached file. Otherwise it is
 * packed into a temporary file that then replaces the JAR, and progress is reported through a
 * scaled range.
 */
package com.install4j.packaging;

import com.common.ProgressLogger;
import com.install4j.media.MediaBuilder;
import com.toolkit.common.io.CountingOutputStream;
import com.toolkit.common.io.FileOps;
import com.welneria.framework.util.ProgressRange;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import org.apache.commons.compress.java.util.jar.Pack200;

public class Pack200Packer {
    /**
     * Maps a relative path, with platform separators, to the file that holds the packed result
     * from an earlier call.
     */
    private Map<String, File> packedFiles = new HashMap<String, File>();
    /**
     * Maps a relative path to the targetFiles entry recorded when that path was packed;
     * removeStaleEntries uses it to tell whether the cache still applies.
     */
    private Map<String, File> sourceFiles = new HashMap<String, File>();
    private MediaBuilder context;
    private boolean skipSigned;
    /**
     * Signature check results per File, kept for the life of the packer.
     */
    private Map<File, Boolean> signedCache = new HashMap<File, Boolean>();

    private static class PackProgress extends ProgressRange {
        private long totalSize;
        private long reportedSoFar = 0;

        public PackProgress(float from, float to, ProgressRange parent, long totalSize) {
            super(from, to, parent);
            this.totalSize = totalSize;
        }

        /**
         * Treats packedSize as the work done so far out of totalSize and maps that fraction into
         * this range.
         */
        public float reportAbsolute(long packedSize) {
            reportedSoFar = packedSize;
            return scale((float) reportedSoFar / totalSize);
        }

        public float reportIncrement(long inc) {
            return reportAbsolute(reportedSoFar + inc);
        }
    }

    private Set<File> excludedJars;
    private Map<String, File> targetFiles;

    public Pack200Packer(MediaBuilder context) {
        this.context = context;
        // Read once here, so the setting applies to every later pack call on this packer.
        skipSigned = context.getProject().getApplicationInfo().isSkipSignedJars();
    }

    /**
     * The excluded set and target map are stored first: removeStaleEntries reads the target map,
     * and both walks read the excluded set.
     */
    public void pack(File inputDirectory, Set<File> excludedJars, Map<String, File> targetFiles, ProgressRange progressRange) throws IOException, InterruptedException {
        this.excludedJars = excludedJars;
        this.targetFiles = targetFiles;
        ProgressLogger logger = context.getLogger();
        removeStaleEntries();

        logger.indent("  ");
        try {
            long total = totalPackedSize(inputDirectory, inputDirectory);
            PackProgress packProgress = new PackProgress(0, 1, progressRange, total);
            packDirectory(inputDirectory, inputDirectory, packProgress);
        } finally {
            logger.unindent();
        }
    }

    /**
     * A cached path is dropped when both its recorded source and its current target exist and
     * their canonical files differ; if either is null the entry is kept.
     */
    private void removeStaleEntries() throws IOException {
        for (Iterator<Map.Entry<String, File>> iterator = sourceFiles.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, File> pack = iterator.next();
            File packSourceFile = pack.getValue();
            File targetFile = targetFiles.get(pack.getKey());
            if (packSourceFile != null && targetFile != null && !packSourceFile.getCanonicalFile().equals(targetFile.getCanonicalFile())) {
                iterator.remove();
                packedFiles.remove(pack.getKey());
            }
        }
    }

    public Collection<File> getPackedFiles() {
        return packedFiles.values();
    }

    /**
     * Estimates work. A cached path counts its packed file's length, matching the bytes copied
     * later; a new JAR counts three times its length. Example: a 1000-byte JAR counts 3000, and
     * packJar reports six units per packed byte, so a 500-byte packed output also reports 3000.
     */
    private long totalPackedSize(File dir, File inputDirectory) throws IOException {
        int prefixLength = inputDirectory.getAbsolutePath().length();
        long total = 0;
        for (File file : dir.listFiles()) {
            if (file.isDirectory())
                total += totalPackedSize(file, inputDirectory);
            else {
                if (!isPackable(file)) {
                    continue;
                }
                // prefixLength + 1 skips the separator after the input directory.
                String relPath = file.getAbsolutePath().substring(prefixLength + 1);
                File packFile = packedFiles.get(relPath);
                if (packFile != null) {
                    total += packFile.length();
                } else {
                    total += file.length() * 3;
                }
            }
        }
        return total;
    }

    /**
     * Exclusion is tested with the canonical file, so excludedJars needs canonical files; the
     * signature check runs only when signed JARs are skipped.
     */
    private boolean isPackable(File file) throws IOException {
        return file.getPath().endsWith(".jar") && !this.excludedJars.contains(file.getCanonicalFile())
                &&
                (!skipSigned || !isSignedJar(file));
    }

    /**
     * Signed means some per-entry manifest section has an attribute name ending in Digest. A JAR
     * that cannot be read is logged and cached as unsigned.
     */
    private boolean isSignedJar(File file) {
        Boolean signed = signedCache.get(file);
        if (signed == null) {
            signed = false;
            JarFile jarFile = null;
            try {
                jarFile = new JarFile(file);
                Manifest manifest = jarFile.getManifest();
                if (manifest != null && manifest.getEntries() != null) {
                    for (Attributes attr : manifest.getEntries().values()) {
                        for (Object key : attr.keySet()) {
                            if (key.toString().endsWith("Digest")) {
                                signed = true;
                                break;
                            }
                        }
                        if (signed) {
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (jarFile != null) {
                    try {
                        jarFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            signedCache.put(file, signed);
        }
        return signed;
    }

    private void packDirectory(File dir, File inputDirectory, PackProgress packProgress) throws IOException, InterruptedException {
        int prefixLength = inputDirectory.getAbsolutePath().length();
        for (File file : dir.listFiles()) {
            String absPath = file.getAbsolutePath();
            if (file.isDirectory())
                packDirectory(file, inputDirectory, packProgress);
            else {
                if (!isPackable(file)) {
                    continue;
                }
                String relPath = absPath.substring(prefixLength + 1);
                packJar(file, relPath, packProgress);
            }
        }
    }

    private void packJar(File jarFile, String relPath, final PackProgress packProgress) throws IOException, InterruptedException {
        ProgressLogger logger = context.getLogger();
        File packedFile = packedFiles.get(relPath);
        // Cached case: copies the earlier packed file over the JAR, reporting each copied chunk
        // and checking for cancellation between chunks.
        if (packedFile != null) {
            logger.log("Using previously packed " + jarFile.getName(), true);
            FileOps.copyWithProgress(packedFile, jarFile, new FileOps.ProgressListener() {
                public void onProgress(long increment) throws InterruptedException {
                    logger.updateProgress(null, packProgress.reportIncrement(increment));
                    if (context.isCancelled())
                        throw new InterruptedException();
                }
            });
        } else {
            logger.log("Applying Pack200 to " + jarFile.getName(), false);
            // The temp file sits in the JAR's own directory, so the final rename stays within one
            // directory.
            File tempFile = File.createTempFile("i4j", ".packed", jarFile.getParentFile());
            // Cancellation is checked once before packing; the Pack200 call itself is not
            // interrupted.
            if (context.isCancelled())
                throw new InterruptedException();
            OutputStream packedOut = new BufferedOutputStream(new CountingOutputStream(new FileOutputStream(tempFile), new CountingOutputStream.Listener() {
                public void bytesWritten(int byteCount) {
                    logger.updateProgress(null, packProgress.reportIncrement(byteCount * 6));
                }
            }));

            JarFile jar = new JarFile(jarFile);
            Pack200.newPacker().pack(jar, packedOut);
            jar.close();
            // Closing the buffered stream flushes the remaining bytes, which reports their
            // progress.
            packedOut.close();
            // Delete and rename are retried every 100 ms with no limit, ignoring interrupts during
            // the sleep.
            while (!jarFile.delete()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
            while (!tempFile.renameTo(jarFile)) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }

            // The cache points at the JAR location that now holds packed data, together with the
            // target file that produced it.
            packedFiles.put(relPath, jarFile);
            sourceFiles.put(relPath, targetFiles.get(relPath));
        }
    }

}
