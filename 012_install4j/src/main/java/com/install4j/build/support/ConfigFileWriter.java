package com.install4j.build.support;

import com.install4j.config.launcher.ConfigResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the settings of a launcher to a temporary file and hands it to the target under its path
 * in the runtime directory ("<name>.cfg"; on macOS below "Contents/").
 */
public class ConfigFileWriter {

    public interface Target {
        void add(String path, File file);
    }

    public static void write(ConfigResource resource, boolean macos, Target target) throws IOException {
        File file = File.createTempFile(resource.getName() + "_cfg", ".cfg");
        file.deleteOnExit();
        OutputStream out = new FileOutputStream(file);
        try {
            resource.getSettings().store(out, null);
        } finally {
            out.close();
        }
        target.add((macos ? "Contents/" : "") + resource.getName() + ".cfg", file);
    }
}
