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

    private String className;
    private String beanType;
    private String beanName;
    private String propertyName;
    private String parentScreen;

    /**
     * The origin of a script class: the type and name of its bean, its property and the screen the
     * bean belongs to ("" for none).
     */
    public ScriptClassOrigin(String className, String beanType, String beanName, String propertyName, String parentScreen) {
        this(beanType + " \"" + beanName + "\"" + (parentScreen.length() > 0 ? " of screen \"" + parentScreen + "\"" : "") + ", property \"" + propertyName + "\"");
        this.className = className;
        this.beanType = beanType;
        this.beanName = beanName;
        this.propertyName = propertyName;
        this.parentScreen = parentScreen;
    }

    public String getClassName() {
        return className;
    }

    public String getBeanType() {
        return beanType;
    }

    public String getBeanName() {
        return beanName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getParentScreen() {
        return parentScreen;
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
