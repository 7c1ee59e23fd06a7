package com.welneria.code.compiler;

/**
 * The generated source of one script class and where the script text lies within it.
 */
public class ScriptSource {
    private final String className;
    private final String source;
    private final int startLine;
    private final int endLine;

    /**
     * @param className the fully qualified class name
     * @param startLine the first line of the script text in the source, counted from 1
     * @param endLine the last line of the script text in the source
     */
    public ScriptSource(String className, String source, int startLine, int endLine) {
        this.className = className;
        this.source = source;
        this.startLine = startLine;
        this.endLine = endLine;
    }

    public String getClassName() {
        return className;
    }

    public String getSimpleClassName() {
        return className.substring(className.lastIndexOf('.') + 1);
    }

    public String getSource() {
        return source;
    }

    public int getStartLine() {
        return startLine;
    }

    public int getEndLine() {
        return endLine;
    }
}
