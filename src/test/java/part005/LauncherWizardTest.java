package part005;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.common.launcher.SplashSettings;
import com.common.wizard.WizardStep;
import com.core.gui.steps.AbstractExecutableStep;
import com.core.gui.steps.AbstractJavaStep;
import com.install4j.Install4JApplication;
import com.install4j.config.Project;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.LauncherStepPanel;
import com.install4j.gui.views.launcher.LauncherEditor;
import com.install4j.gui.views.launcher.wizard.LauncherTypePage;
import com.install4j.launcher.Launcher;
import com.install4j.launcher.LauncherScript;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Launchers step of 005's main window: a new launcher goes through the launcher wizard's pages;
 * its executable name and main class set there are in the listed launcher after Finish, and Save
 * writes them; Edit Launcher opens on the page after the type page, and New Launcher after it on
 * the type page. Editing a launcher keeps its splash screen image; the splash screen's Mac flag
 * and text lines are saved and read back, and a copy of the splash settings has lines of its own.
 */
class LauncherWizardTest {
    @TempDir
    File dir;

    private MainWindow window;
    private LauncherEditor editor;

    /** The page's heading and rows do not overlap, and no text of it is cut off. */
    private static void assertLaidOut(Container page) {
        if (page == null) {
            return;
        }
        for (Component a : page.getComponents()) {
            for (Component b : page.getComponents()) {
                assertTrue(a == b || !a.getBounds().intersects(b.getBounds()), page.getName());
            }
        }
        assertLabelsWhole(page);
    }

