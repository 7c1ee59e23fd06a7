package part005;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.common.ProgressLog;
import com.install4j.Install4JApplication;
import com.install4j.actions.ApplicationType;
import com.install4j.actions.ConfigType;
import com.install4j.api.context.InstallerContext;
import com.install4j.config.Project;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.script.ScriptCompiler;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The condition script of an action of the sample project compiles through
 * ScriptCompiler into the config of the built media file, and its class evaluates as the installer
 * runtime evaluates it.
 */
class ScriptCompilerTest {
    @TempDir
    Path dir;

    /**
     * A Java 9+ JDK as the design-time JDK: its classes come from its runtime image, as the running
     * JVM's do. The program's classes stand in for the runtime jar.
     */
    @Test
    void conditionScriptCompilesAgainstAConfiguredJava9PlusJdk() throws Exception {
        ScriptCompiler compiler = ScriptCompiler.getInstance();
        compiler.setRuntimeLocations(new File(System.getProperty("java.home")), new File(Script.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        try {
            String className = compiler.createScript("!Util.isMacOS() && context.getInstallationDirectory() != null", dir.toFile(), null,
                    ConfigType.ACTION, null, null, ApplicationType.INSTALL, boolean.class, null, "1.5");
            assertTrue(Files.isRegularFile(dir.resolve(className + ".class")));
        } finally {
            compiler.setRuntimeLocations(null, null);
        }
    }

    @Test
    void conditionScriptIsCompiledIntoTheMediaFileAndEvaluates() throws Exception {
        Path sample = Path.of("src/test/resources/part005");
        try (Stream<Path> paths = Files.walk(sample)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Files.copy(path, dir.resolve(sample.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        Project project = Project.loadProject(dir.resolve("sample.install4j").toString());
        ProgressLog log = (ProgressLog) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ProgressLog.class}, (p, m, a) -> null);
        new MediaFileBuilder(project, log, Collections.singletonList(project.getMediaSetList().getMediaSetById("21"))).build();

        Path userJar = dir.resolve("user.jar");
        Matcher conditionClass;
        try (ZipFile zip = new ZipFile(dir.resolve("sample_windows_archive.zip").toFile())) {
            String params = new String(zip.getInputStream(zip.getEntry("sample/.install4j/i4jparams.conf")).readAllBytes(), StandardCharsets.UTF_8);
            conditionClass = Pattern.compile("conditionClass=\"(I4jScript_Internal_\\d+)\"").matcher(params);
            assertTrue(conditionClass.find());
            Files.copy(zip.getInputStream(zip.getEntry("sample/.install4j/user.jar")), userJar);
        }
        // "!Util.isMacOS() && context.getInstallationDirectory() != null"
        InstallerContext context = (InstallerContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {InstallerContext.class},
                (p, m, a) -> m.getName().equals("getInstallationDirectory") ? dir.toFile() : null);
        try (URLClassLoader loader = new URLClassLoader(new URL[] {userJar.toUri().toURL()}, getClass().getClassLoader())) {
            assertEquals(Boolean.TRUE, Script.evaluate(conditionClass.group(1), loader, new Object[] {context, null}));
        }
    }
}
