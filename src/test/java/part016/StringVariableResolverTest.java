package part016;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.common.variables.VariableException;
import com.install4j.Install4JApplication;
import com.install4j.config.InstallerProject;
import com.install4j.config.ProjectConfig;
import com.install4j.config.StringVariableResolver;
import com.install4j.config.variables.VariableValue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Compiler variables, nested and built in, are resolved in a string; installer
 * variables are left for the installer; overrides win; undefined and recursive variables fail.
 */
class StringVariableResolverTest {
    @TempDir
    File dir;

    private StringVariableResolver resolver() {
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        ProjectConfig project = new ProjectConfig(new File(dir, "hello.install4j"), new InstallerProject().getGeneralSettings());
        project.getGeneralSettings().setShortName("hello");
        project.getGeneralSettings().setVersion("1.0");
        project.getCompilerVariables().setValue("greeting", "${compiler:sys.shortName} ${compiler:sys.version}");
        project.getCompilerVariables().setValue("dir", "C:\\${compiler:sys.shortName}");
        project.getCompilerVariables().setValue("loop", "x${compiler:loop2}");
        project.getCompilerVariables().setValue("loop2", "y${compiler:loop}");
        return new StringVariableResolver(project);
    }

    @Test
    void resolvesCompilerVariablesAndLeavesInstallerVariables() throws Exception {
        StringVariableResolver resolver = resolver();
        assertEquals("hello 1.0 in ${installer:sys.installationDir}",
                resolver.resolveVariables("${compiler:greeting} in ${installer:sys.installationDir}"));
        assertEquals("C:\\\\hello", resolver.resolveVariablesEscaped("${compiler:dir}"));

        Map<String, Map<String, VariableValue>> overrides = new HashMap<>();
        overrides.put(null, new HashMap<>());
        overrides.get(null).put("greeting", new VariableValue("greeting", "hi"));
        resolver.setVariableOverrides(overrides);
        assertEquals("hi", resolver.resolveVariables("${compiler:greeting}"));
    }

    @Test
    void undefinedAndRecursiveVariablesFail() {
        StringVariableResolver resolver = resolver();
        assertTrue(assertThrows(VariableException.class, () -> resolver.resolveVariables("${compiler:nothing}"))
                .getMessage().contains("'nothing' has not been defined"));
        assertTrue(assertThrows(VariableException.class, () -> resolver.resolveVariables("${compiler:loop}"))
                .getMessage().contains("Replacement stack: loop,loop2"));
    }
}
