package part016;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.api.context.InstallerContext;
import com.install4j.build.script.ScriptCompiler;
import com.install4j.config.app.ApplicationType;
import com.welneria.code.compiler.CompilationException;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The script editor's check of a script: the body is wrapped into a class and compiled.
 */
class ScriptCompilerTest {
    @TempDir
    File dir;

    @Test
    void scriptReturningOnlyInABranchCompiles() throws Exception {
        ScriptCompiler compiler = ScriptCompiler.getInstance();
        compiler.setClassPath(new File(InstallerContext.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
        try {
            compiler.compile("if (context == null) {\n    return \"none\";\n}\nString s = \"x\";", new File(dir, "Script.java"),
                    null, null, null, null, ApplicationType.INSTALL, null, null, "script");
        } finally {
            compiler.setClassPath(null);
        }
        assertTrue(new File(dir, "code/Script.class").isFile());
    }

    @Test
    void scriptIsCheckedAgainstItsReturnType() throws Exception {
        ScriptCompiler compiler = ScriptCompiler.getInstance();
        compiler.setClassPath(new File(InstallerContext.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
        try {
            compiler.compile("context != null", new File(dir, "Script.java"), boolean.class, null, null, null, ApplicationType.INSTALL, null, null, "condition");
            assertThrows(CompilationException.class, () -> compiler.compile("return \"yes\";", new File(dir, "Script.java"), boolean.class,
                    null, null, null, ApplicationType.INSTALL, null, null, "condition"));
        } finally {
            compiler.setClassPath(null);
        }
    }
}
