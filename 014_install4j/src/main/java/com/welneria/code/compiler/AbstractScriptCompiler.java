package com.welneria.code.compiler;

import com.welneria.code.java.model.JavaVersion;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.lang.model.SourceVersion;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Compiles generated script classes with the Java compiler of the running JDK. Errors are
 * reported with the origins of the scripts in place of the generated class names.
 *
 * @param <O> what a script class was generated from
 */
public abstract class AbstractScriptCompiler<O> {
    private final LinkedHashMap<String, O> classes = new LinkedHashMap<String, O>();
    private final List<ScriptSource> sources = new ArrayList<ScriptSource>();
    private String classPath = "";

    /**
     * Appends the jars that scripts compile against, each preceded by the path separator.
     */
    protected abstract void appendClasspathJars(StringBuffer classPath);

    protected abstract JavaVersion getSourceLevel();

    /**
     * Called for each script before compiling, so errors can be mapped to script lines.
     */
    protected void recordLineCounts(O origin, ScriptSource compileRun) {
    }

    /**
     * Replaces the generated class names in a compiler message with where the scripts come from.
     */
    protected abstract String insertBeanNames(String fileName, LinkedHashMap<String, O> classes);

    /**
     * The project's own class path, searched before the jars.
     */
    public void setClassPath(String classPath) {
        this.classPath = classPath == null ? "" : classPath;
    }

    /**
     * @param origin where the script comes from, or null for generated support classes
     */
    public void addSource(ScriptSource source, O origin) {
        sources.add(source);
        classes.put(source.getSimpleClassName(), origin);
    }

    public void clear() {
        sources.clear();
        classes.clear();
    }

    /**
     * Compiles all added sources into the output directory.
     */
    public void compile(File outputDirectory) throws CompilationException, IOException {
        for (ScriptSource source : sources) {
            O origin = classes.get(source.getSimpleClassName());
            recordLineCounts(origin, source);
        }
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler == null) {
            throw new CompilationException("No Java compiler is available; a JDK is required to compile scripts.");
        }
        File sourceDir = Files.createTempDirectory("scripts").toFile();
        try {
            List<File> files = new ArrayList<File>();
            for (ScriptSource source : sources) {
                File file = new File(sourceDir, source.getClassName().replace('.', '/') + ".java");
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), source.getSource().getBytes(StandardCharsets.UTF_8));
                files.add(file);
            }
            outputDirectory.mkdirs();
            StringBuffer fullClassPath = new StringBuffer(classPath);
            appendClasspathJars(fullClassPath);
            List<String> options = new ArrayList<String>(Arrays.asList(
                    "-d", outputDirectory.getPath(),
                    "-classpath", fullClassPath.toString(),
                    "-encoding", "UTF-8",
                    "-nowarn", "-Xlint:-options",
                    "--release", String.valueOf(getRelease(compiler))));
            DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
            StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, Locale.ENGLISH, StandardCharsets.UTF_8);
            try {
                boolean success = compiler.getTask(new StringWriter(), fileManager, diagnostics, options, null,
                        fileManager.getJavaFileObjectsFromFiles(files)).call();
                if (!success) {
                    throw new CompilationException(formatErrors(diagnostics));
                }
            } finally {
                fileManager.close();
            }
        } finally {
            deleteRecursively(sourceDir);
        }
    }

    /**
     * The source level, raised to the lowest level that the running compiler still supports.
     */
    private int getRelease(JavaCompiler compiler) {
        int lowest = Integer.MAX_VALUE;
        for (SourceVersion version : compiler.getSourceVersions()) {
            // releases below 7 can no longer be targeted by current compilers
            if (version.ordinal() >= 7) {
                lowest = Math.min(lowest, version.ordinal());
            }
        }
        return Math.max(getSourceLevel().getRelease(), lowest);
    }

    private String formatErrors(DiagnosticCollector<JavaFileObject> diagnostics) {
        StringBuilder message = new StringBuilder();
        for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
            if (diagnostic.getKind() != Diagnostic.Kind.ERROR) {
                continue;
            }
            String fileName = diagnostic.getSource() == null ? "" : new File(diagnostic.getSource().getName()).getName();
            String location = fileName + ":" + diagnostic.getLineNumber();
            message.append(insertBeanNames(location, classes)).append(": ").append(diagnostic.getMessage(Locale.ENGLISH)).append('\n');
        }
        return message.toString().trim();
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
