package part005;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.install4j.Install4JApplication;
import com.install4j.actions.CustomCodeConfig;
import com.install4j.config.Project;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.installer.customcode.CustomClassSelectorDialog;
import com.prinotor.tree.ClassEntry;
import com.prinotor.tree.ClassRelation;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The class selector of 005's installer designer lists the custom code classes that implement the
 * bean interface, from all custom code entries of the project.
 */
class CustomClassSelectorTest {
    @TempDir
    File dir;

    /** A custom code class that the selector lists. */
    public static class Task implements Runnable {
        public void run() {
        }
    }

    @Test
    void classesAfterAFileThatIsNoClassAreListed() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        File readme = new File(dir, "readme.txt");
        Files.write(readme.toPath(), "Custom code of hello".getBytes("UTF-8"));
        File classes = new File(dir, "classes");
        new File(classes, "part005").mkdirs();
        Files.copy(new File(Task.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath().resolve("part005/CustomClassSelectorTest$Task.class"),
            new File(classes, "part005/CustomClassSelectorTest$Task.class").toPath());

        Project project = Project.loadProject(null);
        CustomCodeConfig customCode = project.getInstallerSettings().getCustomCode();
        CustomCodeConfig.FileHandler file = new CustomCodeConfig.FileHandler(project);
        file.setFile(readme);
        customCode.getHandlers().add(file);
        CustomCodeConfig.DirectoryHandler directory = new CustomCodeConfig.DirectoryHandler(project);
        directory.setFile(classes);
        customCode.getHandlers().add(directory);

        AtomicReference<MainWindow> window = new AtomicReference<MainWindow>();
        AtomicReference<CustomClassSelectorDialog> dialog = new AtomicReference<CustomClassSelectorDialog>();
        SwingUtilities.invokeAndWait(() -> {
            window.set(Install4JApplication.getInstance().openMainWindow(project));
            dialog.set(CustomClassSelectorDialog.create(window.get(), window.get(), ClassRelation.asList(ClassRelation.of(Runnable.class, ClassRelation.RelationType.INTERFACE))));
        });
        try {
            AtomicReference<Object> result = new AtomicReference<Object>();
            SwingUtilities.invokeLater(() -> result.set(String.valueOf(dialog.get().selectClasses("Select a class"))));
            // the selector shows, or a message that no class was found
            String message = null;
            while (message == null && !dialog.get().isShowing()) {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0 && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        message = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage().toString();
                        SwingUtilities.invokeAndWait(w::dispose);
                    }
                }
            }
            assertNull(message);
            SwingUtilities.invokeAndWait(() -> {
                assertEquals(1, dialog.get().getEntryList().getSize());
                assertEquals(CustomClassSelectorTest.Task.class.getName(), ((ClassEntry) dialog.get().getEntryList().getElementAt(0)).getClassName());
                dialog.get().setVisible(false);
            });
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                dialog.get().dispose();
                window.get().dispose();
            });
        }
    }
}
