package com.install4j.config.model;

/**
 * The settings for compiling the scripts of the installer: class path and static code.
 */
public class CompilerSettings {
    private String classPath = "";

    public String getClassPath() {
        return classPath;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }
}
