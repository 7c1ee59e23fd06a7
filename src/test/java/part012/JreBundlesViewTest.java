package part012;

import com.install4j.config.ProjectConfig;
import com.install4j.config.jre.JreBundlesConfig;
import com.install4j.config.jre.ModulesConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.Section;
import com.install4j.gui.views.jdkselect.JdkChooserPanel;
import com.install4j.gui.views.jdkselect.JreBundlesView;
import com.install4j.gui.views.jdkselect.ModuleEntryList;
import com.install4j.gui.views.jdkmodules.PlaceholderJdkProvider;
import com.install4j.jdk.JreModulesKt;
import com.install4j.jdk.spi.CommonPlatforms;
import com.install4j.jdk.spi.JdkCategoryNode;
import com.install4j.jdk.spi.JdkNode;
import com.install4j.jdk.spi.JdkProvider;
import com.install4j.jdk.spi.JdkReleaseNode;
import com.melmedor.config.ConfigElement;
import com.sun.net.httpserver.HttpServer;
import org.gjt.jclasslib.io.ClassFileReader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The JRE bundles view edits the project's JDK and modules; the selected provider lists
 * its releases from a release server on this machine.
 */
class JreBundlesViewTest {
    private static final String RELEASES = "[{\"tag_name\":\"17.0.9.8.1\",\"body\":\"Downloads: "
            + "https://corretto.aws/downloads/resources/17.0.9.8.1/amazon-corretto-17.0.9.8.1-linux-x64.tar.gz\"}]";

    @Test
    void viewEditsJdkAndModulesAndProviderListsReleases(@TempDir File dir) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/repos/corretto/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = path.endsWith("/corretto-jdk/releases") ? RELEASES : path.matches(".*/corretto-(17|11|8)/releases") ? "[]" : null;
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("install4j.githubApiUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            ProjectConfig config = new ProjectConfig(new File(dir, "hello.install4j"), null);
            JreBundlesConfig bundles = config.getApplicationConfig().getJreBundlesDefaultConfig();
            bundles.setJdkProviderId("Corretto");
            bundles.setJdkRelease("17/17.0.9.8.1");
            ModulesConfig.NamedModule sql = new ModulesConfig.NamedModule(config);
            sql.setName("java.sql");
            bundles.getModulesConfig().getElements().add(sql);
            boolean[] modified = new boolean[1];
            ProjectFrame frame = new ProjectFrame() {
                public ProjectConfig getConfig() {
                    return config;
                }

                public void setModified(boolean value) {
                    modified[0] = value;
                }

                public JComponent wrapTextField(JTextField textField) {
                    return textField;
                }
            };
            List<Object> found = new ArrayList<>();
            SwingUtilities.invokeAndWait(() -> {
                JreBundlesView view = new JreBundlesView(new Section(frame));
                assertEquals(JreBundlesView.TITLE, view.getTitle());
                JdkChooserPanel chooser = find(view, JdkChooserPanel.class);
                assertEquals("Corretto", chooser.getSource());
                assertEquals("17/17.0.9.8.1", chooser.getRelease());
                chooser.getReleaseTextField().setText(" 17/17.0.10.7.1 ");
                view.reloadConfig();
                assertEquals("17/17.0.10.7.1", bundles.getJdkRelease(false));

                // "java.xml,java.sql" becomes one entry per name; the duplicate java.sql is dropped
                ModulesConfig.NamedModule entry = new ModulesConfig.NamedModule(config);
                entry.setName("java.xml,java.sql");
                find(view, ModuleEntryList.class).addEntry(entry);
                found.add(chooser.getProviderSelector().getSelectedItem());

                // a provider id that no installed provider has is kept, shown as a placeholder
                JreBundlesConfig other = new ProjectConfig(new File(dir, "other.install4j"), null).getApplicationConfig().getJreBundlesDefaultConfig();
                other.setJdkProviderId("Gone");
                chooser.loadConfig(other);
                assertInstanceOf(PlaceholderJdkProvider.class, chooser.getProviderSelector().getSelectedItem());
                chooser.saveConfig(other);
                assertEquals("Gone", other.getJdkProviderId());
            });
            List<String> names = new ArrayList<>();
            for (ConfigElement element : bundles.getModulesConfig().getElements()) {
                names.add(((ModulesConfig.NamedModule)element).getName(false));
            }
            assertEquals(List.of("java.sql", "java.xml"), names);
            assertTrue(modified[0]);

            JdkProvider provider = (JdkProvider)found.get(0);
            assertEquals("Corretto", provider.getId());
            Collection<? extends JdkNode> releases = provider.getReleases();
            JdkCategoryNode category = (JdkCategoryNode)releases.iterator().next();
            assertEquals("17", category.getDisplayName());
            assertEquals(1, category.getChildren().size());
            JdkReleaseNode release = provider.getByConfigKey("17/17.0.9.8.1");
            assertEquals("amazon-corretto-17.0.9.8.1-linux-x64.tar.gz", release.getFileName(CommonPlatforms.LINUX_AMD64));
        } finally {
            server.stop(0);
            System.clearProperty("install4j.githubApiUrl");
        }
    }

    @Test
    void editedModuleNamesSkipADuplicateAndKeepTheirOrder(@TempDir File dir) throws Exception {
        ProjectConfig config = new ProjectConfig(new File(dir, "m.install4j"), null);
        List<ConfigElement> elements = new ArrayList<>();
        for (String name : new String[] {"a", "x", "b"}) {
            ModulesConfig.NamedModule module = new ModulesConfig.NamedModule(config);
            module.setName(name);
            elements.add(module);
        }
        SwingUtilities.invokeAndWait(() -> {
            ModuleEntryList list = new ModuleEntryList(new javax.swing.JPanel(), textField -> textField, () -> config);
            list.setEntries(elements);
            ((ModulesConfig.NamedModule)elements.get(0)).setName("a,b,c");
            list.updateEntry(elements.get(0));
        });
        List<String> names = new ArrayList<>();
        for (ConfigElement element : elements) {
            names.add(((ModulesConfig.NamedModule)element).getName(false));
        }
        assertEquals(List.of("a", "c", "x", "b"), names);
    }

    @Test
    void modulesAreReadFromModuleInfoAndResolvedAgainstTheJdk(@TempDir File jdk) throws Exception {
        byte[] moduleInfo = Files.readAllBytes(FileSystems.getFileSystem(URI.create("jrt:/")).getPath("modules", "java.sql", "module-info.class"));
        try (InputStream in = new java.io.ByteArrayInputStream(moduleInfo)) {
            List<String> required = JreModulesKt.readRequiredModules(ClassFileReader.readFromInputStream(in));
            assertTrue(required.containsAll(List.of("java.base", "java.logging", "java.xml")), required.toString());
        }
        File jmods = new File(jdk, "jmods");
        jmods.mkdirs();
        for (String name : new String[] {"java.base", "java.sql", "jdk.jfr"}) {
            new File(jmods, name + ".jmod").createNewFile();
        }
        ProjectConfig config = new ProjectConfig(new File(jdk, "p.install4j"), null);
        List<ConfigElement> elements = new ArrayList<>();
        ModulesConfig.NamedModule missing = new ModulesConfig.NamedModule(config);
        missing.setName("java.missing");
        elements.add(missing);
        elements.add(new ModulesConfig.ModuleFilter(config));
        assertEquals(List.of("java.base", "java.sql"), JreModulesKt.resolveModuleNames(jdk, elements));
    }

    private static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T result = find((Container)c, type);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }
}
