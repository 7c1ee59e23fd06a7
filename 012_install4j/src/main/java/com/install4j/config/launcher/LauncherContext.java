package com.install4j.config.launcher;

import com.install4j.gui.ProjectFrame;
import com.melmedor.config.classpath.ClasspathContainerBuilder;
import com.melmedor.util.LocationUtil;

import java.io.File;
import java.util.function.Supplier;

/**
 * Resolves the class path of one launcher against the project open in a window.
 */
public class LauncherContext implements ClasspathContainerBuilder {
    private final ProjectFrame frame;
    private final Supplier<String> launcherName;

    public LauncherContext(ProjectFrame frame, Supplier<String> launcherName) {
        this.frame = frame;
        this.launcherName = launcherName;
    }

    public String getLauncherName() {
        return launcherName.get();
    }

    public File resolveEntry(String location) {
        return LocationUtil.getFile(frame.getConfig().resolve(location), frame.getConfig());
    }
}
