package com.install4j.media.support;

import com.install4j.config.jre.JreBundleConfig;
import com.install4j.config.resource.ResourceConfig;
import com.install4j.media.BaseBuilder;
import com.melmedor.exceptions.BuildException;

import java.io.File;
import java.io.IOException;
import java.util.function.BiConsumer;

/**
 * Checks and file steps that the archive builders share.
 */
public class BuildHelper {

    /**
     * A bundled JRE needs the id of its bundle.
     */
    public static void checkJreBundle(BaseBuilder builder) throws BuildException {
        JreBundleConfig jreBundle = builder.getInstallerConfig().getJreBundle();
        if (jreBundle == null || jreBundle.getVersionName(true).trim().isEmpty()) {
            throw new BuildException("No JRE bundle is configured for the media file " + builder.getMediaFileName() + ".");
        }
    }

    /**
     * Hands each file of the resource to the consumer with its name in the runtime directory; the
     * files of a directory resource keep their paths below it. On macOS, the resource's files for
     * other platforms (".exe", ".dll") are left out.
     */
    public static void writeResourceFiles(ResourceConfig resource, boolean macos, BiConsumer<String, File> consumer) throws IOException {
        File file = resource.getFile();
        if (!file.exists()) {
            throw new IOException("The resource " + file + " does not exist.");
        }
        write(resource.getName(), file, macos, consumer);
    }

    private static void write(String name, File file, boolean macos, BiConsumer<String, File> consumer) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                java.util.Arrays.sort(children);
                for (File child : children) {
                    write(name + "/" + child.getName(), child, macos, consumer);
                }
            }
        } else if (!macos || !(name.endsWith(".exe") || name.endsWith(".dll"))) {
            consumer.accept(name, file);
        }
    }
}
