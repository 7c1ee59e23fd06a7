package formats;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.archive.FileEntry;
import com.install4j.archive.SymlinkEntry;
import com.install4j.archive.cpio.CpioArchive;
import com.install4j.archive.rpm.RpmWriter;
import com.install4j.tar.TarWriter;
import com.melmedor.MessageSink;
import com.welneria.framework.util.PercentScaler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.cpio.CpioArchiveEntry;
import org.apache.commons.compress.archivers.cpio.CpioArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The archive writers of the build pipeline, read back with commons-compress. */
class ArchiveFormatsTest {

    private static final MessageSink QUIET = new MessageSink() {
        public void terminalMessage(String message, boolean verbose) {
        }

        public void guiMessage(String message, float percent) {
        }

        public void pushPrefix(String prefix) {
        }

        public void addPrefix(String prefix) {
        }

        public void popPrefix() {
        }
    };

    private static File file(Path dir, String name, String content) throws Exception {
        File f = dir.resolve(name).toFile();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.US_ASCII));
        return f;
    }

    @Test
    void tarKeepsModeContentAndSymlink(@TempDir Path dir) throws Exception {
        File a = file(dir, "a.txt", "hello tar");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        TarWriter writer = new TarWriter(bytes, null, null, null);
        writer.handleEntry(new FileEntry("app/bin/a.txt", 0755, a));
        writer.handleEntry(new SymlinkEntry("app/a_link", "bin/a.txt"));
        writer.finish();

        try (TarArchiveInputStream in = new TarArchiveInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            TarArchiveEntry e = in.getNextEntry();
            assertEquals("app/bin/a.txt", e.getName());
            assertEquals(0755, e.getMode() & 07777);
            assertEquals("hello tar", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
            TarArchiveEntry link = in.getNextEntry();
            assertTrue(link.isSymbolicLink());
            assertEquals("app/a_link", link.getName());
            assertEquals("bin/a.txt", link.getLinkName());
            assertNull(in.getNextEntry());
        }
    }

    @Test
    void cpioIsReadableNewcWithChecksums(@TempDir Path dir) throws Exception {
        File a = file(dir, "a.txt", "hello cpio, odd length");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CpioArchive archive = new CpioArchive(bytes, null, null, null);
        archive.handleEntry(new FileEntry("./opt/a.txt", 0644, a));
        archive.handleEntry(new SymlinkEntry("./opt/link", "a.txt"));
        archive.finish();

        assertEquals(0, bytes.size() % 512);
        try (CpioArchiveInputStream in = new CpioArchiveInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            CpioArchiveEntry e = in.getNextEntry();
            assertEquals("./opt/a.txt", e.getName());
            assertEquals(0100644, e.getMode());
            assertEquals("hello cpio, odd length", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
            CpioArchiveEntry link = in.getNextEntry();
            assertTrue(link.isSymbolicLink());
            assertEquals("a.txt", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
            assertNull(in.getNextEntry());
        }
    }

    @Test
    void cpioChecksumOfAccentedLinkTargetIsUnsigned() {
        long expected = 0;
        for (byte b : "caf\u00e9".getBytes()) {
            expected += b & 0xff;
        }
        assertEquals(expected, CpioArchive.checksum("caf\u00e9"));
    }

    @Test
    void rpmHasLeadSignatureHeaderAndPayload(@TempDir Path dir) throws Exception {
        File a = file(dir, "a.txt", "hello rpm");
        File rpm = dir.resolve("test.rpm").toFile();
        RpmWriter writer = new RpmWriter("testpkg", "2.1.1", "1", null, null, rpm, null, QUIET, new PercentScaler(0, 1));
        writer.setSummary("A summary");
        writer.setPostInstallScript("echo installed");
        writer.handleEntry(new FileEntry("/opt/test/a.txt", 0644, a));
        writer.handleEntry(new SymlinkEntry("/opt/test/links/a.txt", "../a.txt"));
        writer.finish();

        DataInputStream in = new DataInputStream(new java.io.BufferedInputStream(new java.io.FileInputStream(rpm)));
        byte[] lead = new byte[96];
        in.readFully(lead);
        assertArrayEquals(new byte[] {(byte) 0xed, (byte) 0xab, (byte) 0xee, (byte) 0xdb}, java.util.Arrays.copyOf(lead, 4));
        int signatureLength = readIndex(in, null);
        in.skipBytes((8 - signatureLength % 8) % 8);
        Map<Integer, String> tags = new HashMap<>();
        readIndex(in, tags);
        assertEquals("testpkg", tags.get(1000));
        assertEquals("2.1.1", tags.get(1001));
        assertEquals("A summary", tags.get(1004));
        assertEquals("echo installed", tags.get(1024));

        try (CpioArchiveInputStream cpio = new CpioArchiveInputStream(new GZIPInputStream(in))) {
            CpioArchiveEntry e = cpio.getNextEntry();
            assertNotNull(e);
            assertEquals("./opt/test/a.txt", e.getName());
            assertEquals("hello rpm", new String(cpio.readAllBytes(), StandardCharsets.US_ASCII));
            assertTrue(cpio.getNextEntry().isSymbolicLink());
        }
    }

    /** Reads one rpm index structure; string tags go into tags. Returns its length in bytes. */
    private static int readIndex(DataInputStream in, Map<Integer, String> tags) throws Exception {
        assertEquals(0x8eade801, in.readInt());
        in.readInt();
        int count = in.readInt();
        int size = in.readInt();
        int[][] index = new int[count][];
        for (int i = 0; i < count; i++) {
            index[i] = new int[] {in.readInt(), in.readInt(), in.readInt(), in.readInt()};
        }
        byte[] data = new byte[size];
        in.readFully(data);
        if (tags != null) {
            for (int[] entry : index) {
                if (entry[1] == 6) {
                    int end = entry[2];
                    while (data[end] != 0) {
                        end++;
                    }
                    tags.put(entry[0], new String(data, entry[2], end - entry[2], StandardCharsets.US_ASCII));
                }
            }
        }
        return 16 + 16 * count + size;
    }
}
