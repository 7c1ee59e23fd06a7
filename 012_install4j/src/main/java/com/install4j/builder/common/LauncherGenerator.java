package com.install4j.builder.common;

import com.install4j.build.ProjectBuilder;
import com.install4j.config.launcher.ConfigResource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the start script of each launcher of a media file into the runtime directory of the
 * build. A script starts the launcher's "mainClass" with the jars in "classPath" relative to the
 * installation directory.
 */
public class LauncherGenerator {
    private final ProjectBuilder builder;
    private final List<ConfigResource> launchers;

    public LauncherGenerator(ProjectBuilder builder, List<ConfigResource> launchers) {
        this.builder = builder;
        this.launchers = new ArrayList<ConfigResource>(launchers);
    }

    public List<File> getFiles() throws IOException {
        File dir = new File(builder.getOutputDirectory(), builder.getMediaBaseName() + "_launchers");
        dir.mkdirs();
        List<File> files = new ArrayList<File>();
        for (ConfigResource launcher : launchers) {
            File file = new File(dir, launcher.getName());
            String script = "#!/bin/sh\n"
                    + "cd \"$(dirname \"$0\")/..\" || exit 1\n"
                    + "exec java -cp \"" + launcher.getSettings().getProperty("classPath", "") + "\" "
                    + launcher.getSettings().getProperty("mainClass", "") + " \"$@\"\n";
            Files.write(file.toPath(), script.getBytes(StandardCharsets.UTF_8));
            file.setExecutable(true);
            files.add(file);
        }
        return files;
    }
}
