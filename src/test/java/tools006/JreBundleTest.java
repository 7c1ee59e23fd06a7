package tools006;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.Install4JApplication;
import com.install4j.gui.bundle.BundleMaker;
import com.install4j.gui.bundle.BundleWizard;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bundle wizard's JRE selection goes to BundleMaker, which writes the JRE as .tar.gz;
 * for a 1.5 or 1.6 JRE its jars go in as pack200 output (.pack) instead of the jars.
 */
class JreBundleTest {

    @Test
    void sixJreIsBundledWithPackedJars(@TempDir Path dir) throws Exception {
        Install4JApplication.initFromInstaller();
        Path jre = dir.resolve("jre");
        Files.createDirectories(jre.resolve("lib/ext"));
        Files.write(jre.resolve("lib/rt.jar"), new byte[] {1, 2, 3});
        Files.write(jre.resolve("lib/ext/dnsns.jar"), new byte[] {4});
        // the JRE's pack200 tool: pack200 -J-Xmx200m -g OUT JAR
        Path pack200 = Files.createDirectories(jre.resolve("bin")).resolve("pack200");
        Files.writeString(pack200, "#!/bin/sh\ncp \"$4\" \"$3\"\n");
        pack200.toFile().setExecutable(true);

        BundleWizard wizard = new BundleWizard(null);
        List<JTextField> fields = new ArrayList<>();
        collect(wizard.getJreSelectionScreen(), fields);
        fields.get(0).setText(jre.toString());
        fields.get(1).setText("1.6.0_31");
        fields.get(2).setText("packed");
        BundleMaker maker = new BundleMaker(wizard, dir.toFile(), false);
        maker.run();

        File bundle = new File(maker.getBundleFile());
        assertTrue(bundle.getName().endsWith("-1.6.0_31_packed.tar.gz"), bundle.getName());
        Process tar = new ProcessBuilder("tar", "tzf", bundle.getPath()).redirectErrorStream(true).start();
        List<String> names = List.of(new String(tar.getInputStream().readAllBytes()).split("\n"));
        assertEquals(0, tar.waitFor());
        assertTrue(names.contains("lib/rt.jar.pack"), names.toString());
        assertTrue(names.contains("lib/ext/dnsns.jar"), names.toString());
        assertTrue(names.contains("bin/pack200"), names.toString());
        assertFalse(names.contains("lib/rt.jar"), names.toString());
    }

    private static void collect(Container container, List<JTextField> fields) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTextField) {
                fields.add((JTextField) c);
            } else if (c instanceof Container) {
                collect((Container) c, fields);
            }
        }
    }
}
