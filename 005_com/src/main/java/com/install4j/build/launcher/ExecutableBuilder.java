package com.install4j.build.launcher;

import com.install4j.config.Project;
import com.install4j.launcher.Launcher;
import com.install4j.media.MediaFile;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.unix.ScriptGenerator;

import java.io.File;
import java.io.IOException;

/**
 * Builds the executable of a console or service launcher on Mac OS X, a start script like the
 * Unix one.
 */
public class ExecutableBuilder extends ScriptGenerator {

    public ExecutableBuilder(MediaFile mediaFile, Project project, MediaFileBuilder builder) {
        super(mediaFile, project, builder);
    }

    /**
     * Writes the executable into the directory and returns it.
     */
    public File build(Launcher launcher, File dir) throws IOException {
        return generateScript(launcher, dir);
    }
}
