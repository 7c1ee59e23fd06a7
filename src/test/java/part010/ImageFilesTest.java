package part010;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welneria.framework.util.ImageFiles;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 010's export image files. */
class ImageFilesTest {

    @Test
    void failedImageSaveIsReported(@TempDir Path dir) throws Exception {
        // the export folder is a plain file, so the image cannot be written into it
        File notAFolder = Files.writeString(dir.resolve("export"), "x").toFile();
        assertThrows(UncheckedIOException.class, () -> ImageFiles.save(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "icon.png", notAFolder));
    }
}
