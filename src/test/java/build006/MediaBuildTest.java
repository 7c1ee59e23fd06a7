package build006;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.Install4JApplication;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.config.InstallerProject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.cpio.CpioArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A small project built behind the licence check, as Install4JApplication builds once the key is
 * accepted: every media type writes its file, and each file reads back in its own format.
 */
class MediaBuildTest {

    @BeforeAll
    static void startApplication() {
        Install4JApplication.initFromInstaller();
    }

    /** The project of src/test/resources/build006 beside a distribution tree and a media folder. */
    static InstallerProject loadProject(Path dir) throws Exception {
        Files.createDirectories(dir.resolve("dist/lib"));
        Files.createDirectories(dir.resolve("media"));
        Files.writeString(dir.resolve("dist/README.txt"), "readme");
        Files.writeString(dir.resolve("dist/lib/app.jar"), "jar");
        File project = dir.resolve("hello.install4j").toFile();
        try (InputStream in = MediaBuildTest.class.getResourceAsStream("hello.install4j")) {
            Files.copy(in, project.toPath());
        }
        return InstallerProject.load(project.getPath());
    }

    @Test
    void everyMediaTypeWritesItsFile(@TempDir Path dir) throws Exception {
        InstallerProject project = loadProject(dir);
        new Install4JCompiler(project, Install4JApplication.getInstance(), null).compile();
        Path media = dir.resolve("media");

        List<String> zip = zipNames(new ZipInputStream(Files.newInputStream(media.resolve("hello_win32Archive_std.zip"))));
        assertTrue(zip.contains("hello/lib/app.jar") && zip.contains("hello/hello.exe"), zip.toString());
        List<String> tar = names(new TarArchiveInputStream(new GZIPInputStream(Files.newInputStream(media.resolve("hello_unixArchive_std.tar.gz")))));
        assertTrue(tar.contains("hello/hello") && tar.contains("hello/.install4j/i4jruntime.jar"), tar.toString());
        List<String> bundle = names(new TarArchiveInputStream(new GZIPInputStream(Files.newInputStream(media.resolve("hello_macosArchive_std.tgz")))));
        assertTrue(bundle.contains("Hello App.app/Contents/Info.plist"), bundle.toString());
        assertTrue(Files.exists(media.resolve("hello_macosFolderArchive_std.tgz")));

        // RPM: lead, signature header (padded to 8), header, then the gzipped cpio payload
        ByteBuffer rpm = ByteBuffer.wrap(Files.readAllBytes(media.resolve("hello_rpm_1_0.rpm")));
        assertEquals(0xedabeedb, rpm.getInt(0));
        int header = 96 + (16 + 16 * rpm.getInt(96 + 8) + rpm.getInt(96 + 12) + 7) / 8 * 8;
        int payload = header + 16 + 16 * rpm.getInt(header + 8) + rpm.getInt(header + 12);
        List<String> cpio = names(new CpioArchiveInputStream(new GZIPInputStream(
                new ByteArrayInputStream(rpm.array(), payload, rpm.capacity() - payload))));
        assertTrue(cpio.contains("./opt/hello/lib/app.jar") && cpio.contains("./opt/hello/hello"), cpio.toString());

        // Unix installer: a shell script followed by a gzipped tar from the line named in "tail -n"
        byte[] sh = Files.readAllBytes(media.resolve("hello_unix_1_0.sh"));
        String script = new String(sh, StandardCharsets.ISO_8859_1);
        assertTrue(script.startsWith("#! /bin/sh") && script.contains("\"version 1.0\""));
        Matcher tail = Pattern.compile("tail -n \\+(\\d+) ").matcher(script);
        assertTrue(tail.find());
        int offset = 0;
        for (int line = 1; line < Integer.parseInt(tail.group(1)); line++) {
            offset = script.indexOf('\n', offset) + 1;
        }
        List<String> sfx = names(new TarArchiveInputStream(new GZIPInputStream(new ByteArrayInputStream(sh, offset, sh.length - offset))));
        assertTrue(sfx.contains("content.zip") && sfx.contains("i4jruntime.jar"), sfx.toString());

        // Windows installer: a PE executable with the launcher configuration after its resources
        ByteBuffer exe = ByteBuffer.wrap(Files.readAllBytes(media.resolve("hello_win32_1_0.exe"))).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x5a4d, exe.getShort(0));
        assertEquals(0x4550, exe.getInt(exe.getInt(0x3c)));
        exe.position(exe.getInt(0x22c) + exe.getInt(0x228));
        assertEquals(0xe8e413d5, exe.getInt());
        String mainClass = null;
        for (int i = exe.getInt(); i > 0; i--) {
            int key = exe.getInt();
            byte[] value = new byte[exe.getInt()];
            exe.get(value);
            if (key == 122) mainClass = new String(value, StandardCharsets.ISO_8859_1);
        }
        assertEquals("com.install4j.runtime.installer.Installer", mainClass);

        // DMG images: ISO 9660 with Joliet (UCS-2) names; the root record is dated this month
        for (String dmg : new String[] {"hello_macos_1_0.dmg", "hello_macosFolder_1_0.dmg"}) {
            byte[] iso = Files.readAllBytes(media.resolve(dmg));
            assertEquals("CD001", new String(iso, 0x8001, 5, StandardCharsets.US_ASCII));
            assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, iso[0x8000 + 156 + 19]);
            String ucs2Name = new String("Info.plist".getBytes(StandardCharsets.UTF_16BE), StandardCharsets.ISO_8859_1);
            assertTrue(new String(iso, StandardCharsets.ISO_8859_1).contains(ucs2Name), dmg);
        }
    }

    static List<String> names(ArchiveInputStream<?> in) throws Exception {
        List<String> names = new ArrayList<>();
        try (in) {
            for (ArchiveEntry entry; (entry = in.getNextEntry()) != null;) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    static List<String> zipNames(ZipInputStream in) throws Exception {
        List<String> names = new ArrayList<>();
        try (in) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                names.add(entry.getName());
            }
        }
        return names;
    }
}
