/*
 * Turns script bodies into generated Java classes named from a fixed prefix and a counter, writes
 * each as a UTF-8 source file into one temporary directory, and compiles the whole directory with
 * the Eclipse batch compiler. Compilation runs inside each createScript call unless
 * deferCompilation was called first; then sources pile up until flushDeferredCompilation compiles
 * them in one run. setRuntimeLocations picks the boot jars and extension directory of a target
 * Java home, and without one the running JVM's class path is used. Each compile run deletes the
 * temporary directory, and the recorded origins of the generated classes are returned on success
 * or used for the error text on failure, then cleared.
 */
package com.install4j.script;

import com.common.util.InstallerException;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ApplicationType;
import com.install4j.actions.ConfigType;
import com.install4j.actions.ScreenConfig;
import com.install4j.api.Util;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.io.FileUtil2;
import com.install4j.runtime.installer.config.ScriptClassOrigin;
import com.install4j.runtime.installer.helper.versionspecific.Java14Helper;

import java.io.BufferedOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.jdt.internal.compiler.batch.Main;

/**
 * Writes script sources into a temporary directory and compiles them
 * with the Eclipse batch compiler.
 */
public class ScriptCompiler {
    /**
     * Combined with scriptCounter this gives class names such as I4jScript_Internal_1,
     * I4jScript_Internal_2.
     */
    private static final String CLASS_NAME_PREFIX = "I4jScript_Internal_";
    /**
     * The two bounds of the range normalizeVersion clamps every requested version into.
     */
    private static final String MIN_SOURCE_VERSION = "1.3";
    private static final String MAX_SOURCE_VERSION = "1.5";

    /**
     * Never reset, so class names stay unique for the life of the instance, even across several
     * compile runs.
     */
    private int scriptCounter = 1;
    private URLClassLoader classLoader;
    private static ScriptCompiler INSTANCE = new ScriptCompiler();
    private File tempDir;
    private boolean deferCompilation = false;
    /**
     * Keyed by generated class name and filled only for scripts created with a non-null node;
     * emptied after every compile run, whatever its outcome.
     */
    private Map<String, ScriptClassOrigin> origins = new HashMap<String, ScriptClassOrigin>();
    /**
     * Holds the resolved runtime home, possibly its jre subdirectory, so a later call with the
     * same home keeps the boot jars already found.
     */
    private File javaHome;
    private File extraClasspath;
    private File[] bootJars;
    /**
     * Static cache of generated platform jars keyed by Java home path, so each home is converted
     * at most once per process.
     */
    private static Map<String, File> platformJars = new HashMap<String, File>();
    public static final String LIB_DIR = Util.isMacOS() ? "Home/lib" : "lib";
    public static final String EXT_DIR = LIB_DIR + "/ext";
    private static final String jreDirName = "jre";

    public static ScriptCompiler getInstance() {
        return INSTANCE;
    }

