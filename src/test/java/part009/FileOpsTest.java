package part009;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.toolkit.common.io.FileOps;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileOpsTest {
    @TempDir
    File dir;

    @Test
    void deleteExceptKeepsPreservedDirectoryGivenInAnotherPathForm() throws Exception {
        File keep = new File(dir, "keep");
        keep.mkdirs();
        File kept = new File(keep, "a.txt");
        Files.writeString(kept.toPath(), "a");
        File other = new File(dir, "other.txt");
        Files.writeString(other.toPath(), "b");

        FileOps.deleteExcept(dir, Collections.singleton(new File(dir, "./keep")));

        assertTrue(kept.exists());
        assertFalse(other.exists());
    }
}
