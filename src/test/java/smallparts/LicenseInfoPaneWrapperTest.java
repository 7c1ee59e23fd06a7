package smallparts;

import com.install4j.config.CommonSettings;
import com.install4j.installer.LicenseInfoPaneWrapper;
import com.welneria.framework.license.LicenseInfo;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.Timer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class LicenseInfoPaneWrapperTest {
    private static void collectFields(Container container, List<JTextField> fields) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTextField) {
                fields.add((JTextField)c);
            } else if (c instanceof Container) {
                collectFields((Container)c, fields);
            }
        }
    }

    @Test
    void invalidKeyIsRefusedAndNotStored() {
        LicenseInfoPaneWrapper wrapper = new LicenseInfoPaneWrapper(new File("install4j"));
        List<JTextField> fields = new ArrayList<>();
        collectFields(wrapper.getLicenseInfoPane(), fields);
        fields.get(0).setText("Test User");
        fields.get(1).setText("Test Company");
        fields.get(2).setText("S-12345-67890-INVALID");

        if (GraphicsEnvironment.isHeadless()) {
            // headless, the refusal message cannot be shown
            assertThrows(HeadlessException.class, wrapper::validate);
        } else {
            // the user closes the refusal message
            Timer closer = new Timer(200, e -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        w.dispose();
                    }
                }
            });
            closer.start();
            try {
                wrapper.validate();
            } finally {
                closer.stop();
            }
        }
        LicenseInfo licence = CommonSettings.getInstance().getLicenseInfo();
        assertEquals(-1, licence.getLicenseType());
        assertNotEquals("S-12345-67890-INVALID", licence.getKey());
    }
}
