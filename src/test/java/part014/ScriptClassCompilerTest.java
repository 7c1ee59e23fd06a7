package part014;

import com.install4j.Install4JApplication;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.config.bean.ApplicationScope;
import com.install4j.config.bean.BeanKind;
import com.install4j.runtime.installer.config.ScriptClassOrigin;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.scriptgen.ScriptClassCompiler;
import com.install4j.scriptgen.ScriptTemplate;
import com.welneria.code.compiler.CompilationException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import static org.junit.jupiter.api.Assertions.*;

/** A condition script of an install action is generated, compiled and evaluated. */
class ScriptClassCompilerTest {
    @TempDir
    File dir;

    @Test
    void generatesCompilesAndEvaluatesScript() throws Exception {
        Install4JApplication.initFromInstaller();
        ScriptTemplate template = new ScriptTemplate("condition", BeanKind.ACTION, ApplicationScope.INSTALL, boolean.class,
                new ScriptParameter[]{new ScriptParameter("limit", Integer.class)});
        ScriptClassCompiler compiler = new ScriptClassCompiler();
        // the classes of the program and its libraries, as the test JVM has them
        compiler.setClassPath(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
        compiler.addSource(template.generateStaticClass("com.install4j.script.I4jScript_Internal_0",
                "public static int twice(int x) { return 2 * x; }"), null);
        compiler.addSource(template.generate("com.install4j.script.I4jScript_Internal_1", "twice(limit) > 10"),
                new ScriptClassOrigin("Action \"Check\", property \"Condition expression\""));
        compiler.compile(dir);
        try (URLClassLoader loader = new URLClassLoader(new URL[]{dir.toURI().toURL()}, getClass().getClassLoader())) {
            assertEquals(Boolean.TRUE, Script.evaluate("com.install4j.script.I4jScript_Internal_1", loader, new Object[]{null, null, 6}));
            assertEquals(Boolean.FALSE, Script.evaluate("com.install4j.script.I4jScript_Internal_1", loader, new Object[]{null, null, 5}));
        }

        compiler.clear();
        compiler.addSource(template.generateStaticClass("com.install4j.script.I4jScript_Internal_0", ""), null);
        compiler.addSource(template.generate("com.install4j.script.I4jScript_Internal_2", "boolean ok = true;\nreturn missing;"),
                new ScriptClassOrigin("Action \"Check\", property \"Condition expression\""));
        CompilationException e = assertThrows(CompilationException.class, () -> compiler.compile(dir));
        assertTrue(e.getMessage().startsWith("Action \"Check\", property \"Condition expression\", line 2: cannot find symbol"), e.getMessage());
    }
}
