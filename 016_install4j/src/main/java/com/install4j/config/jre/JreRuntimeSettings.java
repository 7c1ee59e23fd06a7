package com.install4j.config.jre;

import com.install4j.config.ProjectConfig;

/**
 * JRE settings of a macOS media file that names the runtime type of its bundle.
 */
public class JreRuntimeSettings extends JreSettings {
    private String runtimeType = "";

    public JreRuntimeSettings(ProjectConfig project) {
        super(project);
    }

    public String getRuntimeType() {
        return runtimeType;
    }

    public void setRuntimeType(String runtimeType) {
        this.runtimeType = runtimeType;
    }
}
