package part010;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.install4j.keystore.macsign.blob.BlobSlot;
import com.install4j.macho.codesign.CodeDirectoryWriter;
import com.install4j.signing.DigestAlgorithm;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** 010's CodeDirectoryWriter: the code directory of a small Mach-O file, checked field by field. */
class CodeDirectoryWriterTest {

    @Test
    void hashesEveryPageAndTheSpecialSlots() throws Exception {
        // a 64-bit Mach-O executable: header, one LC_SEGMENT_64 "__TEXT" and code, 10000 bytes in all
        ByteBuffer macho = ByteBuffer.allocate(10000).order(ByteOrder.LITTLE_ENDIAN);
        macho.putInt(0xfeedfacf).putInt(0x01000007).putInt(3).putInt(2).putInt(1).putInt(72).putInt(0).putInt(0);
        macho.putInt(0x19).putInt(72).put(Arrays.copyOf("__TEXT".getBytes(StandardCharsets.US_ASCII), 16));
        macho.putLong(0x100000000L).putLong(10000).putLong(0).putLong(10000).putInt(5).putInt(5).putInt(0).putInt(0);
        for (int i = macho.position(); i < 10000; i++) {
            macho.put((byte)i);
        }
        byte[] file = macho.array();
        byte[] requirements = {(byte)0xfa, (byte)0xde, 0x0c, 0x01, 0, 0, 0, 12, 0, 0, 0, 0};

        CodeDirectoryWriter writer = new CodeDirectoryWriter("com.example.tool", 12, DigestAlgorithm.SHA2);
        writer.addSpecialSlot(BlobSlot.REQUIERMENTS, ByteBuffer.wrap(requirements));
        writer.addPages(ByteBuffer.wrap(file));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writer.write(new DataOutputStream(bytes));

        ByteBuffer cd = ByteBuffer.wrap(bytes.toByteArray());
        assertEquals(writer.size(), cd.limit());
        assertEquals(0xfade0c02, cd.getInt(0));
        assertEquals(cd.limit(), cd.getInt(4));
        int hashOffset = cd.getInt(16);
        assertEquals("com.example.tool\0", new String(bytes.toByteArray(), cd.getInt(20), 17, StandardCharsets.UTF_8));
        assertEquals(2, cd.getInt(24));
        assertEquals(3, cd.getInt(28));
        assertEquals(10000, cd.getInt(32));
        assertEquals(32, cd.get(36));
        assertEquals(12, cd.get(39));
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        for (int page = 0; page < 3; page++) {
            byte[] expected = sha256.digest(Arrays.copyOfRange(file, page * 4096, Math.min(10000, (page + 1) * 4096)));
            assertArrayEquals(expected, Arrays.copyOfRange(cd.array(), hashOffset + page * 32, hashOffset + page * 32 + 32));
        }
        // special slot n lies n digests before the page hashes; slot 1 (info) is empty
        assertArrayEquals(sha256.digest(requirements), Arrays.copyOfRange(cd.array(), hashOffset - 64, hashOffset - 32));
        assertArrayEquals(new byte[32], Arrays.copyOfRange(cd.array(), hashOffset - 32, hashOffset));
    }
}
