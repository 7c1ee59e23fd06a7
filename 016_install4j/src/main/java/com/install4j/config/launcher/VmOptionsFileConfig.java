package com.install4j.config.launcher;

import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectNode;

/**
 * The VM options file of a launcher: whether it is generated, and from what content.
 */
public class VmOptionsFileConfig extends ProjectNode {
    private LaunchMode mode = LaunchMode.NONE;
    private String content = "";

    public VmOptionsFileConfig(ProjectConfig project) {
        super(project);
    }

    public LaunchMode getMode() {
        return mode;
    }

    public void setMode(LaunchMode mode) {
        this.mode = mode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent(boolean resolve) {
        return resolve(content, resolve);
    }
}