    private static void assertLabelsWhole(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JLabel && component.isShowing()) {
                assertTrue(component.getWidth() >= component.getPreferredSize().width, ((JLabel) component).getText());
            } else if (component instanceof Container) {
                assertLabelsWhole((Container) component);
            }
        }
    }

    @Test
    void newLauncherIsListedAndSaved() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        File file = new File(dir, "hello.install4j");
        Project.loadProject(null).save(file);
        int count = Project.loadProject(file.getPath()).getLauncherList().getLaunchers().size();

        Project opened = Project.loadProject(file.getPath());
        SwingUtilities.invokeAndWait(() -> window = Install4JApplication.getInstance().openMainWindow(opened));
        try {
            // the wizard is modal: it is driven from here while the add waits for it
            SwingUtilities.invokeLater(() -> window.getViewContainer().findView(LauncherStepPanel.class).getModel().appendItem());
            while (editor == null) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof LauncherEditor && w.isShowing()) {
                            editor = (LauncherEditor) w;
                        }
                    }
                });
            }
            SwingUtilities.invokeAndWait(() -> {
                FileEntryWizardTest.find(editor, AbstractButton.class, "Next >").doClick();
                FileEntryWizardTest.find(editor, AbstractExecutableStep.class, null).setExecutableName("hello");
                while (FileEntryWizardTest.find(editor, AbstractJavaStep.class, null) == null) {
                    FileEntryWizardTest.find(editor, AbstractButton.class, "Next >").doClick();
                    assertLaidOut(FileEntryWizardTest.find(editor, WizardStep.class, null));
                }
                FileEntryWizardTest.find(editor, AbstractJavaStep.class, null).setMainClass("hello.Main");
                while (FileEntryWizardTest.find(editor, AbstractButton.class, "Finish") == null) {
                    FileEntryWizardTest.find(editor, AbstractButton.class, "Next >").doClick();
                }
                FileEntryWizardTest.find(editor, AbstractButton.class, "Finish").doClick();
            });
            SwingUtilities.invokeAndWait(() -> {
                // the list shows one row above the launchers
                assertEquals(count + 2, window.getViewContainer().findView(LauncherStepPanel.class).getModel().getSize());
                window.saveProject(true);
            });
            Launcher launcher = (Launcher) Project.loadProject(file.getPath()).getLauncherList().getLaunchers().get(count);
            assertEquals("hello", launcher.getName(false));
            assertEquals("hello", launcher.getSettings().getExecutableSettings().getExecutableName(false));
            assertEquals("hello.Main", launcher.getSettings().getJavaSettings().getMainClass(false));

            SwingUtilities.invokeLater(() -> window.getViewContainer().findView(LauncherStepPanel.class).getModel().editItemAt(count + 1));
            while (!editor.isShowing()) {
                Thread.sleep(100);
            }
            SwingUtilities.invokeAndWait(() -> {
                assertNotNull(FileEntryWizardTest.find(editor, AbstractExecutableStep.class, null));
                FileEntryWizardTest.find(editor, AbstractButton.class, "Cancel").doClick();
            });

            SwingUtilities.invokeLater(() -> window.getViewContainer().findView(LauncherStepPanel.class).getModel().appendItem());
            while (!editor.isShowing()) {
                Thread.sleep(100);
            }
            SwingUtilities.invokeAndWait(() -> {
                assertNotNull(FileEntryWizardTest.find(editor, LauncherTypePage.class, null));
                FileEntryWizardTest.find(editor, AbstractButton.class, "Cancel").doClick();
            });
        } finally {
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }

    @Test
    void copiedLauncherKeepsItsOwnScript() throws Exception {
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        Launcher launcher = new Launcher(Project.loadProject(null));
        launcher.getUnixScript().setMode(LauncherScript.MODE_FILE);
        Launcher copy = launcher.copyLauncher(false);
        copy.getUnixScript().setMode(LauncherScript.MODE_NONE);
        assertEquals(LauncherScript.MODE_FILE, launcher.getUnixScript().getMode());
    }

    /** A launcher of a new project with its name, executable and main class set, as the wizard lists it. */
    private static Launcher launcher(Project project) {
        Launcher launcher = new Launcher(project);
        launcher.getSettings().getNameSettings().setName("hello");
        launcher.getSettings().getExecutableSettings().setExecutableName("hello");
        launcher.getSettings().getJavaSettings().setMainClass("hello.Main");
        project.getLauncherList().addLauncher(launcher);
        return launcher;
    }

    @Test
    void editedLauncherKeepsItsSplashImage() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        Project project = Project.loadProject(null);
        int count = project.getLauncherList().getLaunchers().size();
        Launcher launcher = launcher(project);
        launcher.getSettings().getSplashSettings().setEnabled(true);
        launcher.getSettings().getSplashSettings().setImageFile("splash.png");
        SwingUtilities.invokeAndWait(() -> window = Install4JApplication.getInstance().openMainWindow(project));
        try {
            // each page is left with Next >, which stores what it shows, up to Finish
            SwingUtilities.invokeLater(() -> window.getViewContainer().findView(LauncherStepPanel.class).getModel().editItemAt(count + 1));
            while (editor == null || !editor.isShowing()) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof LauncherEditor && w.isShowing()) {
                            editor = (LauncherEditor) w;
                        }
                    }
                });
            }
            SwingUtilities.invokeAndWait(() -> {
                while (FileEntryWizardTest.find(editor, AbstractButton.class, "Finish") == null) {
                    FileEntryWizardTest.find(editor, AbstractButton.class, "Next >").doClick();
                }
                FileEntryWizardTest.find(editor, AbstractButton.class, "Finish").doClick();
            });
            // the list holds the edited copy of the launcher
            Launcher edited = (Launcher) project.getLauncherList().getLaunchers().get(count);
            assertEquals("splash.png", edited.getSettings().getSplashSettings().getImageFile(false));
        } finally {
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }

    @Test
    void splashSettingsAreSavedAndReadBack() throws Exception {
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        Project project = Project.loadProject(null);
        int count = project.getLauncherList().getLaunchers().size();
        SplashSettings splash = launcher(project).getSettings().getSplashSettings();
        splash.setMacSplashEnabled(false);
        splash.getStatusLine().setText("Loading");
        splash.getStatusLine().setY(200);
        splash.getVersionLine().setText("Version 1.0");
        splash.getVersionLine().setColor("255,0,0");
        File file = new File(dir, "hello.install4j");
        project.save(file);

        SplashSettings read = ((Launcher) Project.loadProject(file.getPath()).getLauncherList().getLaunchers().get(count)).getSettings().getSplashSettings();
        assertFalse(read.isMacSplashEnabled());
        assertEquals("Loading", read.getStatusLine().getText(false));
        assertEquals(200, read.getStatusLine().getY());
        assertEquals("Version 1.0", read.getVersionLine().getText(false));
        assertEquals("255,0,0", read.getVersionLine().getColor());
    }

    @Test
    void copiedSplashSettingsKeepTheirOwnLines() {
        SplashSettings splash = new SplashSettings();
        splash.getStatusLine().setText("Loading");
        SplashSettings copy = (SplashSettings) splash.clone();
        copy.getStatusLine().setText("Starting");
        copy.getVersionLine().setText("Version 2.0");
        assertEquals("Loading", splash.getStatusLine().getText(false));
        assertEquals("", splash.getVersionLine().getText(false));
    }
}
