package part005;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.common.ProgressLog;
import com.install4j.archive.files.LzmaCompressor;
import com.welneria.framework.util.ProgressRange;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.stream.Stream;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A cancelled LZMA compression of a build's archive gives its files free again.
 */
class LzmaCompressorTest {

    private static boolean isOpen(Path file) throws IOException {
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            return fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(file.toAbsolutePath());
                } catch (IOException e) {
                    return false;
                }
            });
        }
    }

    @Test
    void cancelledCompressionClosesItsFiles(@TempDir Path dir) throws Exception {
        Assumptions.assumeTrue(Files.isDirectory(Path.of("/proc/self/fd")));
        byte[] data = new byte[300000];
        new Random(7).nextBytes(data);
        Path in = Files.write(dir.resolve("archive.uncomp"), data);
        Path out = dir.resolve("archive");
        ProgressLog log = (ProgressLog) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ProgressLog.class}, (p, m, a) -> null);

        assertThrows(InterruptedException.class, () -> LzmaCompressor.compress(in.toFile(), out.toFile(), new ProgressRange(0, 1), log, () -> true, 6));
        assertFalse(isOpen(in));
        assertFalse(isOpen(out));
    }
}
