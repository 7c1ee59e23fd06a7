package gui006;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.Install4JApplication;
import com.install4j.gui.actions.SupportMailAction;
import com.install4j.gui.actions.WebAction;
import com.welneria.framework.util.PlatformHandler;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The web and mail actions hand their address to the browser command of the preferences
 * ($URL stands for the address); nothing goes to the network.
 */
class DesktopActionsTest {

    @AfterEach
    void resetBrowser() {
        PlatformHandler.setBrowserStartCommand("");
    }

    @Test
    void webAndMailActionsHandTheirAddressToTheBrowserCommand(@TempDir Path dir) throws Exception {
        Install4JApplication.initFromInstaller();
        File log = dir.resolve("urls.txt").toFile();
        File browser = dir.resolve("browser.sh").toFile();
        Files.writeString(browser.toPath(), "#!/bin/sh\necho \"$1\" >> " + log + "\n");
        assertTrue(browser.setExecutable(true));
        PlatformHandler.setBrowserStartCommand(browser + " $URL");

        new WebAction(new URL("http://www.product.example/start")).actionPerformed(null);
        waitForLines(log, 1);
        new SupportMailAction("Contact support").actionPerformed(null);
        List<String> urls = waitForLines(log, 2);

        assertEquals("http://www.product.example/start", urls.get(0));
        assertTrue(urls.get(1).startsWith("http://www.vendor.example/mailform.php?target=support&product=install4j&"), urls.get(1));
    }

    private static List<String> waitForLines(File log, int count) throws Exception {
        for (int i = 0; i < 100 && (!log.exists() || Files.readAllLines(log.toPath()).size() < count); i++) {
            Thread.sleep(100);
        }
        return Files.readAllLines(log.toPath());
    }
}
