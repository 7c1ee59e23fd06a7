package com.install4j.config.model;

/**
 * The settings for compiling the scripts of the installer: class path and static code.
 */
public class CompilerSettings {
    private String classPath = "";
    private final StaticCode staticCode = new StaticCode();

    public String getClassPath() {
        return classPath;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    /**
     * The code that is added to the static class of the compiled scripts, e.g. helper methods.
     */
    public StaticCode getStaticCode() {
        return staticCode;
    }

    public static class StaticCode {
        private String text = "";

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text == null ? "" : text;
        }
    }
}
