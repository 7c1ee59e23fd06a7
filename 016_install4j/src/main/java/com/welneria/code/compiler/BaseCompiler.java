package com.welneria.code.compiler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the script compilers: the class path that compiled scripts see, made of the project's
 * class path, the project's libraries and the runtime jar of the program.
 */
public abstract class BaseCompiler {

    private String classPath = "";
    private final List<File> libraries = new ArrayList<File>();
    private File runtimeJar;

    /**
     * The project's class path in the platform's path list form; null for none.
     */
    public void setClassPath(String classPath) {
        this.classPath = classPath == null ? "" : classPath;
    }

    public void setLibraries(Collection<File> libraries, File runtimeJar) {
        this.libraries.clear();
        if (libraries != null) {
            this.libraries.addAll(libraries);
        }
        this.runtimeJar = runtimeJar;
    }

    /**
     * The full class path for the Java compiler: project class path, libraries, runtime jar.
     */
    protected String getCompileClassPath() {
        StringBuilder sb = new StringBuilder(classPath);
        for (File library : libraries) {
            append(sb, library.getPath());
        }
        if (runtimeJar != null) {
            append(sb, runtimeJar.getPath());
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String path) {
        if (sb.length() > 0) {
            sb.append(File.pathSeparatorChar);
        }
        sb.append(path);
    }
}
