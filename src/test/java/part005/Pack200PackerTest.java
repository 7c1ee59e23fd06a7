package part005;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.common.ProgressLog;
import com.install4j.archive.files.Pack200Packer;
import com.install4j.config.Project;
import com.install4j.media2.MediaFileBuilder;
import com.welneria.framework.util.ProgressRange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.Collections;
import java.util.jar.JarOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pack200 compression of a build replaces each jar of the media file's directory by its packed form.
 */
class Pack200PackerTest {

    @Test
    void jarWithoutPackedVersionIsPacked(@TempDir Path dir) throws Exception {
        File jar = dir.resolve("lib.jar").toFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.write("some text".getBytes());
        }
        ProgressLog log = (ProgressLog) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ProgressLog.class}, (p, m, a) -> null);
        Pack200Packer packer = new Pack200Packer(new MediaFileBuilder(new Project(), log, null));

        packer.packJars(dir.toFile(), Collections.emptySet(), Collections.emptyMap(), new ProgressRange(0, 1));

        assertEquals(Collections.singletonList(jar), packer.getPackedFiles().stream().toList());
        try (InputStream in = new GZIPInputStream(new FileInputStream(jar))) {
            // the magic number of a Pack200 archive (the packer gzips it)
            assertArrayEquals(new byte[] {(byte) 0xCA, (byte) 0xFE, (byte) 0xD0, 0x0D}, in.readNBytes(4));
        }
        assertEquals(1, dir.toFile().list().length);
    }
}
