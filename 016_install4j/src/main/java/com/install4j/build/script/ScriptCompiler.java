package com.install4j.build.script;

import com.welneria.code.compiler.BaseCompiler;
import com.welneria.code.compiler.CompilationException;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.config.app.ApplicationType;
import com.install4j.config.model.ScreenType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.invoke.MethodType;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * Compiles the script of a property with the Java compiler of the running VM, to check it before
 * it is saved. One shared instance.
 */
public class ScriptCompiler extends BaseCompiler {
    public static final String SCRIPT_CLASS_NAME = "code.Script";

    private static final ScriptCompiler INSTANCE = new ScriptCompiler();

    private URLClassLoader classLoader;

    protected ScriptCompiler() {
    }

    public static ScriptCompiler getInstance() {
        return INSTANCE;
    }

    /**
     * The class loader that scripts are loaded with after compilation; null resets it.
     */
    public void setClassLoader(URLClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public URLClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * Wraps content into the class that the descriptor values give and compiles it. The source is
     * written to scriptFile, the classes go beside it.
     *
     * @param returnType      the type of the script's value, a primitive one as its wrapper (a script
     *                        that ends without a value gives null); ignored when null or void: the
     *                        script's value is an Object
     * @param componentClass  the class of the bean the script belongs to, or null
     * @param staticClassName the class of the project's static code, or null
     */
    public void compile(String content, File scriptFile, Class returnType, ScreenType componentType, String componentClass, String staticClassName,
                        ApplicationType contextType, Class exceptionType, ScriptParameter[] scriptParameters, String scriptName)
            throws CompilationException, IOException {
        Class valueType = returnType == null || returnType == void.class ? null : MethodType.methodType(returnType).wrap().returnType();
        ScriptDescriptor descriptor = new ScriptDescriptor(SCRIPT_CLASS_NAME, componentType, contextType, exceptionType, scriptParameters, valueType);
        compileSource(descriptor.getSource(content, staticClassName), scriptFile, scriptName);
    }

    /**
     * Compiles one source file, named after its class, in the directory of scriptFile.
     */
    protected void compileSource(String source, File scriptFile, String scriptName) throws CompilationException, IOException {
        Writer writer = new OutputStreamWriter(Files.newOutputStream(scriptFile.toPath()), "UTF-8");
        try {
            writer.write(source);
        } finally {
            writer.close();
        }
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler == null) {
            throw new IOException("No Java compiler is available in this Java runtime.");
        }
        File outputDir = scriptFile.getParentFile();
        String classPath = getCompileClassPath();
        String outputPath = outputDir == null ? "." : outputDir.getPath();
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        int result = compiler.run(null, errors, errors, "-nowarn", "-proc:none", "-encoding", "UTF-8", "-d", outputPath,
                "-cp", classPath.length() == 0 ? outputPath : classPath + File.pathSeparator + outputPath,
                "-sourcepath", "", copyToClassFile(scriptFile, source).getPath());
        if (result != 0) {
            throw new CompilationException((scriptName == null ? "" : scriptName + ": ") + errors.toString("UTF-8"));
        }
    }

    /**
     * javac wants a public class in a file of its own name: the source is copied to a file named
     * after the class in the directory of scriptFile.
     */
    private static File copyToClassFile(File scriptFile, String source) throws IOException {
        String name = "Script";
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("public\\s+class\\s+(\\w+)").matcher(source);
        if (m.find()) {
            name = m.group(1);
        }
        File dir = scriptFile.getAbsoluteFile().getParentFile();
        File classFile = new File(dir, name + ".java");
        Files.write(classFile.toPath(), source.getBytes("UTF-8"));
        return classFile;
    }
}
