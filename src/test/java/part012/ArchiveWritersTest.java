package part012;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.archive.ArchiveContext;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.SymlinkArchiveEntry;
import com.install4j.archive.tar.TarArchiveWriter;
import com.install4j.archive.zip.ZipArchiveWriter;
import com.install4j.build.BuildLogger;
import com.welneria.framework.util.ProgressRange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.Deflater;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveWritersTest {

    private static ArchiveContext.ArchiveSettings settings(final long timestamp, final String digest) {
        return new ArchiveContext.ArchiveSettings() {
            public long getArchiveTimestamp() { return timestamp; }
            public String getDigestAlgorithm() { return digest; }
        };
    }

    @Test
    void tarAndZipKeepModesLinksAndContent(@TempDir Path dir) throws Exception {
        File bin = dir.resolve("run.sh").toFile();
        Files.writeString(bin.toPath(), "#!/bin/sh\necho hi\n");
        File doc = dir.resolve("readme.txt").toFile();
        Files.writeString(doc.toPath(), "hello");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        BuildLogger logger = new BuildLogger(new PrintStream(log, true), true, new Properties());

        File tar = dir.resolve("out.tar").toFile();
        TarArchiveWriter tarWriter = new TarArchiveWriter(new FileOutputStream(tar), new ProgressRange(0, 1), settings(1_000_000_000_000L, null), logger, true, false);
        tarWriter.addEntry(new FileArchiveEntry("app/", 0755, dir.toFile()));
        tarWriter.addEntry(new FileArchiveEntry("app/bin/run.sh", 0755, bin));
        tarWriter.addEntry(new FileArchiveEntry("app/readme.txt", 0644, doc));
        assertFalse(tarWriter.addEntry(new FileArchiveEntry("app/readme.txt", 0600, bin)));
        tarWriter.addEntry(new SymlinkArchiveEntry("app/start", "bin/run.sh"));
        tarWriter.finish();
        assertEquals(1f, logger.getProgress());

        Map<String, TarArchiveEntry> read = new HashMap<>();
        try (TarArchiveInputStream in = new TarArchiveInputStream(new FileInputStream(tar))) {
            for (TarArchiveEntry e; (e = in.getNextEntry()) != null; ) {
                read.put(e.getName(), e);
                if (e.getName().equals("app/readme.txt")) {
                    assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        assertTrue(read.get("app/").isDirectory());
        assertEquals(0755, read.get("app/bin/run.sh").getMode() & 0777);
        assertEquals(0644, read.get("app/readme.txt").getMode() & 0777);
        assertEquals(1_000_000_000_000L, read.get("app/readme.txt").getModTime().getTime());
        assertTrue(read.get("app/start").isSymbolicLink());
        assertEquals("bin/run.sh", read.get("app/start").getLinkName());

        File zip = dir.resolve("out.zip").toFile();
        ZipArchiveWriter zipWriter = new ZipArchiveWriter(zip, ZipArchiveEntry.DEFLATED, Deflater.BEST_COMPRESSION, settings(0, "MD5"), logger, new ProgressRange(0, 1));
        zipWriter.addEntry(new FileArchiveEntry("app/bin/run.sh", 0755, bin));
        zipWriter.addEntry(new FileArchiveEntry("app/readme.txt", 0644, doc));
        zipWriter.finish();
        assertEquals("5d41402abc4b2a76b9719d911017c592", zipWriter.getDigests().get("app/readme.txt"));
        try (ZipFile zf = ZipFile.builder().setFile(zip).get()) {
            ZipArchiveEntry e = zf.getEntry("app/bin/run.sh");
            assertEquals(0777, e.getUnixMode() & 0777);
            assertEquals("#!/bin/sh\necho hi\n", new String(zf.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
