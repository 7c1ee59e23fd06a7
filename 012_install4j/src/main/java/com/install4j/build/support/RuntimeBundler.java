package com.install4j.build.support;

import com.install4j.build.ProjectBuilder;
import com.install4j.config.launcher.ConfigResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

/**
 * Puts the runtime into the runtime directory of a media file: the runtime libraries and a
 * properties file with the runtime settings and the names of the launchers.
 */
public class RuntimeBundler {
    private final boolean includeLibraries;
    private final boolean installer;
    private final boolean jreOnly;
    private final ProjectBuilder builder;
    private final File bundleTarget;

    public RuntimeBundler(boolean includeLibraries, boolean installer, boolean jreOnly, ProjectBuilder builder, File bundleTarget) {
        this.includeLibraries = includeLibraries;
        this.installer = installer;
        this.jreOnly = jreOnly;
        this.builder = builder;
        this.bundleTarget = bundleTarget;
    }

    public void bundle(ContentEntry installDir, List<File> runtimeLibraries, List<ConfigResource> configResources, Properties runtimeSettings) throws IOException {
        if (includeLibraries && !jreOnly) {
            for (File library : runtimeLibraries) {
                installDir.addFile(library.getName(), library);
            }
        }
        Properties props = new Properties();
        props.putAll(runtimeSettings);
        props.setProperty("installer", String.valueOf(installer));
        StringBuilder launchers = new StringBuilder();
        for (ConfigResource resource : configResources) {
            launchers.append(launchers.length() > 0 ? "," : "").append(resource.getName());
        }
        props.setProperty("launchers", launchers.toString());
        bundleTarget.mkdirs();
        File file = new File(bundleTarget, "i4jparams.conf");
        OutputStream out = new FileOutputStream(file);
        try {
            props.store(out, null);
        } finally {
            out.close();
        }
        installDir.addFile(file.getName(), file);
    }

    public ProjectBuilder getBuilder() {
        return builder;
    }
}
