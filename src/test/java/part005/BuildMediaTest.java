package part005;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.Install4JApplication;
import com.install4j.config.Project;
import com.install4j.config.RelocatableSettings;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.BuildProjectAction;
import com.install4j.gui.views.BuildStepPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tukaani.xz.LZMAInputStream;

/**
 * The Build step of MainWindow (opened behind the licence check) builds the
 * sample project; without a key the media files that need no multi-platform licence are written,
 * the others are skipped. A media output folder that cannot be written stops the build with its
 * message in the Build step.
 */
class BuildMediaTest {
    @TempDir
    Path dir;

    private MainWindow window;

    private static String text(Container container) {
        StringBuilder text = new StringBuilder();
        for (Component component : container.getComponents()) {
            if (component instanceof JTextComponent) {
                text.append(((JTextComponent) component).getText());
            } else if (component instanceof Container) {
                text.append(text((Container) component));
            }
        }
        return text.toString();
    }

    /**
     * Starts the build from the window's Build action and returns the Build step's output once the
     * action is enabled again.
     */
    private String build(Project project) throws Exception {
        SwingUtilities.invokeAndWait(() -> window = Install4JApplication.getInstance().openMainWindow(project));
        try {
            BuildProjectAction action = window.getAction(BuildProjectAction.class);
            SwingUtilities.invokeAndWait(() -> action.actionPerformed(new ActionEvent(window, 0, null)));
            boolean[] done = new boolean[1];
            for (int i = 0; i < 600 && !done[0]; i++) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> done[0] = action.isEnabled());
            }
            String[] output = new String[1];
            SwingUtilities.invokeAndWait(() -> output[0] = text(window.getViewContainer().findView(BuildStepPanel.class)));
            return output[0];
        } finally {
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }

    @Test
    void buildsMediaFilesAndStopsAtUnwritableFolder() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        Path source = Path.of("src/test/resources/part005");
        try (var files = Files.walk(source)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(path)) {
                    Files.createDirectories(dir.resolve(source.relativize(path)).getParent());
                    Files.copy(path, dir.resolve(source.relativize(path)));
                }
            }
        }
        File projectFile = dir.resolve("sample.install4j").toFile();

        String log = build(Project.loadProject(projectFile.getPath()));
        assertTrue(log.contains("Build was completed"), log);
        assertTrue(log.contains("Skipping media file 'Unix Installer'"), log);
        try (ZipFile zip = new ZipFile(dir.resolve("sample_windows_archive.zip").toFile())) {
            assertArrayEquals(Files.readAllBytes(source.resolve("files/lib/sample.jar")), zip.getInputStream(zip.getEntry("sample/lib/sample.jar")).readAllBytes());
            assertTrue(zip.getEntry("sample/sample.exe") != null && zip.getEntry("sample/sampletool.exe") != null);
            assertTrue(zip.getEntry("sample/.install4j/i4jruntime.jar") != null);
        }
        // the setup executable: the loader stub, whose trailer at 0x30 points at the setup header
        // behind the appended files
        ByteBuffer exe = ByteBuffer.wrap(Files.readAllBytes(dir.resolve("sample_windows.exe"))).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("MZ", new String(exe.array(), 0, 2, StandardCharsets.ISO_8859_1));
        assertEquals("Inno", new String(exe.array(), 0x30, 4, StandardCharsets.ISO_8859_1));
        assertEquals("rDlPtS02", new String(exe.array(), exe.getInt(0x34), 8, StandardCharsets.ISO_8859_1));
        // its data archive (the LZMA file among the zlib-compressed files) names directories "doc/"
        List<String> names = new ArrayList<>();
        String setup = new String(exe.array(), StandardCharsets.ISO_8859_1);
        for (int at = setup.indexOf("zlb\u001a"); at >= 0; at = setup.indexOf("zlb\u001a", at + 4)) {
            Inflater inflater = new Inflater();
            inflater.setInput(exe.array(), at + 4, exe.capacity() - at - 4);
            byte[] file = new byte[1 << 16];
            int length = inflater.inflate(file);
            if (file[0] == 0x5d) {
                try (ZipInputStream zip = new ZipInputStream(new LZMAInputStream(new ByteArrayInputStream(file, 0, length)))) {
                    for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                        names.add(entry.getName());
                    }
                }
            }
        }
        assertTrue(names.contains("doc/") && names.contains("doc/license.txt") && names.stream().noneMatch(name -> name.contains("\\")), names.toString());
        String updates = Files.readString(dir.resolve("updates.xml"));
        assertTrue(updates.contains("fileName=\"sample_windows.exe\"") && updates.contains("fileName=\"sample_windows_archive.zip\""), updates);
        assertFalse(dir.resolve("sample_unix.sh").toFile().exists());

        Project unwritable = Project.loadProject(projectFile.getPath());
        ((RelocatableSettings) unwritable.getSettingsBean()).setPath(new File(dir.resolve("files/README.txt").toFile(), "media").getPath());
        log = build(unwritable);
        assertTrue(log.contains("Build failed. Reason: Cannot write to the media file output directory " + dir.resolve("files/README.txt/media")), log);
        assertFalse(log.contains("Creating media file 'Windows Archive'"), log);
    }
}
