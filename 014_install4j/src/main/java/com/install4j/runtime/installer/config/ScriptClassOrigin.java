package com.install4j.runtime.installer.config;

/**
 * Where a compiled script comes from (bean and property) and where its text lies in the generated
 * source, so that compiler errors can name the script and its own line.
 */
public class ScriptClassOrigin {
    private final String description;
    private int startLine;
    private int endLine;
    private int lineCount;

    /**
     * @param description e.g. "Action \"Run executable\", property \"Condition expression\""
     */
    public ScriptClassOrigin(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setLineCounts(int startLine, int endLine, int lineCount) {
        this.startLine = startLine;
        this.endLine = endLine;
        this.lineCount = lineCount;
    }

    public int getLineCount() {
        return lineCount;
    }

    /**
     * The line within the script for a line of the generated source, or -1 outside the script.
     */
    public int toScriptLine(int sourceLine) {
        return sourceLine >= startLine && sourceLine <= endLine ? sourceLine - startLine + 1 : -1;
    }
}
