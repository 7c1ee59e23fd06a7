package runtime;

import com.install4j.compiler.components.LzmaEncoder;
import com.melmedor.MessageSink;
import com.welneria.framework.util.PercentScaler;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tukaani.xz.LZMAInputStream;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class LzmaEncoderTest {
    private static final MessageSink SILENT = new MessageSink() {
        public void terminalMessage(String message, boolean verbose) { }
        public void guiMessage(String message, float percent) { }
        public void pushPrefix(String prefix) { }
        public void addPrefix(String prefix) { }
        public void popPrefix() { }
    };

    private static byte[] sample() {
        byte[] data = new byte[300000];
        Random random = new Random(7);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte)(random.nextInt(16) + 'a');
        }
        return data;
    }

    @Test
    void encodedFileDecodesAsLzma(@TempDir Path dir) throws Exception {
        byte[] data = sample();
        Path in = Files.write(dir.resolve("content.zip"), data);
        Path out = dir.resolve("content.zip.lzma");
        LzmaEncoder.encode(in.toFile(), out.toFile(), new PercentScaler(0f, 1f), SILENT, () -> false, 9);
        try (InputStream decoded = new LZMAInputStream(new FileInputStream(out.toFile()))) {
            assertArrayEquals(data, decoded.readAllBytes());
        }
    }

    @Test
    void canceledBuildStopsTheEncoder(@TempDir Path dir) throws Exception {
        Path in = Files.write(dir.resolve("content.zip"), sample());
        assertThrows(InterruptedException.class, () ->
                LzmaEncoder.encode(in.toFile(), dir.resolve("out.lzma").toFile(), new PercentScaler(0f, 1f), SILENT, () -> true, 5));
    }
}
