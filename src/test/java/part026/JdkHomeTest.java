package part026;

import com.install4j.jdk.JdkHomeKt;
import com.install4j.runtime.installer.platform.macos.macho.FatMachoFile;
import com.install4j.runtime.installer.platform.macos.macho.MachoCpuType;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JdkHomeTest {
    @TempDir
    File dir;

    @Test
    void detectsLocalJdk() {
        File javaHome = new File(System.getProperty("java.home"));
        String arch = System.getProperty("os.arch").equals("amd64") ? "amd64" : System.getProperty("os.arch");
        assertEquals("linux-" + arch, JdkHomeKt.detectJreBundlePlatform(javaHome));
        assertEquals(System.getProperty("java.version"), JdkHomeKt.detectJreVersion(javaHome));
    }

    @Test
    void detectsMacBundleFromMachOAndInfoPlist() throws Exception {
        File jdk = new File(dir, "jdk-21.jdk");
        File java = new File(jdk, "Contents/Home/bin/java");
        java.getParentFile().mkdirs();
        // universal binary with an x86_64 and an arm64 slice
        ByteBuffer fat = ByteBuffer.allocate(48);
        fat.putInt(0xcafebabe).putInt(2);
        fat.putInt(0x01000007).putInt(3).putInt(4096).putInt(16).putInt(12);
        fat.putInt(0x0100000c).putInt(0).putInt(8192).putInt(16).putInt(14);
        Files.write(java.toPath(), fat.array());
        Files.writeString(new File(jdk, "Contents/Info.plist").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>"
                        + "<key>JavaVM</key><dict><key>JVMVersion</key><string>21.0.2</string></dict></dict></plist>");
        assertEquals("macos-universal", JdkHomeKt.detectJreBundlePlatform(jdk));
        assertEquals("21.0.2", JdkHomeKt.detectJreVersion(jdk));
    }

    @Test
    void detectsArchiveFromReleaseEntryOrRecordedPlatform() throws Exception {
        File archive = new File(dir, "jdk-linux-aarch64.tar.gz");
        byte[] release = "JAVA_VERSION=\"11.0.22\"\nOS_NAME=\"Linux\"\nOS_ARCH=\"aarch64\"\n".getBytes();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GZIPOutputStream(new FileOutputStream(archive)))) {
            TarArchiveEntry entry = new TarArchiveEntry("release");
            entry.setSize(release.length);
            tar.putArchiveEntry(entry);
            tar.write(release);
            tar.closeArchiveEntry();
        }
        assertEquals("linux-aarch64", JdkHomeKt.detectJreBundlePlatform(archive));
        assertEquals("11.0.22", JdkHomeKt.detectJreVersion(archive));

        Files.writeString(new File(dir, "install4j_platform_info").toPath(), "windows-x86_64\n");
        assertEquals("windows-amd64", JdkHomeKt.detectJreBundlePlatform(archive));

        File empty = new File(dir, "sub/empty");
        empty.mkdirs();
        assertEquals("unknown", JdkHomeKt.detectJreBundlePlatform(empty));
    }

    @Test
    void classFileIsNoMachO() throws Exception {
        // a Java 17 class file starts with the fat magic followed by its version
        File classFile = new File(dir, "Main.class");
        Files.write(classFile.toPath(), ByteBuffer.allocate(16).putInt(0xcafebabe).putInt(61).array());
        assertFalse(FatMachoFile.isAnyMacho(classFile.toPath()));
        assertTrue(MachoCpuType.getCpuTypes(classFile).isEmpty());
    }
}
