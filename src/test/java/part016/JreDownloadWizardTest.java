package part016;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.Install4JApplication;
import com.install4j.gui.jredownload.JreDownloadWizard;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The JRE download wizard fetches the JRE list from a server on this machine
 * (setting jre.locator_url), offers the JREs and downloads the chosen one.
 */
class JreDownloadWizardTest {

  @Test
  void chosenJreIsDownloaded() throws Exception {
    Install4JApplication.initFromInstaller();
    byte[] bundle = "a JRE bundle".getBytes(StandardCharsets.US_ASCII);
    Map<String, byte[]> files = new HashMap<>();
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    files.put("/jre_location.txt", (base + "jres/\n").getBytes(StandardCharsets.US_ASCII));
    // file, server directory and size, tab separated; a line without a number as size is left out
    files.put("/jres/list_packed2.php", ("linux-amd64-1.6.0_99.tar.gz\tlinux/\t" + bundle.length + "\n"
            + "windows-x86-1.6.0_98.tar.gz\twin/\tbig\n").getBytes(StandardCharsets.US_ASCII));
    files.put("/jres/linux/linux-amd64-1.6.0_99.tar.gz", bundle);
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
    File extensionsDir = Install4JApplication.getInstance().getExtensionsDir();
    boolean hadExtensionsDir = extensionsDir.exists();
    File downloaded = null;
    try {
      JreDownloadWizard wizard = new JreDownloadWizard();
      // welcome page, then the list step, which fetches the list and goes on to the selection
      SwingUtilities.invokeAndWait(() -> wizard.showNextStep());
      SwingUtilities.invokeAndWait(() -> wizard.showNextStep());
      JList<?> list = find(wizard.getSelectJrePage());
      waitFor(() -> list.getModel().getSize() > 0);
      assertEquals(1, list.getModel().getSize());
      assertEquals("Linux (amd64) 1.6.0_99", list.getModel().getElementAt(0).toString());

      SwingUtilities.invokeAndWait(() -> {
        list.setSelectedIndex(0);
        wizard.showNextStep();
      });
      File jreFile = new File(Install4JApplication.getInstance().getJreDir(), "linux-amd64-1.6.0_99.tar.gz");
      File extensionsFile = new File(extensionsDir, "linux-amd64-1.6.0_99.tar.gz");
      waitFor(() -> jreFile.length() == bundle.length || extensionsFile.length() == bundle.length);
      downloaded = jreFile.length() > 0 ? jreFile : extensionsFile;
      assertArrayEquals(bundle, Files.readAllBytes(downloaded.toPath()));
    } finally {
      server.stop(0);
      if (downloaded != null) {
        downloaded.delete();
      }
      if (!hadExtensionsDir) {
        extensionsDir.delete();
      }
    }
  }

  private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> { });
    }
    assertTrue(condition.getAsBoolean());
  }

  private static JList<?> find(Container container) {
    for (Component c : container.getComponents()) {
      if (c instanceof JList) {
        return (JList<?>) c;
      }
      if (c instanceof Container) {
        JList<?> found = find((Container) c);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
