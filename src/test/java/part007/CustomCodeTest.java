package part007;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.B.A.D.ClassSource;
import com.install4j.gui.ProjectContext;
import com.install4j.gui.views.ViewContext;
import com.install4j.gui.views.installer.CustomCodeStepView;
import com.install4j.gui.views.installer.customcode.ClassSelectorDialog;
import com.install4j.model.project.CustomCodeEntries;
import com.install4j.project.Project;
import com.install4j.project.customcode.CustomCodeConfig;
import com.toolkit.common.classpath.ClassRequirement;
import com.toolkit.common.classpath.ClassSelectionResult;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.gjt.jclasslib.structures.ClassFile;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomCodeTest {

    public abstract static class Base {
    }

    public static class Impl extends Base {
    }

    @TempDir
    Path dir;
    private Project project;

    @BeforeEach
    void project() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        project = new Project(dir.resolve("test.install4j").toFile());
        File jar = dir.resolve("custom.jar").toFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (Class<?> c : new Class<?>[] {Base.class, Impl.class, CustomCodeTest.class}) {
                String name = c.getName().replace('.', '/') + ".class";
                out.putNextEntry(new ZipEntry(name));
                out.write(Files.readAllBytes(new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath().resolve(name)));
            }
        }
        CustomCodeEntries.ArchiveEntry entry = new CustomCodeEntries.ArchiveEntry(project);
        entry.setPath("custom.jar");
        project.getInstallerConfig().getCustomCodeConfig().getEntries().add(entry);
    }

    private static <T> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof Container && find((Container) child, type) != null) return find((Container) child, type);
        }
        return null;
    }

    @Test
    void stepViewShowsAndSavesTheCustomCode() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CustomCodeStepView view = new CustomCodeStepView(new ViewContext(new ProjectContext(project)));
            view.readSettings(true);
            assertEquals(1, find(view, JList.class).getModel().getSize());
            find(view, JCheckBox.class).doClick();
        });
        CustomCodeConfig config = project.getInstallerConfig().getCustomCodeConfig();
        assertTrue(config.isUseInstalledFiles());
        assertEquals(1, config.getEntries().size());
        assertTrue(project.isModified());
    }

    @Test
    void classSelectorFindsTheSubclassesInTheJar() throws Exception {
        ClassRequirement extendsBase = new ClassRequirement() {
            public boolean matches(ClassFile classFile, ClassSource source) {
                try {
                    return classFile.getThisClassName().equals("part007/CustomCodeTest$Base");
                } catch (Exception e) {
                    return false;
                }
            }

            public Class<?> getOwner() {
                return Base.class;
            }

            public String getDescription() {
                return "that extend it";
            }
        };
        AtomicReference<ClassSelectionResult> result = new AtomicReference<>();
        AtomicInteger listed = new AtomicInteger();
        SwingUtilities.invokeAndWait(() -> {
            ProjectContext context = new ProjectContext(project);
            ClassSelectorDialog dialog = ClassSelectorDialog.create(context, context, Collections.singletonList(extendsBase));
            dialog.addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e) {
                    JList<?> list = find(dialog.getContentPane(), JList.class);
                    listed.set(list.getModel().getSize());
                    list.setSelectedIndex(0);
                    dialog.getRootPane().getDefaultButton().doClick();
                }
            });
            result.set(dialog.showClassSelection("Select a class"));
        });
        assertEquals(1, listed.get());
        assertEquals(Impl.class.getName(), result.get().getClassName());
    }
}
