package com.install4j.archive.dmg;

import com.common.ProgressLogger;
import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.AbstractArchive;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.FileEntry;
import com.install4j.archive.MediaWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a macOS disk image: the entries are laid out in a folder that hdiutil turns into a
 * compressed image with the given volume name; the image is then copied to the output stream.
 * Disk images can only be made where hdiutil is present (macOS).
 */
public class DmgWriter extends AbstractArchive implements MediaWriter {
    private final OutputStream outputStream;
    private final String volumeName;
    private final MediaWriter.Progress cancel;

    public DmgWriter(OutputStream outputStream, String volumeName, MediaWriter.Progress cancel, ProgressLogger logger, ProgressRange progressRange) {
        super(progressRange, null, new MediaWriter.Log(logger), true);
        this.outputStream = outputStream;
        this.volumeName = volumeName;
        this.cancel = cancel;
    }

    @Override
    public boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        if (cancel != null && cancel.isCancelled()) {
            throw new InterruptedException();
        }
        return super.addEntry(entry);
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        File stageDir = Files.createTempDirectory("i4jdmg").toFile();
        File image = new File(stageDir.getParentFile(), stageDir.getName() + ".dmg");
        try {
            for (ArchiveEntry entry : getEntries()) {
                checkCanceled();
                File target = new File(stageDir, entry.getPath());
                File source = entry instanceof FileEntry ? ((FileEntry)entry).getFile() : null;
                if (source == null || source.isDirectory() || entry.getPath().endsWith("/")) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                int mode = entry.getMode();
                if (mode != 0) {
                    target.setExecutable((mode & 0111) != 0, (mode & 011) == 0);
                }
            }
            List<String> command = new ArrayList<String>();
            command.add("hdiutil");
            command.add("create");
            command.add("-ov");
            command.add("-format");
            command.add("UDZO");
            command.add("-volname");
            command.add(volumeName);
            command.add("-srcfolder");
            command.add(stageDir.getAbsolutePath());
            command.add(image.getAbsolutePath());
            log("Creating disk image " + volumeName, true);
            Process process;
            try {
                process = new ProcessBuilder(command).redirectErrorStream(true).start();
            } catch (IOException e) {
                throw new IOException("Disk images are created with hdiutil, which is not available here: " + e.getMessage(), e);
            }
            byte[] output = process.getInputStream().readAllBytes();
            if (process.waitFor() != 0) {
                throw new IOException("hdiutil failed: " + new String(output).trim());
            }
            InputStream in = new FileInputStream(image);
            try {
                in.transferTo(outputStream);
            } finally {
                in.close();
            }
        } finally {
            outputStream.close();
            image.delete();
            deleteTree(stageDir);
        }
    }

    public void close() throws IOException, InterruptedException {
        finish();
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
