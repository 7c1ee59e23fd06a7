package com.install4j.media;

import com.welneria.framework.util.ProgressRange;
import com.melmedor.compiler.CompilerException;
import com.install4j.JreBundleResult;
import com.install4j.bundle.JreBundleGeneratorKt;
import com.install4j.config.GeneralSettings;
import com.install4j.config.files.UnixModeAttributes;
import com.install4j.config.jre.JreBundleMode;
import com.install4j.config.media.ArchiveMediaFileConfig;
import com.install4j.media.build.FileEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Set;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

/**
 * Builds an archive media file. The files of the project go below a top directory named after
 * the application and its version, e.g. "myapp-1.0/", with their Unix modes in TAR files.
 */
public class ArchiveMediaBuilder extends MediaFileBuilder {

    public ArchiveMediaBuilder(ArchiveMediaFileConfig mediaFileConfig, MediaBuilder builder) {
        super(mediaFileConfig, builder);
    }

    private ArchiveMediaFileConfig getArchiveConfig() {
        return (ArchiveMediaFileConfig)getMediaFileConfig();
    }

    private String getBaseName() {
        GeneralSettings settings = getBuilder().getConfig().getGeneralSettings();
        return settings.getShortName(true) + "-" + settings.getVersion(true);
    }

    /**
     * E.g. "myapp_unix_1_0.tar.gz" or "myapp_windows_1_0.zip".
     */
    @Override
    public String getOutputFileName() {
        GeneralSettings settings = getBuilder().getConfig().getGeneralSettings();
        return settings.getShortName(true) + "_" + getArchiveConfig().getPlatform() + "_" + settings.getVersion(true).replace('.', '_')
                + (getArchiveConfig().isZip() ? ".zip" : ".tar.gz");
    }

    /**
     * Adds the content of the distribution roots. Executable files get the mode 0755, all others
     * 0644.
     */
    @Override
    public FileCollector getFileCollector() {
        return root -> {
            for (File distributionRoot : getBuilder().getConfig().getDistributionRoots()) {
                addChildren(root, distributionRoot, "");
            }
            addGeneratedJre(root);
        };
    }

    /**
     * With a generated JRE bundle, the bundle for the platform of the media file is generated (or
     * taken from the cache) and its runtime goes to the "jre" directory.
     */
    private void addGeneratedJre(FileEntry root) throws IOException, CompilerException {
        if (getMediaFileConfig().getJreBundleConfig().getMode() != JreBundleMode.GENERATED) {
            return;
        }
        JreBundleResult bundle = JreBundleGeneratorKt.generateJreBundle(this);
        File jreDir = new File(getTempDir(), "jre");
        try (TarArchiveInputStream in = new TarArchiveInputStream(new GzipCompressorInputStream(new BufferedInputStream(new FileInputStream(bundle.getFile()))))) {
            for (TarArchiveEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File file = new File(jreDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else if (entry.isFile()) {
                    file.getParentFile().mkdirs();
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    file.setExecutable((entry.getMode() & 0100) != 0);
                }
            }
        }
        addChildren(root.addChild(new FileEntry("jre", jreDir, true, new UnixModeAttributes(0755))), jreDir, "jre/");
    }

    private void addChildren(FileEntry parent, File dir, String relativeDir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String relativePath = relativeDir + file.getName();
            if (file.isDirectory()) {
                FileEntry entry = parent.addChild(new FileEntry(relativePath, file, true, new UnixModeAttributes(0755)));
                addChildren(entry, file, relativePath + "/");
            } else {
                parent.addChild(new FileEntry(relativePath, file, false, new UnixModeAttributes(file.canExecute() ? 0755 : 0644)));
            }
        }
    }

    @Override
    public MediaFileTask createTask(File outputDir, Set<String> excludedNames, ProgressRange progressRange) {
        return new ArchiveTask(excludedNames, progressRange);
    }

    private class ArchiveTask implements MediaTasks.CompressibleTask {
        private final Set<String> excludedNames;
        private final ProgressRange progressRange;
        private long total;
        private long written;

        ArchiveTask(Set<String> excludedNames, ProgressRange progressRange) {
            this.excludedNames = excludedNames;
            this.progressRange = progressRange;
        }

        @Override
        public boolean isCompressing() {
            return true;
        }

        @Override
        public File call() throws Exception {
            File archiveFile = new File(getTempDir(), getOutputFileName());
            total = Math.max(1, getRootEntry().getSize());
            getLog().info("Writing " + (getArchiveConfig().isZip() ? "ZIP" : "TAR") + " archive " + archiveFile.getName());
            try (OutputStream fileOut = new BufferedOutputStream(new FileOutputStream(archiveFile))) {
                ArchiveOutputStream<? extends ArchiveEntry> archive;
                if (getArchiveConfig().isZip()) {
                    archive = new ZipArchiveOutputStream(fileOut);
                } else {
                    TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(fileOut));
                    tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
                    archive = tar;
                }
                try (archive) {
                    writeEntry(archive, getBaseName() + "/", null, 0755);
                    writeChildren(archive, getRootEntry());
                    archive.finish();
                }
            }
            return archiveFile;
        }

        private void writeChildren(ArchiveOutputStream<? extends ArchiveEntry> archive, FileEntry parent) throws IOException, InterruptedException {
            for (FileEntry entry : parent.getChildren()) {
                if (excludedNames.contains(entry.getRelativePath())) {
                    continue;
                }
                getBuilder().checkCanceled();
                int mode = entry.getAttributes() instanceof UnixModeAttributes ? ((UnixModeAttributes)entry.getAttributes()).getMode() : 0644;
                String name = getBaseName() + "/" + entry.getRelativePath();
                if (entry.isDirectory()) {
                    writeEntry(archive, name + "/", null, mode);
                    writeChildren(archive, entry);
                } else {
                    writeEntry(archive, name, entry.getFile(), mode);
                    written += entry.getFile().length();
                    getLog().progress(null, progressRange.scale((float)written / total));
                }
            }
        }

        @SuppressWarnings("unchecked")
        private void writeEntry(ArchiveOutputStream<? extends ArchiveEntry> archive, String name, File file, int mode) throws IOException {
            ArchiveEntry archiveEntry;
            if (archive instanceof ZipArchiveOutputStream) {
                ZipArchiveEntry zipEntry = new ZipArchiveEntry(name);
                if (file != null) {
                    zipEntry.setSize(file.length());
                    zipEntry.setTime(file.lastModified());
                }
                zipEntry.setUnixMode((file == null ? 040000 : 0100000) | mode);
                archiveEntry = zipEntry;
            } else {
                TarArchiveEntry tarEntry = new TarArchiveEntry(name);
                if (file != null) {
                    tarEntry.setSize(file.length());
                    tarEntry.setModTime(file.lastModified());
                }
                tarEntry.setMode((file == null ? TarArchiveEntry.DEFAULT_DIR_MODE & ~0777 : TarArchiveEntry.DEFAULT_FILE_MODE & ~0777) | mode);
                archiveEntry = tarEntry;
            }
            ((ArchiveOutputStream<ArchiveEntry>)archive).putArchiveEntry(archiveEntry);
            if (file != null) {
                try (InputStream in = new FileInputStream(file)) {
                    in.transferTo(archive);
                }
            }
            archive.closeArchiveEntry();
        }
    }
}
