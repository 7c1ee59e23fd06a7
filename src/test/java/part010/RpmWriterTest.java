package part010;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.install4j.archive.ArchiveSettings;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.SymlinkArchiveEntry;
import com.install4j.rpm.RpmWriter;
import com.welneria.framework.util.ProgressRange;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.cpio.CpioArchiveEntry;
import org.apache.commons.compress.archivers.cpio.CpioArchiveInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 010's RpmWriter: the written package is read back like rpm reads it (lead, headers, region, payload). */
class RpmWriterTest {

    private static final ArchiveSettings.ProgressListener QUIET = new ArchiveSettings.ProgressListener() {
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

    @Test
    void writesPackageThatReadsBack(@TempDir Path dir) throws Exception {
        Path tool = Files.writeString(dir.resolve("tool"), "#!/bin/sh\necho hi\n");
        File rpm = dir.resolve("demo.rpm").toFile();
        RpmWriter writer = new RpmWriter("demo", "1.2", "3", null, "noarch", "demo-1.2", new FileOutputStream(rpm), false, QUIET, null, new ProgressRange(0, 1));
        writer.setPostInstallScript("echo post");
        writer.addEntry(new FileArchiveEntry("/opt/demo/bin/tool", 0755, tool.toFile()));
        writer.addEntry(new SymlinkArchiveEntry("/opt/demo/link", "bin/tool"));
        writer.writeRpm();

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(rpm.toPath())));
        assertEquals(0xedabeedb, in.readInt());
        in.skipBytes(92);
        byte[] signedPart = Files.readAllBytes(rpm.toPath());
        Map<Integer, byte[]> signature = readHeader(in, null);
        in.skipBytes((8 - signature.get(-1)[0] % 8) % 8);
        signedPart = Arrays.copyOfRange(signedPart, signedPart.length - in.available(), signedPart.length);
        assertArrayEquals(MessageDigest.getInstance("MD5").digest(signedPart), signature.get(1004));

        List<Integer> tags = new ArrayList<Integer>();
        Map<Integer, byte[]> header = readHeader(in, tags);
        assertEquals(63, tags.get(0));
        // the region trailer is the last 16 bytes of the store and reaches back over the whole index
        DataInputStream trailer = new DataInputStream(new ByteArrayInputStream(header.get(63)));
        assertEquals(63, trailer.readInt());
        assertEquals(7, trailer.readInt());
        assertEquals(-16 * tags.size(), trailer.readInt());
        assertEquals("demo\0", new String(header.get(1000), StandardCharsets.UTF_8).substring(0, 5));
        assertEquals("echo post", new String(header.get(1024), StandardCharsets.UTF_8).split("\0")[0]);

        CpioArchiveInputStream cpio = new CpioArchiveInputStream(new GZIPInputStream(in));
        CpioArchiveEntry entry = cpio.getNextCPIOEntry();
        assertEquals("./opt/demo/bin/tool", entry.getName());
        assertEquals("#!/bin/sh\necho hi\n", new String(cpio.readAllBytes(), StandardCharsets.UTF_8));
        entry = cpio.getNextCPIOEntry();
        assertEquals("./opt/demo/link", entry.getName());
        assertEquals("bin/tool", new String(cpio.readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Reads one header structure; the data of each tag runs up to the next offset. Key -1 holds the size. */
    private static Map<Integer, byte[]> readHeader(DataInputStream in, List<Integer> tags) throws Exception {
        assertEquals(0x8eade801, in.readInt());
        in.readInt();
        int count = in.readInt();
        int storeSize = in.readInt();
        int[][] index = new int[count][];
        for (int i = 0; i < count; i++) {
            index[i] = new int[] {in.readInt(), in.readInt(), in.readInt(), in.readInt()};
            if (tags != null) {
                tags.add(index[i][0]);
            }
        }
        byte[] store = new byte[storeSize];
        in.readFully(store);
        Map<Integer, byte[]> result = new HashMap<Integer, byte[]>();
        for (int[] entry : index) {
            int end = storeSize;
            for (int[] other : index) {
                if (other[2] > entry[2] && other[2] < end) {
                    end = other[2];
                }
            }
            result.put(entry[0], Arrays.copyOfRange(store, entry[2], end));
        }
        result.put(-1, new byte[] {(byte)((16 + count * 16 + storeSize) % 8)});
        return result;
    }
}
