package part010;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.install4j.Install4JApplication;
import com.install4j.config.ConfigDocument;
import com.install4j.config.styles.ApplicationConfig;
import com.install4j.config.styles.ElevationType;
import com.install4j.config.styles.FormComponentConfig;
import com.install4j.config.styles.PropertyFilter;
import com.install4j.config.styles.Style;
import com.install4j.config.styles.StyleEntry;
import com.install4j.config.styles.StyleKey;
import com.install4j.config2.VariableEntry;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.beans.formcomponents.LabelComponent;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 010's project file: what is set on a project comes back when the saved file is read again. */
class ProjectFileRoundTripTest {

    @Test
    void compilerVariablesAndDefaultElevationComeBack(@TempDir Path dir) throws Exception {
        Install4JApplication.initFromInstaller();
        ConfigDocument made = new ConfigDocument();
        VariableEntry variable = new VariableEntry(made.getGeneralSettings().getRootConfig());
        variable.setName("appHome");
        variable.setValue("/opt/myapp");
        made.getGeneralSettings().getVariables().getVariables().add(variable);
        made.setDefaultElevationType(ElevationType.ELEVATE);
        File file = dir.resolve("project.xml").toFile();
        made.write(file);

        ConfigDocument read = ConfigDocument.read(file);
        assertEquals(Map.of("appHome", "/opt/myapp"), read.getVariables());
        assertEquals(ElevationType.ELEVATE, read.getDefaultElevationType());
    }

    @Test
    void overridableEntriesOfAStyleComeBack(@TempDir Path dir) throws Exception {
        Install4JApplication.initFromInstaller();
        ConfigDocument made = new ConfigDocument();
        Style style = new Style(made);
        style.setName("Banner");
        FormComponentConfig label = new FormComponentConfig(made, new LabelComponent());
        style.getFormComponentConfigs().add(label);
        StyleKey key = new StyleKey();
        key.setOverrideTitle("Banner title");
        key.setPropertyFilter(PropertyFilter.INCLUDE);
        key.getPropertyNames().add("labelText");
        style.addEntry(new StyleEntry(made, label, key));
        made.getInstallerGuiConfig().getStyles().add(style);
        File file = dir.resolve("project.xml").toFile();
        made.write(file);

        Style read = ConfigDocument.read(file).getInstallerGuiConfig().getStyleById(style.getId());
        assertEquals(1, read.getEntries().size());
        StyleEntry entry = read.getEntries().get(0);
        // the entry stands for the style's own form component, not for a copy of it
        assertSame(read.getFormComponentConfigs().get(0), entry.getItem());
        assertEquals("Banner title", entry.getStyleKey().getOverrideTitle());
        assertEquals(PropertyFilter.INCLUDE, entry.getStyleKey().getPropertyFilter());
        assertEquals(List.of("labelText"), entry.getStyleKey().getPropertyNames());
    }

    @Test
    void launchersOfAnApplicationForSelectedLaunchersComeBack(@TempDir Path dir) throws Exception {
        Install4JApplication.initFromInstaller();
        ConfigDocument made = new ConfigDocument();
        ApplicationConfig application = new ApplicationConfig(made, "installer", new InstallerApplication());
        application.setAllLaunchers(false);
        application.getLauncherIds().add("12");
        application.getLauncherIds().add("15");
        made.getInstallerGuiConfig().setApplications(List.of(application));
        File file = dir.resolve("project.xml").toFile();
        made.write(file);

        ApplicationConfig read = ConfigDocument.read(file).getInstallerGuiConfig().getApplications().get(0);
        assertFalse(read.isAllLaunchers());
        assertEquals(List.of("12", "15"), read.getLauncherIds());
    }

    @Test
    void predefinedVariablesOfAnApplicationComeBack(@TempDir Path dir) throws Exception {
        Install4JApplication.initFromInstaller();
        ConfigDocument made = new ConfigDocument();
        ApplicationConfig application = new ApplicationConfig(made, "installer", new InstallerApplication());
        application.getPredefinedVariables().define("sys.mode", "quiet");
        application.getPredefinedVariables().define("logDir", "/var/log/myapp");
        made.getInstallerGuiConfig().setApplications(List.of(application));
        File file = dir.resolve("project.xml").toFile();
        made.write(file);

        ApplicationConfig read = ConfigDocument.read(file).getInstallerGuiConfig().getApplications().get(0);
        assertEquals(List.of("sys.mode", "logDir"), List.copyOf(read.getPredefinedVariables().getEntries().keySet()));
        assertEquals("/var/log/myapp", read.getPredefinedVariables().getEntries().get("logDir"));
    }
}
