/*
 * Replaces packable JARs in a staging directory with their Pack200 form in place, keeping the file
 * names. It remembers what it packed, so a later run over a similar tree can copy earlier results
 * instead of packing again. packJars first drops remembered results whose source changed, then
 * estimates the work, then walks the tree, packing or copying each JAR while advancing a shared
 * byte-based progress range. A JAR is packable when its name ends in .jar, it is not excluded and,
 * if the project excludes signed JARs, its manifest has no digest attributes.
 */
package com.install4j.archive.files;

import com.common.ProgressLog;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.io.FileUtil2;
import com.welneria.framework.io.ProgressOutputStream;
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
     * Maps a relative JAR path to the packed file produced for it, for reuse by later packJars
     * calls.
     */
    private Map<String, File> packedFiles = new HashMap<>();
    /**
     * Maps a relative JAR path to the source it was packed from. New sources are compared against
     * it to drop stale cache entries.
     */
    private Map<String, File> packedSources = new HashMap<>();
    private MediaFileBuilder config;
    private boolean checkSignatures;
    /**
     * Holds the signature check result for each file, so each JAR's manifest is read at most once
     * per instance.
     */
    private Map<File, Boolean> signedCache = new HashMap<File, Boolean>();
    private Set<File> excludedFiles;
    private Map<String, File> sourceFiles;

    public Pack200Packer(MediaFileBuilder config) {
        this.config = config;
        checkSignatures = config.getConfig().getApplicationInfo().isExcludeSignedJars();
    }

    /**
     * excluded must hold canonical files, because isPackable compares against getCanonicalFile.
     * sourceFiles maps relative paths to this run's original sources.
     */
    public void packJars(File dir, Set<File> excluded, Map<String, File> sourceFiles, ProgressRange parentProgress) throws IOException, InterruptedException {
        excludedFiles = excluded;
        this.sourceFiles = sourceFiles;

        ProgressLog progressLog = config.getProgressLog();

        dropChangedFiles();

        progressLog.pushIndent("  ");
        try {
            long estimated = estimateSize(dir, dir);
            packDirectory(dir, dir, new PackProgress(0, 1, parentProgress, estimated));
        } finally {
            progressLog.popIndent();
        }
    }

    /**
     * An entry is dropped only when both the old and the new source are known and differ as
     * canonical files. A path missing from the new run keeps its cached result.
     */
    private void dropChangedFiles() throws IOException {
        Iterator<Map.Entry<String, File>> iterator = packedSources.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, File> packedEntry = iterator.next();
            File oldSource = packedEntry.getValue();
            File newSource = sourceFiles.get(packedEntry.getKey());
            if (oldSource != null && newSource != null && !oldSource.getCanonicalFile().equals(newSource.getCanonicalFile())) {
                iterator.remove();
                packedFiles.remove(packedEntry.getKey());
            }
        }
    }

    public Collection<File> getPackedFiles() {
        return packedFiles.values();
    }

    /**
     * Estimates the total progress bytes. A cached JAR counts its packed size, because it will
     * only be copied. An uncached JAR counts three times its length. Example: an uncached
     * 1000-byte JAR adds 3000, and packing advances six units per output byte, so 500 output bytes
     * would fill it.
     */
    private long estimateSize(File root, File dir) throws IOException {
        int rootPathLength = dir.getAbsolutePath().length();
        long totalSize = 0;

        for (File file : root.listFiles()) {
            if (file.isDirectory()) {
                totalSize += estimateSize(file, dir);
            } else if (isPackable(file)) {
                // Relative names are cut from the absolute path of dir and keep the platform
                // separator. They must match the keys used in packDirectory and in sourceFiles.
                String relativePath = file.getAbsolutePath().substring(rootPathLength + 1);
                File packedFile = packedFiles.get(relativePath);
                if (packedFile != null) {
                    totalSize += packedFile.length();
                } else {
                    totalSize += file.length() * 3;
                }
            }
        }
        return totalSize;
    }

    private boolean isPackable(File file) throws IOException {
        return file.getPath().endsWith(".jar") && !excludedFiles.contains(file.getCanonicalFile()) && (!checkSignatures || !hasSignatureDigest(file));
    }

    /**
     * A JAR counts as signed when any per-entry manifest section has an attribute ending in
     * Digest, such as SHA-256-Digest. A JAR that cannot be read is treated as unsigned, and that
     * result is cached as well.
     */
    private boolean hasSignatureDigest(File file) {
        Boolean val = signedCache.get(file);
        if (val == null) {
            val = false;
            JarFile jarFile = null;
            try {
                jarFile = new JarFile(file);
                Manifest manifest = jarFile.getManifest();
                if (manifest != null && manifest.getEntries() != null) {
                    outer:
                    for (Attributes attr : manifest.getEntries().values()) {
                        for (Object o : attr.keySet()) {
                            if (o.toString().endsWith("Digest")) {
                                val = true;
                                break outer;
                            }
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
            signedCache.put(file, val);
        }

        return val;
    }

    /**
     * root is the directory being walked and dir is the fixed top, so names stay relative to the
     * top at every depth.
     */
    private void packDirectory(File root, File dir, PackProgress progress) throws IOException, InterruptedException {
        int rootPathLength = dir.getAbsolutePath().length();

        for (File file : root.listFiles()) {
            String name = file.getAbsolutePath();
            if (file.isDirectory()) {
                packDirectory(file, dir, progress);
            } else if (isPackable(file)) {
                String relativeFileName = name.substring(rootPathLength + 1);
                packJar(file, relativeFileName, progress);
            }
        }
    }

    /**
     * A cached JAR is copied over the current file, with progress advanced by bytes copied. Any
     * other JAR is packed into a temporary file that then replaces it.
     */
    private void packJar(File file, String relativeFileName, PackProgress progress) throws IOException, InterruptedException {
        final ProgressLog progressLog = config.getProgressLog();
        File cached = packedFiles.get(relativeFileName);
        if (cached != null) {
            progressLog.log("Using previously packed " + file.getName(), true);
            FileUtil2.copyFile(cached, file, new FileUtil2.CopyListener() {
                @Override
                public void bytesCopied(long delta) throws InterruptedException {
                    progressLog.setProgress(null, progress.progressAdvance(delta));
                    if (config.isCancelled()) {
                        throw new InterruptedException();
                    }
                }
            });

        } else {
            progressLog.log("Applying Pack200 to " + file.getName(), false);
            // The temporary file sits in the target's directory, so the rename below stays on one
            // file system.
            File tempFile = File.createTempFile("i4j", ".packed", file.getParentFile());
            if (config.isCancelled()) {
                throw new InterruptedException();
            }
            OutputStream outputStream = new BufferedOutputStream(new ProgressOutputStream(new FileOutputStream(tempFile), new ProgressOutputStream.Listener() {
                @Override
                public void bytesWritten(int n) {
                    progressLog.setProgress(null, progress.progressAdvance(n * 6));
                }
            }));
            JarFile jarFile = new JarFile(file);
            Pack200.newPacker().pack(jarFile, outputStream);
            jarFile.close();
            outputStream.close();
            // Retries every 100 ms until the original JAR can be deleted and the packed file
            // renamed onto it, ignoring interrupts while waiting.
            while (!file.delete()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // ignored
                }
            }
            while (!tempFile.renameTo(file)) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // ignored
                }
            }

            // The cache now points at the packed file now at the JAR's path, together with the
            // source it came from.
            packedFiles.put(relativeFileName, file);
            packedSources.put(relativeFileName, sourceFiles.get(relativeFileName));
        }
    }

    /**
     * Progress measured in bytes against a fixed total. doneBytes builds up across all JARs
     * because one instance is shared by the whole walk.
     */
    private static class PackProgress extends ProgressRange {
        private long totalBytes;
        private long doneBytes = 0;

        public PackProgress(float lowerBound, float upperBound, ProgressRange parentProgress, long totalBytes) {
            super(lowerBound, upperBound, parentProgress);
            this.totalBytes = totalBytes;
        }

        /**
         * Sets the done count instead of adding to it, then maps its share of the total into the
         * range. For example, 1500 of 3000 gives the midpoint.
         */
        public float progressFor(long bytes) {
            doneBytes = bytes;
            return scale((float) doneBytes / (float) totalBytes);
        }

        public float progressAdvance(long delta) {
            return progressFor(doneBytes + delta);
        }
    }
}
