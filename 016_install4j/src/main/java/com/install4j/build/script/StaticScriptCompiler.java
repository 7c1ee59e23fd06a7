package com.install4j.build.script;

import com.welneria.code.compiler.CompilationException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Compiles the project's static code, which scripts are compiled against. One shared instance;
 * clear() forgets the source of an earlier compile.
 */
public class StaticScriptCompiler extends ScriptCompiler {
    private static final StaticScriptCompiler INSTANCE = new StaticScriptCompiler();

    private String source;

    private StaticScriptCompiler() {
    }

    public static StaticScriptCompiler getInstance() {
        return INSTANCE;
    }

    public void clear() {
        source = null;
    }

    /**
     * Writes the class className holding code into scriptFile.
     */
    public void writeSource(String code, File scriptFile, String scriptName, String className) throws IOException {
        StaticClassBuilder builder = new StaticClassBuilder(className);
        builder.setCode(code);
        source = builder.getSource();
        Files.write(scriptFile.toPath(), source.getBytes("UTF-8"));
    }

    /**
     * Compiles the source written by writeSource. With keepClasses the class files stay beside
     * scriptFile for the scripts compiled next.
     */
    public void compile(String scriptName, File scriptFile, boolean keepClasses) throws CompilationException, IOException {
        if (source == null) {
            throw new IllegalStateException("writeSource must run first");
        }
        compileSource(source, scriptFile, scriptName);
        if (!keepClasses) {
            clear();
        }
    }
}
