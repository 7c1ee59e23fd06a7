package part014;

import com.install4j.Install4JApplication;
import com.install4j.config.InstallerProject;
import com.install4j.config.signing.CertificateIdentifier;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.certificates.CertificateDialog;
import com.install4j.gui.views.certificates.PatternDialog;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/** The certificate and pattern dialogs open over the main window and change the project's signing settings. */
class CertificateDialogsTest {

    @Test
    void dialogsChangeTheSigningSettings() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        SwingUtilities.invokeAndWait(() -> {
            InstallerProject project = new InstallerProject();
            project.setFile(new File("hello.install4j"));
            Install4JFrame frame = new Install4JFrame(project);
            try {
                CertificateIdentifier certificate = project.getGeneralSettings().getSigningSettings().getWindowsCertificate();
                CertificateDialog dialog = new CertificateDialog(frame, certificate);
                ((JTextField)find(dialog, c -> CertificateDialog.SUBJECT_FIELD_NAME.equals(c.getName()))).setText(" CN=Test ");
                ((JTextField)find(dialog, c -> CertificateDialog.ISSUER_FIELD_NAME.equals(c.getName()))).setText("CN=Issuer");
                ((JTextField)find(dialog, c -> CertificateDialog.SERIAL_FIELD_NAME.equals(c.getName()))).setText("1f");
                button(dialog, "Ok").doClick();
                assertFalse(dialog.isCanceled());
                assertEquals("CN=Test", certificate.getSubject(false));
                assertEquals("CN=Issuer", certificate.getIssuer(false));
                assertEquals("1f", certificate.getSerial(false));

                PatternDialog patterns = new PatternDialog(frame);
                // typed into the blank last row, then confirmed
                whenShown(patterns, () -> {
                    JTable table = (JTable)find(patterns, c -> c instanceof JTable);
                    table.setValueAt("*.jar", table.getRowCount() - 1, 0);
                    table.setValueAt("lib/*.dylib", 0, 0);
                    button(patterns, "Ok").doClick();
                });
                assertEquals(List.of("lib/*.dylib", "*.jar"), patterns.selectPatterns(List.of("*.dylib"), "Sign patterns"));
                whenShown(patterns, () -> button(patterns, "Cancel").doClick());
                assertNull(patterns.selectPatterns(List.of("*.dylib"), "Sign patterns"));
            } finally {
                frame.dispose();
            }
        });
    }

    private static void whenShown(Component dialog, Runnable action) {
        Timer timer = new Timer(100, null);
        timer.addActionListener(e -> {
            if (dialog.isShowing()) {
                timer.stop();
                action.run();
            }
        });
        timer.start();
    }

    private static AbstractButton button(Container container, String text) {
        return (AbstractButton)find(container, c -> c instanceof AbstractButton && text.equals(((AbstractButton)c).getText()));
    }

    private static Component find(Container container, Predicate<Component> predicate) {
        for (Component c : container.getComponents()) {
            if (predicate.test(c)) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container)c, predicate);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
