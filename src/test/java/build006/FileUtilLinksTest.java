package build006;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welneria.framework.io.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Emptying and copying the compiler's directories where they hold symbolic links. */
class FileUtilLinksTest {

    @TempDir
    Path tmp;

    @Test
    void emptyingKeepsFilesBehindLinkedDirectory() throws Exception {
        Path outside = Files.createDirectories(tmp.resolve("outside"));
        Files.writeString(outside.resolve("keep.txt"), "x");
        Path dir = Files.createDirectories(tmp.resolve("dir"));
        Files.createSymbolicLink(dir.resolve("link"), outside);
        FileUtil.emptyDirectory(dir.toFile());
        assertTrue(Files.exists(outside.resolve("keep.txt")));
    }

    @Test
    void copiedLinkKeepsItsOwnName() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Files.writeString(tmp.resolve("real.txt"), "x");
        Files.createSymbolicLink(src.resolve("alias.txt"), tmp.resolve("real.txt"));
        File target = Files.createDirectories(tmp.resolve("target")).toFile();
        FileUtil.copyDirectory(src.toFile(), target, true);
        assertTrue(new File(target, "alias.txt").isFile());
    }
}
