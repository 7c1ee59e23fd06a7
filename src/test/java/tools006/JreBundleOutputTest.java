package tools006;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.Install4JApplication;
import com.install4j.gui.bundle.BundleMaker;
import com.install4j.gui.bundle.BundleWizard;
import com.install4j.gui.bundle.screens.CreateBundleScreen;
import com.install4j.gui.bundle.screens.JRESelectionScreen;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What BundleMaker leaves in the JRE directories when a bundle is not written, and that it never
 * writes over an existing bundle.
 */
class JreBundleOutputTest {

    @TempDir
    static Path home;

    @BeforeAll
    static void startApplication() {
        // the user JRE directory lies in the user's home; this class runs in a JVM of its own
        System.setProperty("user.home", home.toString());
        Install4JApplication.initFromInstaller();
    }

    @Test
    void failedPackingLeavesNoBundle(@TempDir Path dir) throws Exception {
        Path jre = jre(dir);
        Path pack200 = jre.resolve("bin/pack200");
        Files.writeString(pack200, "#!/bin/sh\nexit 1\n");
        pack200.toFile().setExecutable(true);
        Path out = Files.createDirectories(dir.resolve("out"));

        TestWizard wizard = new TestWizard(jre, "1.6.0_31", "failed");
        BundleMaker maker = new BundleMaker(wizard, out.toFile(), false);
        maker.run();
        wizard.settle();

        assertFalse(wizard.finished);
        assertEquals(1, wizard.errors.size(), wizard.errors.toString());
        assertFalse(new File(maker.getBundleFile()).exists(), maker.getBundleFile());
    }

    @Test
    void cancelledBundleIsRemoved(@TempDir Path dir) throws Exception {
        Path out = Files.createDirectories(dir.resolve("out"));
        TestWizard wizard = new TestWizard(jre(dir), "11.0.2", "cancelled");
        BundleMaker maker = new BundleMaker(wizard, out.toFile(), true);
        maker.cancel();
        maker.run();
        wizard.settle();

        assertFalse(wizard.finished);
        assertFalse(new File(maker.getBundleFile()).exists(), maker.getBundleFile());
    }

    @Test
    void bundleInUserJreDirectoryIsNotOverwritten(@TempDir Path dir) throws Exception {
        File userJres = Install4JApplication.getInstance().getUserJreDirectory();
        assertTrue(userJres.getPath().startsWith(home.toString()), userJres.getPath());
        // the shared directory cannot be written: here it is a plain file
        Path shared = Files.writeString(dir.resolve("shared"), "");
        TestWizard wizard = new TestWizard(jre(dir), "11.0.2", "taken");

        // a first run finds no bundle and writes it to the user JRE directory
        BundleMaker first = new BundleMaker(wizard, shared.toFile(), true);
        first.run();
        wizard.settle();
        assertTrue(wizard.finished, wizard.errors.toString());
        File bundle = new File(first.getBundleFile());
        assertEquals(userJres, bundle.getParentFile());
        Files.writeString(bundle.toPath(), "the bundle of an earlier run");

        wizard.finished = false;
        BundleMaker second = new BundleMaker(wizard, shared.toFile(), true);
        second.run();
        wizard.settle();

        assertFalse(wizard.finished);
        assertEquals(1, wizard.errors.size(), wizard.errors.toString());
        assertTrue(wizard.errors.get(0).contains("already exists"), wizard.errors.get(0));
        assertEquals("the bundle of an earlier run", Files.readString(bundle.toPath()));
    }

    private static Path jre(Path dir) throws Exception {
        Path jre = dir.resolve("jre");
        Files.createDirectories(jre.resolve("lib"));
        Files.createDirectories(jre.resolve("bin"));
        Files.write(jre.resolve("lib/rt.jar"), new byte[] {1, 2, 3});
        Files.writeString(jre.resolve("bin/java"), "#!/bin/sh\n");
        return jre;
    }

    /** The wizard with a fixed JRE selection that records what BundleMaker reports to it. */
    private static class TestWizard extends BundleWizard {
        private final JRESelectionScreen selection;
        private final CreateBundleScreen progress;
        final List<String> errors = new ArrayList<>();
        boolean finished;

        TestWizard(final Path javaHome, final String version, final String customId) {
            super(null);
            selection = new JRESelectionScreen(this) {
                public String getJavaHome() {
                    return javaHome.toString();
                }

                public String getVersion() {
                    return version;
                }

                public String getCustomCode() {
                    return customId;
                }

                public void focusCustomId() {
                }
            };
            progress = new CreateBundleScreen(this) {
                public void setMessage(String text) {
                }

                public void setInfo(String text) {
                }

                public void showErrorMessage(String text) {
                    errors.add(text);
                }
            };
        }

        public JRESelectionScreen getJreSelectionScreen() {
            return selection;
        }

        public CreateBundleScreen getCreateBundleScreen() {
            return progress;
        }

        public boolean nextPhase() {
            finished = true;
            return true;
        }

        public boolean previousPhase() {
            return true;
        }

        /** Waits for what BundleMaker posted to the event queue. */
        void settle() throws Exception {
            SwingUtilities.invokeAndWait(() -> { });
        }
    }
}
