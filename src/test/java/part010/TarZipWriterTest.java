package part010;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.SymlinkArchiveEntry;
import com.install4j.archive.tar.TarWriter;
import com.install4j.archive.zip.ZipWriter;
import com.melmedor.BuildLog;
import com.welneria.framework.util.ProgressRange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 010's TarWriter and ZipWriter: written archives read back with commons-compress. */
class TarZipWriterTest {

    @Test
    void tarHoldsFilesLongNamesAndSymlinks(@TempDir Path dir) throws Exception {
        Path tool = Files.writeString(dir.resolve("tool"), "echo hi\n");
        String longName = "app/" + "x".repeat(120) + "/tool";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TarWriter writer = new TarWriter(out, new ProgressRange(0, 1), null, BuildLog.SILENT, false);
        writer.setModificationTime(1000000000000L);
        writer.addEntry(new FileArchiveEntry(longName, 0755, tool.toFile()));
        writer.addEntry(new SymlinkArchiveEntry("app/link", "bin/tool"));
        writer.finish();

        TarArchiveInputStream tar = new TarArchiveInputStream(new java.io.ByteArrayInputStream(out.toByteArray()));
        // entries are written sorted by path
        TarArchiveEntry entry = tar.getNextEntry();
        assertTrue(entry.isSymbolicLink());
        assertEquals("bin/tool", entry.getLinkName());
        entry = tar.getNextEntry();
        assertEquals(longName, entry.getName());
        assertEquals(0755, entry.getMode() & 0777);
        assertEquals(1000000000000L, entry.getModTime().getTime());
        assertEquals("echo hi\n", new String(tar.readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    void zipHoldsDirectoriesAndFilesWithDigests(@TempDir Path dir) throws Exception {
        Path readme = Files.writeString(dir.resolve("README"), "hello\n");
        Path zip = dir.resolve("out.zip");
        ZipWriter writer = new ZipWriter(zip.toFile(), ZipEntry.DEFLATED, 9, null, BuildLog.SILENT, new ProgressRange(0, 1));
        writer.addEntry(new FileArchiveEntry("app", 0755, dir.toFile()));
        writer.addEntry(new FileArchiveEntry("app/README", 0644, readme.toFile()));
        assertThrows(IllegalArgumentException.class, () -> writer.addEntry(new SymlinkArchiveEntry("app/link", "README")));
        writer.finish();

        try (ZipFile zipFile = ZipFile.builder().setPath(zip).get()) {
            ZipArchiveEntry directory = zipFile.getEntry("app/");
            assertTrue(directory.isDirectory());
            ZipArchiveEntry file = zipFile.getEntry("app/README");
            assertEquals("hello\n", new String(zipFile.getInputStream(file).readAllBytes(), StandardCharsets.UTF_8));
        }
        // the SHA-256 of the written content, as sha256sum prints it
        assertEquals("5891b5b522d5df086d0ff0b110fbd9d21bb4fc7163af34d08286a2e846f6be03", writer.getFileDigests().get("app/README"));
    }

    @Test
    void sizesCsvLeavesOutMissingFilesWithoutTrailingComma(@TempDir Path dir) throws Exception {
        Path readme = Files.writeString(dir.resolve("README"), "hello\n");
        ZipWriter writer = new ZipWriter(dir.resolve("out.zip").toFile(), ZipEntry.DEFLATED, 9, null, BuildLog.SILENT, new ProgressRange(0, 1));
        writer.addEntry(new FileArchiveEntry("app/README", 0644, readme.toFile()));
        writer.addEntry(new FileArchiveEntry("app/gone", 0644, dir.resolve("gone").toFile()));
        assertEquals("6", writer.getSizesCsv());
    }
}
