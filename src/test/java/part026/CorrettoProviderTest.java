package part026;

import com.install4j.jdk.spi.JdkCategoryNode;
import com.install4j.jdk.spi.JdkNode;
import com.install4j.jdk.spi.JdkProvider;
import com.install4j.jdk.spi.JdkReleaseNode;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import static org.junit.jupiter.api.Assertions.*;

/** The Corretto provider lists releases from a GitHub API served on this machine. */
class CorrettoProviderTest {
    private static final String DOWNLOADS = "https://corretto.aws/downloads/resources/";
    private HttpServer server;
    private final List<String> requested = new ArrayList<>();

    private static String release(String tag, String version) {
        // release notes list the downloads in a table, one platform a row
        String body = "| Platform | Download Link |\\n"
                + "| Linux x64 | " + DOWNLOADS + version + "/amazon-corretto-" + version + "-linux-x64.tar.gz |\\n"
                + "| Alpine Linux x64 | " + DOWNLOADS + version + "/amazon-corretto-" + version + "-alpine-linux-x64.tar.gz |\\n"
                + "| Windows x64 | " + DOWNLOADS + version + "/amazon-corretto-" + version + "-windows-x64-jdk.zip |";
        return "{\"tag_name\":\"" + tag + "\",\"body\":\"" + body + "\"}";
    }

    @AfterEach
    void stop() {
        server.stop(0);
        System.clearProperty("install4j.githubApiUrl");
    }

    @Test
    void listsReleasesFromLocalServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/repos/corretto/", exchange -> {
            String repo = exchange.getRequestURI().getPath().split("/")[3];
            requested.add(repo);
            String json = switch (repo) {
                case "corretto-jdk" -> "[" + release("21.0.2.13.1", "21.0.2.13.1") + ",{\"tag_name\":\"latest\",\"body\":\"\"}]";
                case "corretto-17" -> "[" + release("17.0.10.7.1", "17.0.10.7.1") + "]";
                case "corretto-11" -> "[" + release("11.0.22.7.1", "11.0.22.7.1") + "]";
                case "corretto-8" -> "[" + release("preview-8.402.06.1", "8.402.06.1") + ",{\"tag_name\":\"8.1\",\"body\":\"no links\"}]";
                default -> null;
            };
            byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(json == null ? 404 : 200, json == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("install4j.githubApiUrl", "http://127.0.0.1:" + server.getAddress().getPort());

        // found as the registry finds it: through META-INF/services
        JdkProvider provider = null;
        for (JdkProvider p : ServiceLoader.load(JdkProvider.class)) {
            if (p.getId().equals("Corretto")) provider = p;
        }
        assertNotNull(provider);
        assertEquals("Amazon Corretto", provider.getDisplayName());
        List<String> groups = new ArrayList<>();
        for (JdkNode node : provider.getReleases()) {
            groups.add(node.getDisplayName() + ":" + ((JdkCategoryNode) node).getChildren().size());
        }
        assertEquals(List.of("21:1", "17:1", "11:1", "8:1"), groups);
        assertEquals(List.of("corretto-jdk", "corretto-18", "corretto-17", "corretto-11", "corretto-8"), requested);

        JdkReleaseNode release = provider.getByConfigKey("8/8.402.06.1");
        assertNotNull(release);
        assertEquals(DOWNLOADS + "8.402.06.1/amazon-corretto-8.402.06.1-linux-x64.tar.gz", release.getDownloadUrl("linux-amd64"));
        assertEquals(DOWNLOADS + "8.402.06.1/amazon-corretto-8.402.06.1-windows-x64-jdk.zip", release.getDownloadUrl("windows-amd64"));
        assertEquals("amazon-corretto-8.402.06.1-windows-x64-jdk.zip", release.getFileName("windows-amd64"));
        assertEquals("amazon-corretto-8.402.06.1-alpine-linux-x64.tar.gz", release.getFileName("alpine-linux-amd64"));
        assertNull(release.getDownloadUrl("macos-amd64"));
        assertEquals(5, requested.size(), "a complete listing is not fetched again");
    }
}
