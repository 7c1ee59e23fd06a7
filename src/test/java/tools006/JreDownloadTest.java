package tools006;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.Install4JApplication;
import com.install4j.gui.jre.JREDownloadWizard;
import com.install4j.gui.jre.JREDownloader;
import com.install4j.gui.jre.ListDownloader;
import com.sun.net.httpserver.HttpServer;
import com.welneria.framework.gui.checktree.CheckList;
import com.welneria.framework.gui.checktree.Checkable;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The JRE download wizard reads the JRE list from a server on this machine (setting
 * jre.locator_url) and downloads the chosen bundle.
 */
class JreDownloadTest {

    @Test
    void chosenJreIsDownloaded() throws Exception {
        Install4JApplication.initFromInstaller();
        byte[] bundle = "a JRE bundle".getBytes(StandardCharsets.US_ASCII);
        Map<String, byte[]> files = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        files.put("/jre_location.txt", (base + "jres/\n").getBytes(StandardCharsets.US_ASCII));
        // file, server directory and size, tab separated; lines that are no .tar.gz or have no size are left out
        files.put("/jres/list_packed.php", ("linux-amd64-1.5.0_99.tar.gz\tlinux/\t" + bundle.length + "\n"
                + "windows-x86-1.4.2_99.tar.gz\twin/\tbig\n"
                + "readme.txt\t\t10\n").getBytes(StandardCharsets.US_ASCII));
        files.put("/jres/linux/linux-amd64-1.5.0_99.tar.gz", bundle);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        System.setProperty("jre.locator_url", base + "jre_location.txt");
        File downloaded = null;
        try {
            JREDownloadWizard wizard = new JREDownloadWizard();
            ListDownloader listDownloader = new ListDownloader(wizard);
            listDownloader.run();
            SwingUtilities.invokeAndWait(() -> { });
            CheckList checkList = find(wizard.getJRESelectionScreen());
            Checkable[] offered = checkList.getCheckables();
            assertEquals(1, offered.length);
            assertEquals("Linux (amd64) 1.5.0_99", offered[0].getText());
            offered[0].setSelected(true, false);

            new JREDownloader(wizard, listDownloader.getJreBase()).run();
            File jreDir = new File(Install4JApplication.getInstance().getJreDirectory(), "linux-amd64-1.5.0_99.tar.gz");
            File userJreDir = new File(Install4JApplication.getInstance().getUserJreDirectory(), "linux-amd64-1.5.0_99.tar.gz");
            downloaded = jreDir.exists() ? jreDir : userJreDir;
            assertTrue(downloaded.exists());
            assertArrayEquals(bundle, Files.readAllBytes(downloaded.toPath()));
        } finally {
            server.stop(0);
            if (downloaded != null) {
                downloaded.delete();
            }
        }
    }

    private static CheckList find(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof CheckList) {
                return (CheckList) c;
            }
            if (c instanceof Container) {
                CheckList found = find((Container) c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
