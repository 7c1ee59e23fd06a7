package part010;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.install4j.Install4JApplication;
import com.install4j.config.ConfigDocument;
import com.install4j.config.styles.ElevationType;
import com.install4j.config2.VariableEntry;

import java.io.File;
import java.nio.file.Path;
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
}
