package com.install4j.config.launcher;

import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectNode;

/**
 * A script fragment inserted into a Unix launcher, given directly or as a file.
 */
public class LaunchScript extends ProjectNode {
    private ScriptType type = ScriptType.DIRECT;
    private String script = "";
    private String filePath = "";

    public LaunchScript(ProjectConfig project) {
        super(project);
    }

    public ScriptType getType() {
        return type;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getFilePath(boolean resolve) {
        return resolve(filePath, resolve);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setScriptType(ScriptType type) {
        this.type = type;
    }

    /**
     * The script text of a direct script.
     */
    public String getContent(boolean resolve) {
        return resolve(script, resolve);
    }
}