    /**
     * Resolves the target runtime and recomputes the boot jars only when the home differs from the
     * last one; a null home clears the boot jars, and compile2 then falls back to the running JVM.
     */
    public void setRuntimeLocations(File runtimeJavaHome, File extraClasspath) throws InstallerException {
        File runtimeHome = runtimeJavaHome;
        // A home that contains a jre directory is replaced by it, e.g. a home /opt/jdk with
        // /opt/jdk/jre becomes /opt/jdk/jre.
        if (runtimeHome != null && new File(runtimeHome, jreDirName).exists()) {
            runtimeHome = new File(runtimeHome, jreDirName);
        }
        if (runtimeHome == null) bootJars = null;
        else if (!runtimeHome.equals(javaHome)) {
            if (new File(runtimeHome, "lib/modules").isFile()) {
                // A Java 9+ home has no rt.jar that this compiler can read, so its classes are
                // handed over as a jar.
                bootJars = new File[] {getPlatformJar(runtimeHome.getPath())};
            } else if (Util.isMacOS()) {
                final List<File> jars = new ArrayList<File>();
                // collects the jar files while listing, nothing is returned
                FilenameFilter fnf = new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        if (name.toLowerCase().endsWith(".jar")) {
                            jars.add(new File(dir, name));
                        }
                        return false;
                    }
                };
                // Classes is listed before LIB_DIR, so its jars come first on the boot class path.
                new File(runtimeHome, "Classes").listFiles(fnf);
                new File(runtimeHome, LIB_DIR).listFiles(fnf);
                bootJars = jars.toArray(new File[jars.size()]);
            } else {
                // Only jars directly inside LIB_DIR are taken; if the directory cannot be listed
                // this yields null, and compile2 then passes no -bootclasspath.
                bootJars = new File(runtimeHome, LIB_DIR).listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.toLowerCase().endsWith(".jar");
                    }
                });
            }
        }
        // Set even when null, which makes compile2 and buildClasspath use the running JVM.
        javaHome = runtimeHome;
        this.extraClasspath = extraClasspath;
    }

    /**
     * Returns the generated class name; an origin is recorded only for a non-null node, and the
     * source is compiled at once unless compilation is deferred.
     */
    public String createScript(String scriptSource, File outputDir,
                               AbstractBeanNode node, ConfigType configType,
                               String propertyName, ScreenConfig screenConfig, ApplicationType applicationType, Class returnType,
                               ScriptParameter[] parameters, String version) throws InstallerException, IOException {
        // Post-increment: the first script of the instance gets the suffix 1.
        String className = CLASS_NAME_PREFIX + (scriptCounter++);
        if (node != null) {
            origins.put(className, new ScriptClassOrigin(className, configType.toString(), node.toString(), propertyName,
                    screenConfig != null ? screenConfig.toString() : ""));
        }
        if (tempDir == null) {
            // The temp file only supplies a unique name, e.g. i4j123.java becomes the directory
            // i4j123.java.dir, and is deleted afterwards.
            File file = File.createTempFile("i4j", ".java");
            tempDir = new File(file.getAbsolutePath() + ".dir");
            tempDir.mkdir();
            file.delete();
        }

        if (outputDir == null) {
            outputDir = tempDir;
        }

        // The file is named after the class, as the compiler requires for a public class.
        File tempFile = new File(tempDir, className + ".java");
        PrintWriter pw = new PrintWriter(tempFile, "UTF-8");
        ScriptSource scriptSourceContainer = new ScriptSource(className, configType, applicationType, returnType,
                parameters);
        scriptSourceContainer.setBody(scriptSource);
        pw.print(scriptSourceContainer.getSource());
        pw.close();

        if (!deferCompilation) {
            compile2(normalizeVersion(version), outputDir);
        }
        return className;
    }

    public void deferCompilation() {
        deferCompilation = true;
    }

    /**
     * Clears the deferral flag first, so later createScript calls compile immediately again;
     * returns null when no source is waiting.
     */
    public List<ScriptClassOrigin> flushDeferredCompilation(String version, File outputDir)
            throws InstallerException {
        String normalizedVersion = normalizeVersion(version);
        deferCompilation =  false;
        if (tempDir == null) {
            return null;
        }

        return compile2(normalizedVersion, outputDir);
    }

    /**
     * Builds the compiler arguments, compiles every source in the temporary directory, deletes
     * that directory and returns the recorded origins.
     */
    private List<ScriptClassOrigin> compile2(String version, File outputDir) throws InstallerException {
        List<String> argList = new ArrayList<String>();
        String sourceVersion;
        // Maps a version prefix to one -source/-target level, e.g. "1.4" gives 1.4 and anything
        // unmatched gives 1.3.
        if (version.startsWith(MIN_SOURCE_VERSION)) {
            sourceVersion = MIN_SOURCE_VERSION;
        } else if (version.startsWith("1.4")) {
            sourceVersion = "1.4";
        } else if (version.startsWith(MAX_SOURCE_VERSION)) {
            sourceVersion = MAX_SOURCE_VERSION;
        } else if (version.startsWith("1.6")) {
            sourceVersion = "1.6";
        } else {
            sourceVersion = MIN_SOURCE_VERSION;
        }
        argList.add("-warn:-unused");
        argList.add("-source");
        argList.add(sourceVersion);
        argList.add("-target");
        argList.add(sourceVersion);
        // With a target home the compiler sees that runtime's boot jars and its lib/ext directory
        // instead of the running JVM's.
        if (javaHome != null) {
            if (bootJars != null && bootJars.length > 0) {
                argList.add("-bootclasspath");
                argList.add(appendBootClasspath(new StringBuffer()).toString());
            }
            argList.add("-extdirs");
            argList.add(new File(javaHome, EXT_DIR).getAbsolutePath());
        } else if (System.getProperty("sun.boot.class.path") == null) {
            // A modular JVM has no rt.jar that this compiler can read, so its classes are handed
            // over as a jar.
            argList.add("-bootclasspath");
            argList.add(getPlatformJar(System.getProperty("java.home")).getAbsolutePath());
        }
        argList.add("-classpath");
        argList.add(buildClasspath(classLoader));
        // Keeps the batch compiler from ending the process when it finishes.
        argList.add("-noExit");
        argList.add("-d");
        argList.add(outputDir.getAbsolutePath());
        argList.add("-encoding");
        argList.add("UTF-8");
        // Passing the directory compiles every pending source file in the same run.
        argList.add(tempDir.getAbsolutePath());

        CharArrayWriter errorWriter = new CharArrayWriter();

        Main compiler = new Main(new PrintWriter(System.out), new PrintWriter(errorWriter), true);
        String[] args = argList.toArray(new String[argList.size()]);
        boolean result = compiler.compile(args);
        // Runs whether compilation succeeded or not; tempDir becomes null so the next createScript
        // creates a fresh directory.
        FileUtil2.deleteDirectoryContents(tempDir);
        tempDir.delete();
        tempDir = null;
        if (!result) {
            // The error text and the origins are handed to insertBeanNames before the origins are
            // cleared.
            String errorMessage = Java14Helper.insertBeanNames(errorWriter.toString(), origins);
            clearOrigins();
            throw new InstallerException("failed to compile script\n" + errorMessage);
        }
        // Copied before clearOrigins empties the map.
        ArrayList<ScriptClassOrigin> originList = new ArrayList<ScriptClassOrigin>(origins.values());
        clearOrigins();
        return originList;
    }

    /**
     * Writes the class files of the Java home's modules into one jar, once per home and process.
     */
    private static synchronized File getPlatformJar(String javaHome) throws InstallerException {
        // Looked up under the home path string; the method is synchronized because the static
        // cache is shared by all callers.
        File platformJar = platformJars.get(javaHome);
        if (platformJar == null) {
            try {
                File jar = File.createTempFile("i4jplatform", ".jar");
                jar.deleteOnExit();
                // Names already written; the first module that provides a class name wins, since
                // ZipOutputStream rejects duplicate entries.
                Set<String> names = new HashSet<String>();
                ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(jar)));
                // The jrt file system is opened with the given java.home, so the modules of a
                // runtime other than the running one can be read.
                try (FileSystem jrt = FileSystems.newFileSystem(URI.create("jrt:/"), Collections.singletonMap("java.home", javaHome));
                     DirectoryStream<Path> modules = Files.newDirectoryStream(jrt.getPath("/modules"))) {
                    // Level 0 stores the entries without compression.
                    out.setLevel(0);
                    for (Path module : modules) {
                        try (Stream<Path> paths = Files.walk(module)) {
                            for (Path path : (Iterable<Path>)paths::iterator) {
                                // Path inside the module, e.g. java/lang/Object.class.
                                String name = module.relativize(path).toString();
                                // Each module has its own module-info.class, which is left out of
                                // the jar.
                                if (name.endsWith(".class") && !name.equals("module-info.class") && names.add(name)) {
                                    out.putNextEntry(new ZipEntry(name));
                                    out.write(Files.readAllBytes(path));
                                    out.closeEntry();
                                }
                            }
                        }
                    }
                } finally {
                    out.close();
                }
                platformJar = jar;
                // Cached only after the jar is fully written; after an IOException nothing is
                // cached and the next call tries again.
                platformJars.put(javaHome, jar);
            } catch (IOException e) {
                throw new InstallerException("failed to read the classes of the Java runtime", e);
            }
        }
        return platformJar;
    }

    private void clearOrigins() {
        origins.clear();
    }

    /**
     * Joins the boot jars with the path separator, adding a separator only when the buffer already
     * holds text, e.g. "a.jar" then "b.jar" becomes "a.jar:b.jar" on Unix.
     */
    private StringBuffer appendBootClasspath(StringBuffer classpath) {
        if (bootJars != null) {
            for (File bootJar : bootJars) {
                if (classpath.length() > 0) {
                    classpath.append(File.pathSeparatorChar);
                }
                classpath.append(bootJar.getAbsolutePath());
            }
        }
        return classpath;
    }

    private String buildClasspath(URLClassLoader classLoader) {
        StringBuffer result = new StringBuffer();
        // Without a target home the compiler gets the running JVM's class path; with one it gets
        // the boot jars again plus the extra classpath entry.
        if (javaHome == null) {
            result.append(System.getProperty("java.class.path"));
        } else {
            appendBootClasspath(result);
            if (extraClasspath != null) {
                if (result.length() > 0) {
                    result.append(File.pathSeparatorChar);
                }
                result.append(extraClasspath.getAbsolutePath());
            }
        }
        if (classLoader != null) {
            for (URL url : classLoader.getURLs()) {
                try {
                    // Each class loader URL is turned into a canonical file path; a URL that fails
                    // is printed and left out.
                    File jar = new File(url.getFile()).getCanonicalFile();
                    result.append(File.pathSeparatorChar).append(jar.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    /**
     * Lexical comparison of the first three characters, e.g. "1.8.0" gives "1.8", which is above
     * "1.5" and becomes "1.5"; "1.2" becomes "1.3"; null or any string shorter than three
     * characters gives "1.3".
     */
    private static String normalizeVersion(String version) {
        if (version == null || version.length() < 3) {
            return MIN_SOURCE_VERSION;
        } else {
            String normalized = version.substring(0, 3);
            if (normalized.compareTo(MIN_SOURCE_VERSION) < 0) {
                normalized = MIN_SOURCE_VERSION;
            } else if (normalized.compareTo(MAX_SOURCE_VERSION) > 0) {
                normalized = MAX_SOURCE_VERSION;
            }
            return normalized;
        }
    }

    /**
     * The URLs of this loader are appended to the class path of later compile runs.
     */
    public void setClassLoader(URLClassLoader classLoader) {
        this.classLoader = classLoader;
    }
}
