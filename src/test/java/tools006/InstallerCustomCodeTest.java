package tools006;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.install4j.api.CustomScreen;
import com.install4j.api.InstallerWizardContext;
import com.install4j.api.ProgressInterface;
import com.install4j.config.CommonSettings;
import com.install4j.installer.Install4jInstallAction;
import com.install4j.installer.LicenseEntryScreen;
import com.install4j.installer.LicenseQuestionScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The custom code of the program's own installer, run by a test host in place of the
 * installer runtime, which hands in the wizard context as the runtime does.
 */
class InstallerCustomCodeTest {

    private static class Host implements InstallerWizardContext, ProgressInterface {
        final File installationDirectory;
        final List<CustomScreen> screens = new ArrayList<>();
        final List<String> messages = new ArrayList<>();
        boolean backEnabled = true;

        Host(File installationDirectory) {
            this.installationDirectory = installationDirectory;
            screens.add(new LicenseQuestionScreen());
            screens.add(new LicenseEntryScreen());
            for (CustomScreen screen : screens) {
                screen.setInstallerContext(this);
            }
        }

        public File getInstallationDirectory() {
            return installationDirectory;
        }

        public String getProgramGroup() {
            return "install4j";
        }

        public CustomScreen getCustomScreenOfClass(Class customScreenClass) {
            for (CustomScreen screen : screens) {
                if (customScreenClass.isInstance(screen)) {
                    return screen;
                }
            }
            return null;
        }

        public void setBackButtonEnabled(boolean enabled) {
            backEnabled = enabled;
        }

        public void setStatusMessage(String message) {
            messages.add(message);
        }

        public void setPercentCompleted(int percent) {
        }
    }

    private static <T extends Component> List<T> find(Container container, Class<T> type, List<T> found) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            } else if (c instanceof Container) {
                find((Container) c, type, found);
            }
        }
        return found;
    }

    @Test
    void licenceScreenOfTheInstalledProgramRefusesAnInvalidKey(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // the installed program: bin/install4j.jar and lib/
        Files.createDirectories(dir.resolve("lib"));
        Host host = new Host(dir.toFile());
        assertTrue(new Install4jInstallAction().performAction(host, host));
        assertTrue(host.messages.contains("Initializing installation ..."), host.messages.toString());

        CustomScreen question = host.screens.get(0);
        CustomScreen entry = host.screens.get(1);
        SwingUtilities.invokeAndWait(question::activated);
        assertFalse(host.backEnabled);
        assertTrue(entry.showOnNext());
        SwingUtilities.invokeAndWait(entry::activated);
        assertEquals("com.install4j.installer.LicenseEntryWrapper", entry.getComponent(0).getClass().getName());
        List<JTextField> fields = find(entry, JTextField.class, new ArrayList<>());
        fields.get(0).setText("Test User");
        fields.get(1).setText("Test Company");
        fields.get(2).setText("S-12345-67890-INVALID");

        // the refusal message waits for the user
        Thread answer = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                try {
                    Thread.sleep(100);
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window window : Window.getWindows()) {
                            for (AbstractButton button : find(window, AbstractButton.class, new ArrayList<>())) {
                                if (window.isShowing() && "Enter new key".equals(button.getText())) {
                                    button.doClick();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    return;
                }
            }
        });
        answer.start();
        boolean[] accepted = new boolean[1];
        SwingUtilities.invokeAndWait(() -> accepted[0] = entry.next());
        answer.interrupt();
        assertFalse(accepted[0]);
        assertEquals("", CommonSettings.getInstance().getLicenseInfo().getKey());
    }

    @Test
    void licenceEntryIsSkippedWhenTheUserEntersItLater(@TempDir Path dir) {
        Host host = new Host(dir.toFile());
        List<JRadioButton> answers = find(host.screens.get(0), JRadioButton.class, new ArrayList<>());
        answers.get(1).setSelected(true);
        assertFalse(host.screens.get(1).showOnNext());
        assertFalse(host.screens.get(1).showOnPrevious());
    }
}
