package tools006;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melmedor.MelmeDorApplication;
import com.melmedor.compiler.MelmeDorCompiler;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.config.model.ClassPath;
import com.melmedor.config.model.VersionInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The exe wrapper (standalone, in its own VM behind the licence check) compiles a config
 * into a Windows executable whose icon and version resources ExeResourceEditor writes.
 */
class MelmeDorCompilerTest {

    /** Run in a child VM: creates the application as MelmeDorApplication.main does and compiles a config from the template. */
    public static void main(String[] args) throws Exception {
        MelmeDorApplication.createApplication(false);
        ProjectConfig2 config = ProjectConfig2.load(null);
        config.getApplicationConfig().setApplicationName("Demo App");
        config.getApplicationConfig().setDistributionSourceDir(args[0]);
        ExecutableConfig executable = config.getExecutableConfig();
        executable.setExecutableName("demo");
        executable.setIconSet(true);
        executable.setIconFile("app.ico");
        executable.setExecutableMode(Integer.parseInt(args[1]));
        VersionInfo versionInfo = executable.getVersionInfoConfig();
        versionInfo.setInclude(args[1].equals("1"));
        versionInfo.setCompanyName("Demo Company");
        versionInfo.setProductVersion("1.2.3.4");
        config.getJavaLauncherConfig().setMainClass("demo.Main");
        ClassPath.ClassPathArchive archive = new ClassPath.ClassPathArchive(config);
        archive.setLocation("demo.jar");
        config.getJavaLauncherConfig().getClassPath().getEntries().add(archive);
        config.saveToFile(new File(args[0], "demo.melmedor"));
        new MelmeDorCompiler(config, MelmeDorApplication.getInstance()).compile();
    }

    private static byte[] compile(Path dir, int executableMode) throws Exception {
        Files.write(dir.resolve("app.ico"), icon(32, 16));
        Files.write(dir.resolve("demo.jar"), new byte[] {'P', 'K'});
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-Djava.awt.headless=true",
                "-Duser.home=" + dir, "-Dmelmedor.home=" + new File("install4j").getAbsolutePath(),
                "-Dlicense.udp_address=127.0.0.1", MelmeDorCompilerTest.class.getName(), dir.toString(),
                String.valueOf(executableMode)).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue(), Files.readString(dir.resolve("out.txt")));
        return Files.readAllBytes(dir.resolve("demo.exe"));
    }

    @Test
    void guiExecutableCarriesIconAndVersionInfo(@TempDir Path dir) throws Exception {
        byte[] exe = compile(dir, 1);
        ByteBuffer pe = ByteBuffer.wrap(exe).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("PE\0\0", new String(exe, pe.getInt(0x3c), 4, StandardCharsets.ISO_8859_1));
        assertEquals(2, pe.getShort(0xDC)); // GUI subsystem
        Map<Integer, Integer> resources = resourceTypes(pe);
        assertEquals(Integer.valueOf(2), resources.get(3));  // both icon images
        assertEquals(Integer.valueOf(1), resources.get(14)); // one icon group
        assertEquals(Integer.valueOf(1), resources.get(16)); // version info
        assertTrue(contains(exe, "Demo Company".getBytes(StandardCharsets.UTF_16LE)));
        assertTrue(contains(exe, "1.2.3.4".getBytes(StandardCharsets.UTF_16LE)));
        assertEquals(0, exe.length % 512);
    }

    @Test
    void consoleExecutableWithoutVersionInfo(@TempDir Path dir) throws Exception {
        byte[] exe = compile(dir, 2);
        ByteBuffer pe = ByteBuffer.wrap(exe).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(3, pe.getShort(0xDC)); // console subsystem
        Map<Integer, Integer> resources = resourceTypes(pe);
        assertFalse(resources.containsKey(16), resources.toString());
        assertEquals(Integer.valueOf(2), resources.get(3));
        // the launcher's configuration block follows the resources
        assertTrue(contains(exe, new byte[] {(byte) 0xd5, (byte) 0x13, (byte) 0xe4, (byte) 0xe8}));
    }

    @Test
    void siblingDirectoryStartingWithTheBaseNameIsReachedThroughParent(@TempDir Path dir) throws Exception {
        File base = dir.resolve("proj").toFile().getCanonicalFile();
        File file = dir.resolve("project").resolve("a.jar").toFile().getCanonicalFile();
        assertEquals(new File(".." + File.separator + "project" + File.separator + "a.jar"),
                ProjectConfig.makeRelative(file, base));
    }

    @Test
    void rejectedVersionKeepsTheNumericVersion() {
        com.melmedor.compiler.resource.VersionInfo versionInfo = new com.melmedor.compiler.resource.VersionInfo();
        versionInfo.setFileVersion("1.2.3.4");
        assertThrows(IllegalArgumentException.class, () -> versionInfo.setFileVersion("5.6.beta"));
        assertEquals(2, versionInfo.getFileVersionPart(2));
        assertEquals(4, versionInfo.getFileVersionPart(4));
    }

    /** Resource type id to the number of resources of that type, read from the .rsrc section. */
    private static Map<Integer, Integer> resourceTypes(ByteBuffer pe) {
        int header = pe.getInt(0x3c);
        int sections = pe.getShort(header + 6);
        int table = header + 24 + pe.getShort(header + 20);
        int rsrc = -1;
        for (int i = 0; i < sections; i++) {
            byte[] name = new byte[5];
            pe.get(table + 40 * i, name);
            if (new String(name, StandardCharsets.ISO_8859_1).equals(".rsrc")) {
                rsrc = pe.getInt(table + 40 * i + 20);
            }
        }
        Map<Integer, Integer> types = new HashMap<>();
        int count = pe.getShort(rsrc + 12) + pe.getShort(rsrc + 14);
        for (int i = 0; i < count; i++) {
            int type = pe.getInt(rsrc + 16 + 8 * i);
            int sub = rsrc + (pe.getInt(rsrc + 20 + 8 * i) & 0x7fffffff);
            types.put(type, pe.getShort(sub + 12) + pe.getShort(sub + 14));
        }
        return types;
    }

    private static boolean contains(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
                return true;
            }
        }
        return false;
    }

    /** An .ico file with one 32-bit image per size. */
    private static byte[] icon(int... sizes) {
        ByteArrayOutputStream images = new ByteArrayOutputStream();
        ByteBuffer directory = ByteBuffer.allocate(6 + 16 * sizes.length).order(ByteOrder.LITTLE_ENDIAN);
        directory.putShort((short) 0).putShort((short) 1).putShort((short) sizes.length);
        for (int size : sizes) {
            int length = 40 + size * size * 4 + ((size + 31) / 32) * 4 * size;
            ByteBuffer image = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
            image.putInt(40).putInt(size).putInt(2 * size).putShort((short) 1).putShort((short) 32);
            directory.put((byte) size).put((byte) size).put((byte) 0).put((byte) 0).putShort((short) 1).putShort((short) 32)
                    .putInt(length).putInt(6 + 16 * sizes.length + images.size());
            images.writeBytes(image.array());
        }
        ByteArrayOutputStream ico = new ByteArrayOutputStream();
        ico.writeBytes(directory.array());
        ico.writeBytes(images.toByteArray());
        return ico.toByteArray();
    }
}
