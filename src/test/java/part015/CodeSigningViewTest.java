package part015;

import com.install4j.Install4JApplication;
import com.install4j.config.InstallerProject;
import com.install4j.config.settings.WindowsKeyStoreType;
import com.install4j.config.signing.CodeSigningConfig;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.codesigning.CodeSigningView;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

class CodeSigningViewTest {

    @Test
    void viewEditsTheSigningSettingsOfTheProject() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        SwingUtilities.invokeAndWait(() -> {
            InstallerProject project = new InstallerProject();
            project.setFile(new File("hello.install4j"));
            CodeSigningConfig config = project.getGeneralSettings().getSigningSettings();
            config.setAppleId("dev@example.com");
            Install4JFrame frame = new Install4JFrame(project);
            try {
                CodeSigningView view = new CodeSigningView(frame);
                view.activate(true);
                assertEquals("dev@example.com", ((JTextField)find(view, CodeSigningView.APPLE_ID)).getText());
                assertEquals("[no patterns defined]", ((JTextField)find(view, CodeSigningView.MACOS_JARS)).getText());

                ((AbstractButton)find(view, CodeSigningView.SIGN_MACOS)).doClick();
                assertTrue(config.isMacSigningEnabled());
                ((AbstractButton)find(view, CodeSigningView.SIGN_WINDOWS)).doClick();
                JRadioButton pkcs11 = radio(view, "PKCS #11 hardware security module");
                assertTrue(pkcs11.isEnabled());
                pkcs11.doClick();
                assertEquals(WindowsKeyStoreType.PKCS11, config.getWindowsKeyStoreType());

                view.getUndoManager().undo();
                assertEquals(WindowsKeyStoreType.PKCS12, config.getWindowsKeyStoreType());
                assertTrue(radio(view, "PKCS #12 keystore file").isSelected());
            } finally {
                frame.dispose();
            }
        });
    }

    private static Component find(Container container, String name) {
        for (Component c : container.getComponents()) {
            if (name.equals(c.getName())) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container)c, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JRadioButton radio(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof JRadioButton && text.equals(((JRadioButton)c).getText())) {
                return (JRadioButton)c;
            }
            if (c instanceof Container) {
                JRadioButton found = radio((Container)c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
