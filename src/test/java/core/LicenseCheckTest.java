package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.licensing.EditionSettings;
import com.welneria.framework.license.LicenseMonitor;
import com.welneria.framework.license.LicenseServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

/**
 * The license key checks behind the key window: keys that were not issued and floating licenses
 * without a server are refused, and duplicate-key announcements stay on this machine.
 */
class LicenseCheckTest {

    @Test
    void keyThatWasNotIssuedIsRefused() {
        EditionSettings license = new EditionSettings();
        assertEquals(LicenseServer.RESULT_BAD_FORMAT, license.validateKey("L-name-company#12-345"));
        assertEquals(LicenseServer.RESULT_BAD_FORMAT, license.validateKey(""));
    }

    @Test
    void floatingLicenseIsRefusedWhenNoServerAnswers() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        EditionSettings license = new EditionSettings() {
            protected int getMaxLicenses() {
                return PROFESSIONAL_CODE;
            }
        };
        assertEquals(LicenseServer.RESULT_IO_ERROR, license.validateKey("FLOAT:127.0.0.1:" + port));
    }

    @Test
    void licenseMonitorAnnouncesToTheConfiguredLoopbackAddress() throws Exception {
        System.setProperty("license.udp_address", "127.0.0.1");
        new EditionSettings().checkLicense("L-name-company#12-345", new LicenseMonitor.LicenseInUseListener() {
            public void licenseInUse() {
            }
        });
        Field group = Class.forName("com.welneria.framework.license.LicenseMonitor$MonitorThread").getDeclaredField("group");
        group.setAccessible(true);
        InetAddress target = (InetAddress)group.get(null);
        assertTrue(target.isLoopbackAddress(), String.valueOf(target));
    }
}
