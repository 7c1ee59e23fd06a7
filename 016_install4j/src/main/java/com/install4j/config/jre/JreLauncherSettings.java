package com.install4j.config.jre;

import com.install4j.config.ProjectConfig;

/**
 * JRE settings of a macOS media file whose launchers may be the Apple launcher stub.
 */
public class JreLauncherSettings extends JreSettings {
    private boolean appleLauncher;

    public JreLauncherSettings(ProjectConfig project) {
        super(project);
    }

    public boolean isAppleLauncher() {
        return appleLauncher;
    }

    public void setAppleLauncher(boolean appleLauncher) {
        this.appleLauncher = appleLauncher;
    }
}
