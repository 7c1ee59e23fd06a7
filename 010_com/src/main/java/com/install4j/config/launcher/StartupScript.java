package com.install4j.config.launcher;

/**
 * Shell commands that a Unix launcher runs before it starts Java.
 */
public class StartupScript {
    private ScriptMode mode = ScriptMode.DIRECT;
    private String content = "";

    public ScriptMode getMode() {
        return mode;
    }

    public void setMode(ScriptMode mode) {
        this.mode = mode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
